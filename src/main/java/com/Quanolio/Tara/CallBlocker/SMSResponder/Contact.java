/*
 * Shows the rows of smsresponder_list in a fast-scrolling list, each with its name and its
 * assigned auto-reply text or " -- ", and lets the user link one row to a stored reply message.
 * onStart opens a dbhelp connection and builds the adapter over myCursor, and onStop closes that
 * connection, so the two must stay paired. A row click stores the row id in contactId and opens
 * autoSmsResponder. That dialog reads smsresmsg into smsCursor and writes or deletes the contact's
 * smsresponder row keyed by contactId. After each change the adapter requeries myCursor so the
 * list shows the new link.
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
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.setVoiSevice;
import com.google.analytics.tracking.android.EasyTracker;

public class Contact extends Activity implements View.OnClickListener {

	dbhelp db;

	ListView myListView;
	Cursor myCursor;

	String[] proj;

	public static final int ONE = 2, TWO = 3, Three = 4, FOUR = 5, FIVE = 6,
			SIX = 7;

	String Clicked_Contact_Name;
	String Clicked_Contact_Id;

	Cursor smsCursor;
	String smsresmsgId = "";
	long vId;
	public MyCursorAdapter mAdapter;

	Context cxt;
	boolean voiChange = false;
	long contactId;

	int Set_Ringtone = 12;
	int set_Paypal = 20;

	AlertDialog PaypalAlert;

	boolean expire = false;
	boolean paid = false;
	int SdkVar;
	long  unknownFristId = 5000001;
	String IMEI = "";
	String TAG = "contactList";

	// Starts the voice setting service 30 seconds after being started
	CountDownTimer saveVoiTimer = new CountDownTimer(30000, 30000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			startService(new Intent(Contact.this, setVoiSevice.class));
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
		// Build.VERSION.SDK holds the API level as a string, so it is parsed to an int here.
		SdkVar = Integer.parseInt(Build.VERSION.SDK);

		// The dialogs built later in autoSmsResponder use cxt, which must be this activity and not
		// the application context, since an AlertDialog needs an activity window.
		cxt = this;

	}

	public void onStart() {
		super.onStart();

		EasyTracker.getInstance().activityStart(this);

		try {
			// A fresh helper is made on every start because onStop closes the previous one.
			db = new dbhelp();

		} catch (Exception e) {

			e.printStackTrace();
		}

		// myCursor is a shared field: MyCursorAdapter's refreshList and its alphabet indexer both
		// read this same cursor.
		myCursor = db.query("smsresponder_list");

		Log.i(TAG, " size " + myCursor.getCount());

		myListView = (ListView) findViewById(R.id.myListView);
		myListView.setFastScrollEnabled(true);

		// The from/to pair maps only the name view; bindView below sets both text views itself, by
		// column position.
		mAdapter = new MyCursorAdapter(getApplicationContext(),
				R.layout.ringtone_contact_row, myCursor, new String[] { "name" },
				new int[] { R.id.cname });

		myListView.setAdapter(mAdapter);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, final View v,
					final int childPosition, final long id) {

				// id is the clicked row's _id column value, which becomes this contact's key in
				// smsresponder.
				TextView name = (TextView) v.findViewById(R.id.cname);
				Clicked_Contact_Name = (String) name.getText();
				Clicked_Contact_Id = "" + id;
				contactId = id;

				autoSmsResponder();

			}

		});

	}

	
	public void onResume() {
		super.onResume();

		// Requeries on each resume so that link changes show up; onStart has already created
		// mAdapter by the time this runs.
		mAdapter.refreshList();

	}

	@Override
	public void onStop() {

		try {

			// A close failure is ignored so that the tracker call and super.onStop still run.
			db.close();
		} catch (Exception e) {

			
		}

		EasyTracker.getInstance().activityStop(this);

		super.onStop();
	}

	public void onClick(final View src) {
	}

	class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

		String SMSMsg;

		AlphabetIndexer alphaIndexer;

		public MyCursorAdapter(final Context context, final int layout, final Cursor c,
				final String[] from, final int[] to) {

			super(context, layout, c, from, to);

			// The alphabet starts with a space, so section 0 is that character, ahead of A to Z.
			// AlphabetIndexer uses binary search, so the sections are right only when the rows are
			// sorted by name. The column index comes from myCursor, the same cursor that onStart
			// passes in as c.
			alphaIndexer = new AlphabetIndexer(c, myCursor
					.getColumnIndex("name"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}

		public void refreshList() {

			myCursor.requery();
			notifyDataSetChanged();

		}

		public void bindView(final View view, final Context context, final Cursor cursor) {

			try {
				TextView name = (TextView) view.findViewById(R.id.cname);
				// Columns are read by position: column 1 is the name and column 2 the message
				// text, and a null message is shown as " -- ".
				name.setText(cursor.getString(1));

				TextView number = (TextView) view.findViewById(R.id.cnumber);
				SMSMsg = cursor.getString(2);
				if (SMSMsg != null) {

					number.setText(SMSMsg);
				} else {
					number.setText(" -- ");
				}
				Log.i(TAG, " RingTone " + SMSMsg);
			} catch (Exception e) {

			
				e.printStackTrace();
			}
		}

		public int getPositionForSection(final int section) {
			return alphaIndexer.getPositionForSection(section);
		}

		public int getSectionForPosition(final int position) {
			return alphaIndexer.getSectionForPosition(position);
		}

		public Object[] getSections() {
			return alphaIndexer.getSections();
		}

	}

	
	/**
	 * Builds the per-contact dialog: a list of all stored messages, "+ new Msg" to type a new one
	 * in a second dialog, "Done" and "Remove". Clicked_Contact_Name and contactId must already be
	 * set by the item click.
	 */
	public void autoSmsResponder() {

		ListView ringList = new ListView(cxt);
		SimpleCursorAdapter sca = null;

		String sql = " select * from smsresmsg ORDER BY _id ASC";
		smsCursor = db.query_raw(sql);

		if (smsCursor != null) {
			sca = new SimpleCursorAdapter(cxt,
					android.R.layout.simple_spinner_dropdown_item, smsCursor,
					new String[] { "msg" }, new int[] { android.R.id.text1 });

		}

		// Preselects the contact's current message. currentResponderId gives its id, or -1 when none is set.
		// getCursorPosition then finds that id's row in smsCursor, and "-1" matches no row, so nothing is
		// checked.
		new AlertDialog.Builder(cxt).setTitle(
				"Set Auto-SMS-Responder for : " + Clicked_Contact_Name)
				.setSingleChoiceItems(sca, getCursorPosition(smsCursor, 0, "" + currentResponderId()),
						new DialogInterface.OnClickListener() {

							public void onClick(final DialogInterface dialog, final int position) {

								ContentValues cv = new ContentValues();
								try {
									// The list rows come from smsCursor in the same order, so the clicked
									// position is also the cursor row.
									smsCursor.moveToPosition(position);
									smsresmsgId = smsCursor.getString(0);

									// replace runs SQLite INSERT OR REPLACE, which first drops any
									// row that conflicts on a unique constraint. If _id is unique,
									// choosing another message overwrites the contact's link
									// instead of adding a second one.
									cv.put("_id", "" + contactId);
									cv.put("smsres_id", smsresmsgId);
									db.myDataBase.replace("smsresponder", null, cv);
                                    mAdapter.refreshList();

								} catch (Exception e) {
									
								}
							}

						}).setPositiveButton("+ new Msg",
						new DialogInterface.OnClickListener() {

							public void onClick(final DialogInterface arg0, final int arg1) {

								LayoutInflater li = (LayoutInflater) cxt
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								final View newMsgView = li.inflate(
										R.layout.autoresponder_sms, null);

								new AlertDialog.Builder(cxt).setTitle(
										"Add new SMS Msg :").setView(newMsgView)
										.setPositiveButton("Add Msg",
												new DialogInterface.OnClickListener() {

                                                    public void onClick(
                                                            final DialogInterface dialog, final int which) {

														EditText edit = (EditText) newMsgView
														.findViewById(R.id.edit);

														ContentValues cv = new ContentValues();

														try {
															cv.put("msg", ""
																	+ edit.getText()
																			.toString());

                                                            // insert returns the new message's row id, which is
                                                            // then linked to this contact in smsresponder.
                                                            long msgId = db.myDataBase.insert("smsresmsg", null, cv);
															cv.clear();
															cv.put("_id", "" + contactId);
															cv.put("smsres_id", "" + msgId);

															db.myDataBase.replace("smsresponder", null, cv);
                                                            smsCursor.requery();
															// The outer dialog has already closed when its
															// positive button was pressed, so smsCursor is no longer
															// shown. It is queried again the next time the
															// dialog opens.
															smsCursor.close();

														} catch (Exception e) {
															
															e.printStackTrace();
														}
													}
												}).show();

							}

						}).setNegativeButton("Done",
						new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface arg0, final int arg1) {
								// Done only releases the message cursor; any link was already
								// written when a message was tapped.
								smsCursor.close();
							}

						}).setNeutralButton("Remove",
						new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface arg0, final int arg1) {
								// Only the contact's link row is deleted; the message stays in
								// smsresmsg for other contacts.
								String sql = "Delete from smsresponder where _id=\""+contactId+"\"";
								db.Delete_raw(sql);
								smsCursor.close();
								 mAdapter.refreshList();
								
							}

						}).show();

	}

    /**
     * Reads smsres_id from the first matching row for contactId; a null cursor and an empty result
     * both give -1.
     */
    long currentResponderId() {
        long smsres_id;
        String sql = "select smsres_id from smsresponder where _id=\"" + contactId + "\"";

        Cursor c2 = db.query_raw(sql);
        if (c2 != null && c2.moveToFirst()) {

            smsres_id = c2.getLong(0);
        } else {
            smsres_id = -1;
        }
        return smsres_id;
    }

/**
 * Walks cur forward with moveToNext, compares column dataPos as a string, and returns the
 * zero-based index of the first match. It relies on the cursor starting before its first row, as a
 * fresh query does, and leaves the cursor at the match or past the end. Example: ids 3, 5, 9 and
 * data "5": pos becomes 1, then 2 at the match, so 1 is returned.
 */
int getCursorPosition(Cursor cur, int dataPos, String data) {
	
	int pos = 0;
	while (cur.moveToNext()) {
		String curData = cur.getString(dataPos);
		pos++;
		if (data.compareTo(curData) == 0)
			return pos-1;
	}
	return -1;
	
}

}
