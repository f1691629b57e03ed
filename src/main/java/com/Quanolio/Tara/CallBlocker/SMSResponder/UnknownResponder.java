/*
 * Lists the rows of the "unknown" table and lets the user attach one stored auto-reply SMS message
 * to a chosen row. onStart opens a dbhelp, binds the cursor from db.query("unknown") to
 * MyCursorAdapter, and an item click copies that row's columns into fields before calling
 * autoSmsResponder. That method shows a single-choice dialog over the smsresmsg table,
 * preselecting the message found by currentResponderId and getCursorPosition. The dialog's clicks
 * and buttons write or delete the smsresponder row keyed by contactId. onStop closes the helper,
 * so onStart must run again before any database call.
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

public class UnknownResponder extends Activity implements View.OnClickListener {
	/**
	 * myCursor feeds the list and is read again on each item click; smsCursor holds the choices of
	 * the dialog now shown and is closed by that dialog's buttons.
	 */
	Cursor myCursor,smsCursor;
	long vId;
	ListView myListView;
	public MyCursorAdapter mAdapter;
	int contactId;
	int SdkVar;
	String[] proj;
	
	dbhelp db;
	Context cxt;
	String Clicked_Contact_Id, Clicked_Contact_Name;
	String SMSMsg, IMEI = "",smsresmsgId="";
	boolean voiChange = false;
	AlertDialog PaypalAlert;
	int Set_Ringtone = 12, set_Paypal = 20;
	boolean expire = false;
	boolean paid = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);

		SharedPreferences settings = getSharedPreferences("CBX", MODE_PRIVATE);
		expire = settings.getBoolean("expire", false);
		paid = settings.getBoolean("paid", false);
		SdkVar = Integer.parseInt(Build.VERSION.SDK);
		cxt = this;
	}// onCreate

	long unknownFristId = 5000001;

	@Override
	public void onStart() {
		super.onStart();

		
		EasyTracker.getInstance().activityStart(this);
		
		// /////////////////////////Database Intilization part///////////////////////
		try {

			// A fresh helper is made on every start because onStop closes the previous one.
			db = new dbhelp();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		// ////////////////////////////Database Intilization part over//////////////////

		myCursor = db.query("unknown"); // Open new cursor

		Log.i(TAG, " size " + myCursor.getCount());
		this.myListView = (ListView) findViewById(R.id.myListView);
		myListView.setFastScrollEnabled(true);
		// Use helper method to hook up adapter to view
		this.mAdapter = new MyCursorAdapter(getApplicationContext(),
				R.layout.ringtone_contact_row, myCursor,
				new String[] { "number" }, new int[] { R.id.cname });
		myListView.setAdapter(this.mAdapter);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int childPosition, long id) {

				// The click position equals the cursor row since the adapter wraps myCursor
				// itself; column 0 is read both as text and as an int, and that int becomes the
				// key of the smsresponder link.
				myCursor.moveToPosition(childPosition);
				Clicked_Contact_Id = myCursor.getString(0);
				Clicked_Contact_Name = myCursor.getString(1);
				SMSMsg = myCursor.getString(2);
				contactId=myCursor.getInt(0);

				autoSmsResponder();
			}
		});
	}// onStart

	@Override
	public void onResume() {
		super.onResume();
		// Requeries myCursor so the list matches the table each time the screen returns to the
		// front; mAdapter was set by an earlier onStart.
		mAdapter.refreshList();

	}// onResume()

	@Override
	public void onStop() {
		try {
			db.close();

		} catch (Exception e) {
		}

		EasyTracker.getInstance().activityStop(this);

		super.onStop();

	}

	// ////////////////////////MyCursorAdapter Part//////////////////////////

	class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

		AlphabetIndexer alphaIndexer;
		String SMSMsg;

		// Constructors
		public MyCursorAdapter(final Context context, final int layout, final Cursor c,
				final String[] from, final int[] to) {

			super(context, layout, c, from, to);

			// Reads the outer myCursor field, which onStart assigns before building this adapter;
			// sections come from the "name" column, with a leading space section.
			alphaIndexer = new AlphabetIndexer(c, myCursor.getColumnIndex("name"),
					" ABCDEFGHIJKLMNOPQRSTUVWXYZ");

		}// MyCursorAdapter
		
	
		/*
		 * Required to refresh the cursor to retrieve data to populate the
		 * adapter
		 */
		public void refreshList() {
			myCursor.requery();
			notifyDataSetChanged();
		}// refreshList

		// ///////////////////bindView/////////////////////
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Get the views
			try {
				TextView name = (TextView) view.findViewById(R.id.cname);
				// Column 2 is shown in the cname view and column 1 in the cnumber view, with " --
				// " when column 1 is null; this replaces the from/to mapping given to the
				// constructor.
				name.setText(cursor.getString(2));

				TextView number = (TextView) view.findViewById(R.id.cnumber);
				SMSMsg = cursor.getString(1);

				if (SMSMsg != null) {
					number.setText(SMSMsg);
				} else
					number.setText(" -- ");

				Log.i(TAG, " RingTone " + SMSMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}// bindView

		// ///////////////////Alphabetic Part/////////////////
		public int getPositionForSection(int section) {
			return alphaIndexer.getPositionForSection(section);
		}

		public int getSectionForPosition(int position) {
			return alphaIndexer.getSectionForPosition(position);
		}

		public Object[] getSections() {
			return alphaIndexer.getSections();
		}
		// ///////////////////Alphabetic Part Over/////////////////
	}// class MyCursorAdapter
	@Override
	public void onClick(View v) {
	}
	// //////////////////////////////MyCursorAdapter Part Over//////////////////////////////

	public static final int ONE = 2, TWO = 3, Three = 4, FOUR = 5,
			FIVE = 6, SIX = 7;
	// ////////////////auto-SMS responder//////////////////

	public void autoSmsResponder() {

		ListView lv  = new ListView(cxt);
		// Ordering by _id keeps dialog positions stable, so the index from getCursorPosition and
		// the position passed to the click handler refer to the same row.
		String sql = " select * from smsresmsg ORDER BY _id ASC";
		smsCursor = db.query_raw(sql);

		SimpleCursorAdapter sca = null;

		if (smsCursor != null)
			sca = new SimpleCursorAdapter(cxt, android.R.layout.simple_spinner_dropdown_item,
					smsCursor, new String[] { "msg" }, new int[] { android.R.id.text1 });

		// The preselected item is the message whose _id, compared as text, equals the current
		// smsres_id; with no link the id is -1, nothing matches and no item is checked.
		AlertDialog ad=new AlertDialog.Builder(cxt).setTitle("Set Auto-SMS-Responder for : " + Clicked_Contact_Name)		
		.setSingleChoiceItems(sca, getCursorPosition(smsCursor, 0, ""+currentResponderId()),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						 ContentValues cv = new ContentValues();
						try {
							
							// Picking an item does not close the dialog; it stores contactId with
							// the chosen message _id, and replace inserts the pair, overwriting
							// any row it conflicts with by key.
							smsCursor.moveToPosition(position);
							smsresmsgId = smsCursor.getString(0);
							
							cv.put("_id", ""+contactId);
							cv.put("smsres_id", smsresmsgId);
							
							db.myDataBase.replace("smsresponder", null, cv);
							
							mAdapter.refreshList();
							
						} catch (Exception e) {

						}

					}
				}).setPositiveButton("+ new Msg",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LayoutInflater factory = LayoutInflater.from(cxt);
				final View newMsgView = factory.inflate(R.layout.autoresponder_sms, null);
				new AlertDialog.Builder(cxt)
				.setTitle("Add new SMS Msg :")
				.setView(newMsgView)
				.setPositiveButton("Add Msg", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText edit = (EditText) newMsgView.findViewById(R.id.edit);
						ContentValues cv = new ContentValues();

						 try {
							 cv.put("msg",""+edit.getText().toString());
							 
						// insert returns the new row id, or -1 on failure, and that id is linked
						// to the contact; for example a message stored as row 9 gives smsres_id
						// "9" for this contactId.
						long msgId	=	db.myDataBase.insert("smsresmsg", null, cv);
							cv.clear();
							cv.put("_id", ""+contactId);
							cv.put("smsres_id", ""+msgId);
							db.myDataBase.replace("smsresponder", null, cv);
							
							
							smsCursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				})
				.show();

			}
			
		}

				).setNegativeButton("Done", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						smsCursor.close();
					}
				}).setNeutralButton("Remove", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the contact's link is deleted; the message stays in smsresmsg.
						String sql = "Delete from smsresponder where _id=\""+contactId+"\"";
						db.Delete_raw(sql);
						smsCursor.close();
					}
				}).show();
	}// autoSmsResponder
	
	/**
	 * Returns the smsres_id of the first link row for contactId, or -1 when there is none or the
	 * query gives no cursor.
	 */
	long currentResponderId(){
		String sql="select smsres_id from smsresponder where _id=\""+contactId+"\"";
		Cursor cursor=db.query_raw(sql);
		long smsres_id=-1;
		if(cursor!=null && cursor.moveToFirst())
			smsres_id=cursor.getLong(0);
		return smsres_id;
	}
	/**
	 * Scans forward with moveToNext from wherever the cursor stands, so a fresh cursor is read
	 * from its first row, and a match leaves the cursor on that row. Example: with _id values 3
	 * and 7 and data "7", pos is 2 after the second row and 1 is returned.
	 */
	int getCursorPosition(Cursor cur, int dataPos, String data) { // position of data in the cursor, -1 if absent
		int pos = 0;
		while (cur.moveToNext()) {
			String curData = cur.getString(dataPos);
			pos++;
			if (data.compareTo(curData) == 0)
				return pos - 1;
		}
		return -1;
	}// getCursorPosition
	
	// //////////////////////Auto-SMS responder Over//////////////////////
	
	String TAG = "contactList";

	/**
	 * The tick interval equals the full 30000 ms, so once started it only reaches onFinish, which
	 * starts setVoiSevice.
	 */
	CountDownTimer saveVoiTimer = new CountDownTimer(30000, 30000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {

			UnknownResponder.this.startService(new Intent(UnknownResponder.this,
					setVoiSevice.class));

		}
	};
}// class UnknownResponder
