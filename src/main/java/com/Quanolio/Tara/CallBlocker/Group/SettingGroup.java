/*
 * Edits one group, picked by the "Id" extra, in the tag tables: its name, its ringtone and its
 * auto-SMS responder message. onCreate loads the group row from easy_tag and the group's members
 * from tagged_only into contactCursor. A ringtone picked in the system picker comes back through
 * onActivityResult, which applies it to every member through content2 or content1 and stores it on
 * the tag row. The responder dialog picks, adds or removes a smsresmsg message, and setSmsResCur
 * or deleteSmsResCur write it to the tag row and to one smsresponder row per member. Both paths
 * need contactCursor open, so it is re-queried after each setRingtone call.
 */
package com.Quanolio.Tara.CallBlocker.Group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.content1;
import com.Quanolio.Tara.CallBlocker.core.content2;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * One onClick handles all five click targets by switching on the view id.
 */
public class SettingGroup extends Activity implements View.OnClickListener {

	String tag = "SettingGroup";

	Context cxt;

	/**
	 * Row id of the group, from the "Id" extra or -1 when the extra is missing. Every where clause
	 * in this class uses it.
	 */
	long Id;
	String groupName;

	// for show current detail of tag ( ringtone name, responder id)
	dbhelp db;
	/**
	 * Single easy_tag row for this group. onPause re-queries it after writing the name.
	 */
	Cursor myCursor;	

	/**
	 * API level parsed from the Build.VERSION.SDK string. Above 4 the ringtone goes through
	 * content2, otherwise through content1.
	 */
	int SdkVar;
	
	// UI field
	RelativeLayout ringtoneLayout;
	RelativeLayout responderMSG;
	TextView tvRingtone;
	EditText edtGroupName;
	TextView tvGroupResponderMSG;
	Button btnSave;
	Button btnCancel;
	RelativeLayout conformMSG;

	// Get Contact from a group
	Cursor contactCursor;

	// ringtone Variables
	String TAG = "SettingGroup";
	String groupRingtone;
	/**
	 * Request code for the ringtone picker. onActivityResult only reacts when this value comes
	 * back.
	 */
	int Set_Ringtone = 12;

	// for set auto-sms-Responder
	String SMSResId;
	String SMSResMsg;
	Cursor cursorref;
	/**
	 * Every smsresmsg row, ordered by _id, so a position in the dialog list is the same row
	 * position in this cursor. It is replaced each time the dialog opens.
	 */
	Cursor smsMsgCursor;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SdkVar = Integer.parseInt(Build.VERSION.SDK);
	    cxt = this;
		setContentView(R.layout.setting);

		ringtoneLayout = (RelativeLayout) findViewById(R.id.layout_ringTone);
		responderMSG = (RelativeLayout) findViewById(R.id.layout_responderGroup);
		tvRingtone = (TextView) findViewById(R.id.tv_ringtoneName);

		edtGroupName = (EditText) findViewById(R.id.edt_groupName);
		tvGroupResponderMSG = (TextView) findViewById(R.id.tv_group_responderMSG);

		btnSave = (Button) findViewById(R.id.btn_save);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		conformMSG = (RelativeLayout) findViewById(R.id.layout_conform);

		responderMSG.setOnClickListener(this);
		ringtoneLayout.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		conformMSG.setOnClickListener(this);
		
		// The edit field starts with the passed name. onPause writes back whatever the field holds
		// then.
		groupName = getIntent().getStringExtra("Groupname");
		Log.i(tag, ">>>>>>>>>>group name...>>." + groupName);
		edtGroupName.setText(groupName);

		// ============================================================
		// Set Data from database To fill UI
		// ============================================================
		try {

			// Each step below can throw. The catch only prints the trace, so fields assigned after
			// the failing step stay null.
			Id = getIntent().getLongExtra("Id", -1);
			Log.i(tag, " Id " + Id);

			db = new dbhelp();
			cursorref = db.query("tag");
			String sql = "select * from tagged_only where tag_id = " + Id;

			// Members of this group. Column 0 is read as the member id by both responder loops.
			contactCursor = db.query_raw(sql);

			// Columns are named so the index reads below are fixed: 2 is ringtone, 3 is
			// sms_responder.
			myCursor = db.query_raw("select _id,tag,ringtone,sms_responder from easy_tag where _id = " + Id);
			myCursor.moveToFirst();

			// Null means no ringtone. The picker and conformDialog reuse this value, and
			// onActivityResult updates it.
			groupRingtone = myCursor.getString(2);
			tvRingtone.setText(RingtoneName(groupRingtone));

			// For Auto-sms_RR_Contact
			SMSResId = myCursor.getString(3);
			Cursor responderCursor = db.query_raw("select msg from smsrespondertag_list  where _id = " + Id);
			responderCursor.moveToFirst();
			tvGroupResponderMSG.setText(responderCursor.getString(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onClick(View v) {

		// Save and Cancel both finish. The name is stored by onPause, which runs after finish().
		switch (v.getId()) {

		case R.id.layout_ringTone:
			Toast.makeText(cxt, "RingTone", Toast.LENGTH_SHORT).show();
			ringtone();
			break;

		case R.id.layout_responderGroup:
			Toast.makeText(cxt, "Responder", Toast.LENGTH_SHORT).show();
			autoSmsResponder();
			break;

		case R.id.layout_conform:
			conformDialog();
			break;

		case R.id.btn_save:
		case R.id.btn_cancel:
			finish();
			break;

		}
	}

	@Override
	protected void onPause() {
		// onPause also runs when the ringtone picker opens, so the name is written to the tag row
		// then as well, not only on leaving.
		super.onPause();

		String edtStr = edtGroupName.getText().toString();
		Log.i(tag, "Update ..........." + edtStr);
		ContentValues cv = new ContentValues();
		cv.put("tag", edtStr);
		db.myDataBase.update("tag", cv, "_id = " + Id, null);
		myCursor.requery();
	}

	// ////////////////////////////////////////////////////
	// for Ringtone Setting
	// ////////////////////////////////////////////////////

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker returns something other than RESULT_OK, and then nothing changes.
		if (resultCode == RESULT_OK && requestCode == Set_Ringtone) {

			// The picked URI is null when the user chooses silent. Each step below then takes its
			// null branch: the members get a null ringtone with the true flag, and the column is
			// set to NULL.
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			Log.i(TAG, "--->" + uri);
			try {
				tvRingtone.setText(RingtoneName(uri != null ? uri.toString() : null));
				groupRingtone = uri != null ? uri.toString() : null;

				Toast.makeText(this, " Ringtone added on " + contactCursor.getCount() + " current mumber only ",
						Toast.LENGTH_LONG).show();
				// Same API-level split as conformDialog. Both helpers receive the same member
				// cursor and arguments.
				if (SdkVar > 4) {
					content2 con2 = new content2(getApplicationContext(), 0);
					if (uri != null)
						con2.setRingtone(contactCursor, uri.toString(), false);
					else
						con2.setRingtone(contactCursor, null, true);
				} else {
					content1 con1 = new content1(getApplicationContext(), 0);
					if (uri != null)
						con1.setRingtone(contactCursor, uri.toString(), false);
					else
						con1.setRingtone(contactCursor, null, true);
				}
				// setRingtone closed the member cursor; the responder loops need it again.
				contactCursor = db.query("tagged_only", "tag_id", "" + Id);

				// Stores the choice on the group row, with NULL for silent, so it is stored along
				// with the per-member change.
				ContentValues cv = new ContentValues();
				if (uri != null)
					cv.put("ringtone", uri.toString());
				else
					cv.putNull("ringtone");
				db.myDataBase.update("tag", cv, "_id = " + Id, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return;
	}

	/**
	 * Gives the title the label shows. For example, null gives "<Unknown>". A URI that
	 * RingtoneManager cannot resolve also gives "<Unknown>".
	 */
	String RingtoneName(
			String s
			) {
		// no ringtone set (silent)
		if (s == null)
			return "<Unknown>";
		Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(s));
		if (ringtone != null)
			return ringtone.getTitle(this);
		else
			return "<Unknown>";
	}

	/**
	 * Opens the system ringtone picker. The choice arrives in onActivityResult with request code
	 * 12.
	 */
	void ringtone() {

		// ---set the default ringtone---
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

		// ---display all three ringtone---
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);

		// ---display a specific title for the ringtone---
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select RingTone");

		// ---keep the previous selection selected---
		if (groupRingtone != null)
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(groupRingtone));
		else
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

		// The result is handled asynchronously, so groupRingtone keeps its old value until
		// onActivityResult sets it.
		startActivityForResult(intent, Set_Ringtone);
	}

	// ////////////////////////////////////////////////////
	// to SMS Responder, Ringtone for all
	// ////////////////////////////////////////////////////

	void conformDialog() {
		// Reapplies the group's current ringtone and responder to every current member.
		new AlertDialog.Builder(cxt).setTitle("1. Do you want to overide Ringtone & Sms Responder to it's current member now ??")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			// Uses the stored groupRingtone and SMSResId rather than asking again, so a silent
			// group clears every member's ringtone.
			public void onClick(DialogInterface dialog, int which) {
				try {
					Toast.makeText(SettingGroup.this, " Ringtone added on " + contactCursor.getCount() + " current mumber only ",
							Toast.LENGTH_LONG).show();

					if (SdkVar > 4) {
						content2 con2 = new content2(getApplicationContext(), 0);
						if (groupRingtone != null)
							con2.setRingtone(contactCursor, groupRingtone, false);
						else
							con2.setRingtone(contactCursor, null, true);
					} else {
						content1 con1 = new content1(getApplicationContext(), 0);
						if (groupRingtone != null)
							con1.setRingtone(contactCursor, groupRingtone, false);
						else
							con1.setRingtone(contactCursor, null, true);
					}
					// Re-opened here as well, because setSmsResCur below loops over this cursor.
					contactCursor = db.query("tagged_only", "tag_id", "" + Id);

					setSmsResCur(SMSResId);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton("No", null).create().show();
	}

	// //////////////////////////////////////////////////////////////
	// For set Auto-Sms-Responder
	// /////////////////////////////////////////////////////////////

	public void autoSmsResponder() {
		// Builds one dialog: a single-choice list of saved messages, "+ new Msg" to add one,
		// "Remove" to clear the group's responder, and "Done".
		ListView lvSMS = new ListView(this);

		String sql = " select * from smsresmsg ORDER BY _id ASC";
		smsMsgCursor = db.query_raw(sql);

		// Ties the cursor to the activity lifecycle, so it is deactivated and re-queried along
		// with the activity.
		startManagingCursor(smsMsgCursor);

		SimpleCursorAdapter sca = null;
		if (smsMsgCursor != null) {
			sca = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_dropdown_item, smsMsgCursor, new String[] { "msg" },
					new int[] { android.R.id.text1 });
		}

		sca.notifyDataSetChanged();

		// -1 means no list item is preselected. Choosing an item applies it at once; no confirm is
		// needed.
		new AlertDialog.Builder(this).setTitle("Set Auto-SMS-Responder for selected Group: ").setSingleChoiceItems(sca, -1, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int position) {
				new ContentValues();

				try {
					smsMsgCursor.moveToPosition(position);
					// Column 0 of the select * row is taken as the message id and column 1 as its
					// text.
					String smsresmsgId = smsMsgCursor.getString(0);

					setSmsResCur(smsresmsgId);

					SMSResMsg = smsMsgCursor.getString(1);
					tvGroupResponderMSG.setText(SMSResMsg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setPositiveButton("+ new Msg", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View newtag = inflater.inflate(R.layout.autoresponder_sms, null);

				new AlertDialog.Builder(SettingGroup.this).setTitle("Add new SMS Msg :")
						.setView(newtag).setPositiveButton("Add Msg", new DialogInterface.OnClickListener() {

							// insert returns the new row's id, or -1 if the insert fails, and that
							// id is then assigned to the group and its members.
							public void onClick(DialogInterface dialog, int which) {
								
								long msgId = 0;
								EditText edit = (EditText) newtag.findViewById(R.id.edit);
								
								ContentValues cv = new ContentValues();
								try {
									cv.put("msg", "" + edit.getText().toString());
									msgId = db.myDataBase.insert("smsresmsg", null, cv);

									setSmsResCur("" + msgId);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).show();
			}
		}).setNegativeButton("Done", null).setNeutralButton("Remove", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Clears the responder for the group row and every current member.
				deleteSmsResCur();

			}
		}).show();
	}

	/**
	 * Sets the group's sms_responder to NULL and deletes each member's smsresponder row, matched
	 * by the member id. Errors are swallowed, and the toast still reports the full member count.
	 */
	void deleteSmsResCur() {
		int cSize = contactCursor.getCount();
		ContentValues cv = new ContentValues();

		try {
			cv.putNull("sms_responder");
			db.myDataBase.update("tag", cv, "_id = " + Id, null);
			SMSResId = null;
			cv.clear();

			for (int i = 0; i < cSize; i++) {
				contactCursor.moveToPosition(i);
				db.myDataBase.delete("smsresponder", "_id = " + contactCursor.getString(0), null);
				cv.clear();
			}
		} catch (Exception e) {
		}

		Toast.makeText(this, " Sms Responder removed from " + cSize + "mumber", Toast.LENGTH_LONG).show();
	}

	/**
	 * Sets the group's sms_responder to msgId, then writes one smsresponder row per member that
	 * pairs the member id with msgId. For example, 3 members and msgId "5" give three rows, each
	 * with smsres_id "5".
	 */
	void setSmsResCur(
			String msgId
			) {
		int cSize = contactCursor.getCount();
		ContentValues cv = new ContentValues();

		// USING LOOP TO COPY MSG HERE//
		try {
			cv.put("sms_responder", msgId);
			db.myDataBase.update("tag", cv, "_id = " + Id, null);
			// Kept in step with the column so conformDialog reapplies the latest choice.
			SMSResId = msgId;
			cv.clear();

			for (int i = 0; i < cSize; i++) {
				contactCursor.moveToPosition(i);
				cv.put("_id", "" + contactCursor.getString(0));
				cv.put("smsres_id", "" + msgId);
				// replace inserts a row, or overwrites an existing one that conflicts on a unique
				// key, so picking a new message for a member already present updates it in place.
				db.myDataBase.replace("smsresponder", null, cv);
				cv.clear();
			}
		} catch (Exception e) {
		}

		Toast.makeText(this, " Sms Responder added on " + cSize + " current mumber only ", Toast.LENGTH_LONG).show();
	}

}
