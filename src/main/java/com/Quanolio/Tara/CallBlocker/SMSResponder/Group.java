/*
 * Lists groups from smsrespondertag_list, taking rows with _id above 2, and applies one auto-reply
 * message to a whole group at once. A row click stores the group id in Clicked_Tag_Id and loads
 * the group's member ids from tag_contact into c, then opens autoSmsResponder. Picking or adding a
 * message goes through setSmsResCur, and Remove goes through deleteSmsResCur. Both write the
 * group's sms_responder column in tag and then loop over c to write or delete each member's
 * smsresponder row, so both depend on a prior click.
 */
package com.Quanolio.Tara.CallBlocker.SMSResponder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.setVoiSevice;
import com.google.analytics.tracking.android.EasyTracker;

public class Group extends Activity implements View.OnClickListener {

	dbhelp db;

	ListView myListView;
	Cursor myCursor;
	long tagId;
	String[] proj;

	public static final int ONE = 2, TWO = 3, Three = 4, FOUR = 5, FIVE = 6,
			SIX = 7;

	String Clicked_Tag_Name;
	String Clicked_Tag_Id;
	String Clicked_Contact_Ringtone;

	Cursor smsCursor;
	Cursor c;
	String smsresmsgId = "";
	long vId;
	public MyCursorAdapter mAdapter;

	boolean voiChange = false;

	int Set_Ringtone = 12;
	int set_Paypal = 20;

	AlertDialog PaypalAlert;

	boolean expire = false;
	boolean paid = false;
	int SdkVar;

	String SMSMsg;

	String IMEI = "";
	String TAG = "contactList";

	// Starts the voice setting service 30 seconds after being started
	CountDownTimer saveVoiTimer = new CountDownTimer(30000, 30000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			startService(new Intent(Group.this, setVoiSevice.class));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);

		// Get trial , paid status
		SharedPreferences settings = getSharedPreferences("CBX", 0);
		expire = settings.getBoolean("expire", false);
		paid = settings.getBoolean("paid", false);
		SdkVar = Integer.parseInt(Build.VERSION.SDK);

	}

	public void paypal(final View v) {

	}

	public void onStart() {
		super.onStart();

		EasyTracker.getInstance().activityStart(this); 

		try {
			// A new helper on each start pairs with the close in onStop.
			db = new dbhelp();

			myCursor = db.query_raw("select * from smsrespondertag_list  where _id > 2");

		} catch (Exception e) {

			e.printStackTrace();
		}

		myListView = (ListView) findViewById(R.id.myListView);
		myListView.setFastScrollEnabled(true);

		// bindView sets both text views itself, by column position, so the from/to pair only fills
		// the constructor's required mapping.
		mAdapter = new MyCursorAdapter(getApplicationContext(),
				R.layout.ringtone_contact_row, myCursor, new String[] { "name" },
				new int[] { R.id.cname });

		myListView.setAdapter(mAdapter);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, final View v,
					final int childPosition, final long id) {

				TextView name = (TextView) v.findViewById(R.id.cname);
				Clicked_Tag_Name = (String) name.getText();
				// id is the clicked row's _id, kept as text for the SQL strings and as a long.
				Clicked_Tag_Id = "" + id;
				tagId = id;

				// Only members listed in tag_contact at this moment get the message. Contacts
				// added to the group later are not covered unless the group is set again, which is
				// why the toast says "current mumber only".
				c = db.query_raw("select _id from tag_contact where t_id = " + Clicked_Tag_Id);

				autoSmsResponder();

			}

		});

	}

	public void onResume() {
		super.onResume();

		// Requeries the group list so sms_responder changes show up after returning to this
		// screen.
		mAdapter.refreshList();

	}

	@Override
	public void onStop() {

		try {
			Log.i(TAG, "onStop()");

			db.close();
		} catch (Exception e) {

			
		}

		EasyTracker.getInstance().activityStop(this);

		super.onStop();
	}

	public void onClick(final View src) {
	}

	class MyCursorAdapter extends SimpleCursorAdapter {

		String RingToneUri;

		public MyCursorAdapter(final Context context, final int layout, final Cursor c,
				final String[] from, final int[] to) {

			super(context, layout, c, from, to);

		}

		public void refreshList() {

			myCursor.requery();
			notifyDataSetChanged();

		}

		public void bindView(final View view, final Context context, final Cursor cursor) {

			try {
				TextView name = (TextView) view.findViewById(R.id.cname);
				// Column 1 is the group name and column 2 the message text; a null message is
				// shown as " -- ".
				name.setText(cursor.getString(1));

				TextView number = (TextView) view.findViewById(R.id.cnumber);
				SMSMsg = cursor.getString(2);
				if (SMSMsg != null) {

					number.setText(SMSMsg);
				} else {
					number.setText(" -- ");
				}
				Log.i(TAG, " RingTone " + RingToneUri);
			} catch (Exception e) {

				
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the group dialog over all stored messages. Passing -1 as the selected index means no
	 * item starts checked, unlike the contact dialog, which preselects the current message.
	 */
	public void autoSmsResponder() {

		ListView respList = new ListView(this);

		SimpleCursorAdapter sca = null;

		String sql = " select * from smsresmsg ORDER BY _id ASC";
		smsCursor = db.query_raw(sql);
		// The activity manages smsCursor's lifecycle, which is why no dialog button here closes it.
		startManagingCursor(smsCursor);

		if (smsCursor != null) {
			sca = new SimpleCursorAdapter(this,
					android.R.layout.simple_spinner_dropdown_item, smsCursor,
					new String[] { "msg" }, new int[] { android.R.id.text1 });
		}

		AlertDialog ad = new AlertDialog.Builder(this).setTitle(
				"Set Auto-SMS-Responder for selected Group: ").setSingleChoiceItems(sca,
				-1, new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface dialog, final int position) {

						ContentValues cv = new ContentValues();
						try {

							// The dialog position equals the row in smsCursor, and column 0 of
							// that row is the message _id handed to setSmsResCur.
							smsCursor.moveToPosition(position);
							smsresmsgId = smsCursor.getString(0);

							setSmsResCur(smsresmsgId);

                            mAdapter.refreshList();

						} catch (Exception e) {
							e.printStackTrace();

						}

					}
				}).setPositiveButton("+ new Msg",
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface arg0, final int arg1) {

						LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View newMsgView = li.inflate(R.layout.autoresponder_sms,
								null);

						new AlertDialog.Builder(Group.this).setTitle(
								"Add new SMS Msg :").setView(newMsgView).setPositiveButton(
								"Add Msg", new DialogInterface.OnClickListener() {

							public void onClick(final DialogInterface dialog,
									final int which) {
								EditText edit = (EditText) newMsgView
										.findViewById(R.id.edit);
								ContentValues cv = new ContentValues();
								try {
									cv.put("msg", ""
											+ edit.getText().toString());
                                    // insert gives the new message's row id, which setSmsResCur
                                    // then applies to the group and to each member.
                                    long msgId = db.myDataBase.insert("smsresmsg", null, cv);
									setSmsResCur("" + msgId);
								} catch (Exception e) {
									
									e.printStackTrace();
								}
							}

						}).show();

					}

				}).setNegativeButton("Done", null).setNeutralButton("Remove",
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface dialog, final int which) {
						deleteSmsResCur();
						mAdapter.refreshList();
					}

				}).show();

	}

	/**
	 * Unlinks a group: it sets tag.sms_responder to NULL for Clicked_Tag_Id, then deletes each
	 * member's smsresponder row. An exception ends the work silently and leaves the earlier
	 * deletions in place.
	 */
	void deleteSmsResCur() {

		int cSize = c.getCount();
		ContentValues cv = new ContentValues();
		try {
			cv.putNull("sms_responder");
            db.myDataBase.update("tag", cv, "_id = " + Clicked_Tag_Id, null);
			cv.clear();

            // c is moved to each index in turn; its column 0, tag_contact's _id, is the key used
            // in smsresponder.
            for (int i = 0; i < cSize; i++) {
                c.moveToPosition(i);
				db.myDataBase.delete("smsresponder", "_id = " + c.getString(0), null);
				cv.clear();
			}

		} catch (Exception e) {

		}
        // The count is the member total even when the try block failed partway, since the
        // exception is ignored.
        Toast.makeText(this, " Sms Responder removed from " + cSize + "mumber", Toast.LENGTH_LONG).show();
	}

	/**
	 * Links message msgId to the group by storing it in tag.sms_responder, then writes one
	 * smsresponder row per member. Example: members 10, 11 and 12 with msgId "7" give three
	 * replace calls, (10,7), (11,7) and (12,7), and the toast reports 3.
	 */
	void setSmsResCur(String msgId) {

		int cSize = c.getCount();
		ContentValues cv = new ContentValues();
		try {
			cv.put("sms_responder", msgId);
            db.myDataBase.update("tag", cv, "_id = " + Clicked_Tag_Id, null);
			cv.clear();

            for (int i = 0; i < cSize; i++) {
                c.moveToPosition(i);
                // cv is cleared after each replace so that no values carry over into the next
                // member's row.
                cv.put("_id", "" + c.getString(0));
                cv.put("smsres_id", "" + msgId);
                db.myDataBase.replace("smsresponder", null, cv);
                cv.clear();
            }

        } catch (Exception e) {

        }

        Toast.makeText(this, " Sms Responder added on " + cSize + " current mumber only ", Toast.LENGTH_LONG).show();

	}
}
