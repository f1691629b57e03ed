/*
 * Lists the tags stored in the local easy_tag table with each tag's ringtone title or "Default",
 * and lets the user choose a ringtone for a tapped tag. onStart opens dbhelp and the tag cursor; a
 * tap stores the tag's id, name and ringtone in fields and queries tag_contact for that tag into
 * cursor c. onActivityResult hands c and the picked URI to content2 or content1 by platform level,
 * then saves the URI, or null, on the tag row. db is shared by the click and result handlers and
 * is closed in onStop.
 */
package com.Quanolio.Tara.CallBlocker.RingTone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.content1;
import com.Quanolio.Tara.CallBlocker.core.content2;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.setVoiSevice;
import com.google.analytics.tracking.android.EasyTracker;

public class Group extends Activity implements View.OnClickListener {

	String IMEI = "", smsresmsgId = "";
	/**
	 * Hold the tapped tag between onItemClick and onActivityResult, since the picker result
	 * carries only the URI.
	 */
	String Clicked_Tag_Id, Clicked_Tag_Name, Clicked_Tag_Ringtone;

	/**
	 * c holds the tag_contact rows for the most recently tapped tag and is read only in
	 * onActivityResult.
	 */
	Cursor c, myCursor;
	dbhelp db;
	String proj[];
	boolean voiChange = false;
	int Set_Ringtone = 12;
	int SdkVar;
	public static final int ONE = 2;
	public static final int TWO = 3;
	public static final int Three = 4;
	public static final int FOUR = 5;
	public static final int FIVE = 6;
	public static final int SIX = 7;

	long vId;
	long contactId;

	AlertDialog PaypalAlert;

	int set_Paypal = 20;

	boolean expire = false;
	boolean paid = false;

	long unknownFristId = 5000001;

	ListView myListView;
	public MyCursorAdapter mAdapter;

	String TAG = "contactList";

	CountDownTimer saveVoiTimer = new CountDownTimer(30000, 30000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			startService(new Intent(Group.this, setVoiSevice.class));
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);

		SharedPreferences settings = getSharedPreferences("CBX", 0);
		expire = settings.getBoolean("expire", false);
		paid = settings.getBoolean("paid", false);

		SdkVar = Integer.parseInt(android.os.Build.VERSION.SDK);
	}

	public void paypal(View v) {
	}

	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		try {
			db = new dbhelp();
			// Column order _id, tag, ringtone is what onItemClick and bindView read as indexes 0,
			// 1 and 2; if dbhelp throws, myCursor stays null.
			myCursor = db.query_raw("select _id,tag,ringtone from easy_tag");
		} catch (Exception e) {
			e.printStackTrace();
		}

		myListView = (ListView) findViewById(R.id.myListView);
		myListView.setFastScrollEnabled(true);

		mAdapter = new MyCursorAdapter(getApplicationContext(),
				R.layout.ringtone_contact_row, myCursor,
				new String[] { "tag" },
				new int[] { R.id.cname });
		myListView.setAdapter(mAdapter);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v,
					int childPosition, long id) {
				myCursor.moveToPosition(childPosition);
				Clicked_Tag_Id = myCursor.getString(0);
				Clicked_Tag_Name = myCursor.getString(1);
				Clicked_Tag_Ringtone = myCursor.getString(2);
				// Contacts belonging to the clicked tag
				c = db.query_raw("select _id from tag_contact where t_id = "
						+ Clicked_Tag_Id);
				ringtone();
			}
		});
	}

	void ringtone() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_ALL);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				"Select RingTone");
		if (Clicked_Tag_Ringtone != null)
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(Clicked_Tag_Ringtone));
		else
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		startActivityForResult(intent, Set_Ringtone);
	}

	public void onResume() {
		super.onResume();
		mAdapter.refreshList();

	}

	public void onStop() {
		try {
			Log.i(TAG, "onStop()");
			db.close();
		} catch (Exception e) {
		}
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code is handled; a cancelled picker changes
		// nothing.
		if (resultCode == RESULT_OK && requestCode == Set_Ringtone) {
			Uri uri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			Log.i(TAG, "--->" + uri);
			try {

				// The message reports c.getCount(), so a tag with three linked contacts reports 3.
				Toast.makeText(this,
						" Ringtone added on " + c.getCount() + " current mumber only ",
						Toast.LENGTH_LONG).show();

				// A null uri resets the contacts to the default ringtone
				if (SdkVar > 4) {
					// The third argument is false when a URI is given and true when it is null.
					content2 con2 = new content2(getApplicationContext(), 0);
					if (uri != null) {
						con2.setRingtone(c, uri.toString(), false);
						
					} else
					{
						con2.setRingtone(c, null, true);
					}
				} else {
					content1 con1 = new content1(getApplicationContext(), 0);
					if (uri != null)
					{
						con1.setRingtone(c, uri.toString(), false);
					}
					else
					{
						con1.setRingtone(c, null, true);
					}
				}
				// Mirrors the choice on the tag row, with putNull clearing it so bindView shows
				// "Default" after refresh.
				ContentValues cv = new ContentValues();
				if (uri != null)
					cv.put("ringtone", uri.toString());
				else
					cv.putNull("ringtone");
				// Runs after the provider writes; an exception from any earlier step is caught
				// below and skips this update.
				db.myDataBase.update("tag", cv, "_id = " + Clicked_Tag_Id,
						null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	class MyCursorAdapter extends SimpleCursorAdapter {

		String RingToneUri;

		public MyCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
		}

		public void refreshList() {
			// Requeries the tag cursor so a ringtone saved in onActivityResult appears when the
			// activity resumes.
			myCursor.requery();
			notifyDataSetChanged();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			try {
				TextView name = (TextView) view.findViewById(R.id.cname);
				name.setText(cursor.getString(1));
				TextView number = (TextView) view.findViewById(R.id.cnumber);
				// Column 2 is the tag's ringtone URI, null meaning none has been set.
				RingToneUri = cursor.getString(2);
				if (RingToneUri != null)
					number.setText(RingtoneName(RingToneUri));

				else
					number.setText("Default");
				Log.i(TAG, " RingTone " + RingToneUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Resolves the URI to a ringtone title, or "<Unknown>" when RingtoneManager returns no
		 * Ringtone.
		 */
		String RingtoneName(String uri) {
			android.media.Ringtone rt = RingtoneManager.getRingtone(Group.this,
					Uri.parse(uri));
			if (rt != null)
				return rt.getTitle(Group.this);
			return "<Unknown>";
		}

	}

}
