/*
 * Lists every contact that has a display name and a phone number, sorted by name, with its custom
 * ringtone title or "Default", and lets the user choose a new ringtone for a tapped contact.
 * onCreate reads the platform level into SdkVar, which onStart uses to pick the provider URI and
 * columns for the cursor shown by MyCursorAdapter. A tap copies that row's id, name and ringtone
 * into fields, and ringtone() opens the system picker. onActivityResult reads those fields back
 * and writes the picked URI through content2 or content1. onResume requeries the cursor so the
 * saved ringtone shows.
 */
package com.Quanolio.Tara.CallBlocker.RingTone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.BaseColumns;
import android.provider.Contacts.Phones;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.content1;
import com.Quanolio.Tara.CallBlocker.core.content2;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.setVoiSevice;
import com.google.analytics.tracking.android.EasyTracker;

public class Contact extends Activity implements View.OnClickListener {

	String IMEI = "", smsresmsgId = "";
	/**
	 * These fields carry the tapped row from onItemClick to onActivityResult, because the picker's
	 * result holds only the chosen URI and not which contact it was for.
	 */
	String Clicked_Contact_Id, Clicked_Contact_Name, Clicked_Contact_Ringtone;

	Cursor contactCursor, myCursor;
	dbhelp db;
	String proj[];
	boolean voiChange = false;
	/**
	 * The request code passed to the picker and matched in onActivityResult; other results are
	 * ignored.
	 */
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

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);

		SharedPreferences settings = getSharedPreferences("CBX", 0);
		expire = settings.getBoolean("expire", false);
		paid = settings.getBoolean("paid", false);

		// SDK is the platform level as a string, for example "4", which parses to 4 and selects
		// the legacy branch in onStart and onActivityResult; 5 and above use content2.
		SdkVar = Integer.parseInt(android.os.Build.VERSION.SDK);
	}

	public void paypal(View v) {
	}

	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		try {
			db = new dbhelp();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Newer platforms query the contacts provider, older ones the legacy people table
		if (SdkVar > 4) {
			// Column order matters: onItemClick and bindView read by index, so 0 is the id, 1 the
			// display name and 3 the custom ringtone in both branches.
			Uri contactUri = content2.URI;
			String[] cols = { BaseColumns._ID, Contacts.DISPLAY_NAME,
					Contacts.SEND_TO_VOICEMAIL, Contacts.CUSTOM_RINGTONE,
					Contacts.LOOKUP_KEY };
			// Keeps only named contacts with at least one phone number; the ascending name sort is
			// what the alphabet indexer and fast scroll rely on.
			String CONTACT_SELECTION = Contacts.DISPLAY_NAME
					+ " IS NOT null And " + Contacts.HAS_PHONE_NUMBER + " > 0 ";
			myCursor = this.getContentResolver().query(contactUri, cols,
					CONTACT_SELECTION, null, Contacts.DISPLAY_NAME + " ASC");
		}

		else {
			Uri contactUri = content1.URI;
			String[] cols = { BaseColumns._ID, Contacts.DISPLAY_NAME,
					Contacts.SEND_TO_VOICEMAIL, Contacts.CUSTOM_RINGTONE };
			String CONTACT_SELECTION = Contacts.DISPLAY_NAME
					+ " IS NOT null And " + Phones.NUMBER + " IS NOT null ";
			myCursor = this.getContentResolver().query(contactUri, cols,
					CONTACT_SELECTION, null, Contacts.DISPLAY_NAME + " ASC");
		}

		myListView = (ListView) findViewById(R.id.myListView);
		myListView.setFastScrollEnabled(true);

		mAdapter = new MyCursorAdapter(getApplicationContext(),
				R.layout.ringtone_contact_row, myCursor,
				new String[] { Contacts.DISPLAY_NAME },
				new int[] { R.id.cname });
		myListView.setAdapter(mAdapter);

		myListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int childPosition, long id) {

						// The adapter is backed by myCursor, so the list position is also the
						// cursor row to read.
						myCursor.moveToPosition(childPosition);

						Clicked_Contact_Id = myCursor.getString(0);
						Clicked_Contact_Name = myCursor.getString(1);
						// A null ringtone means the contact has no custom ringtone, and ringtone()
						// then preselects the default one.
						Clicked_Contact_Ringtone = myCursor.getString(3);

						ringtone();

					}
				});
	}

	public void ringtone() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// TYPE_ALL lets the picker offer ringtones, notification sounds and alarms alike.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_ALL);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				"Select RingTone");
		if (Clicked_Contact_Ringtone != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(Clicked_Contact_Ringtone));
			Log.i(TAG, " RingTone URI " + Clicked_Contact_Ringtone);
		} else
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		startActivityForResult(intent, Set_Ringtone);
	}

	/**
	 * The tick interval equals the 30-second length, so onTick does nothing useful and onFinish
	 * starts setVoiSevice once per start() of the timer.
	 */
	CountDownTimer saveVoiTimer = new CountDownTimer(30000, 30000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			startService(new Intent(Contact.this, setVoiSevice.class));
		}
	};

	public void onResume() {
		super.onResume();
		// When returning from the picker, onActivityResult runs before onResume, so this requery
		// already sees the ringtone just saved.
		mAdapter.refreshList();

	}

	public void onStop() {
		try {
			// Failures are ignored here, including db still being null if the dbhelp constructor
			// threw in onStart.
			db.close();
		} catch (Exception e) {
		}
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == Set_Ringtone) {
			Uri uri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// A null picked URI leaves the contact unchanged here; only a non-null choice is
			// written.
			if (uri != null) {
				Clicked_Contact_Ringtone = uri.toString();
				Log.i(TAG, "Ringtone--->" + Clicked_Contact_Ringtone);
				try {
					// Uses the same level threshold as onStart, so the id is written back through
					// the provider it was read from.
					if (SdkVar > 4) {
						content2 con2 = new content2(getApplicationContext(),
								0);
						con2.setRingtone(Clicked_Contact_Id,
								Clicked_Contact_Ringtone, false);
					} else {
						content1 con1 = new content1(getApplicationContext(),
								0);
						con1.setRingtone(Clicked_Contact_Id,
								Clicked_Contact_Ringtone, false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

		AlphabetIndexer alphaIndexer;
		String RingToneUri;

		public MyCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);

			// Builds sections of a space and A to Z over the display-name column; it uses
			// myCursor, which is the same cursor passed in as c from onStart.
			alphaIndexer = new AlphabetIndexer(c, myCursor.getColumnIndex(
					Contacts.DISPLAY_NAME), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");

		}

		public void refreshList() {
			myCursor.requery();
			notifyDataSetChanged();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			try {
				TextView name = (TextView) view.findViewById(R.id.cname);
				name.setText(cursor.getString(1));
				TextView number = (TextView) view.findViewById(R.id.cnumber);
				// Column 3 is the custom ringtone; null is shown as "Default" instead of resolving
				// a title.
				RingToneUri = cursor.getString(3);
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
		 * Resolves the URI through RingtoneManager to get a title, falling back to "<Unknown>"
		 * when no Ringtone is returned.
		 */
		String RingtoneName(String uri) {
			android.media.Ringtone rt = RingtoneManager.getRingtone(Contact.this,
					Uri.parse(uri));
			if (rt != null)
				return rt.getTitle(Contact.this);
			return "<Unknown>";
		}

		@Override
		public int getPositionForSection(int section) {
			// The section methods delegate to the indexer so fast scroll can jump by first letter.
			return alphaIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return alphaIndexer.getSectionForPosition(position);
		}

		@Override
		public Object[] getSections() {
			return alphaIndexer.getSections();
		}

	}
}
