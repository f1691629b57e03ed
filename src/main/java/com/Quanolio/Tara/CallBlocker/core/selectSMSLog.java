/*
 * Lists received and sent SMS messages, newest first, and marks a tapped sender in the app's local
 * database under the rule column chosen from the launching intent. A number that matches a saved
 * contact updates that contact's row in the rule table. Any other number is inserted or updated in
 * the unknown table. The screen can also skip the list and add the newest SMS sender, or a number
 * passed in the intent, and then close. The contact lookup, current contact id and database helper
 * live in fields that findId, fillList and the click handler share, so findId must run before
 * contactId is read.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.SuperPrivate.SmsUtils;
import com.Quanolio.Tara.CallBlocker.SuperPrivate.callLogUtils;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Fields marked static, such as contactId, myCursor and mAdapter, are shared by every instance of
 * this activity, so a second instance overwrites the first one's values.
 */
public class selectSMSLog extends Activity {

	ContentResolver re;
	static String Clicked_Contact_Name, Clicked_Contact_Id;
	static int SdkVar, count;
	static TextView tv;
	static Button btn;
	Cursor c1, cId, cRule;
	static long contactId, vId;
	static String contactName;
	CursorAdapter adapter;
	SQLiteDatabase mDb;
	static String IMEI = "";
	public SQLiteDatabase myDataBase;
	static String tagName = "";
	static Cursor myCursor;
	static ListView myListView;
	dbhelp db;
	Context cxt;
	Intent intent;
	String selectionId = "";
	String selectionType = "";

	String TableRule = "rule";
	String tableUnknown = "unknown";
	String ruleColumn = "rule";
	boolean SMS = false;
	boolean VIP = false;
	boolean SP = false;
	boolean highVer2 = false;

	String id = null;
	String Rule = null;
	Uri contactUri = null;
	String[] projection = null;
	String dbField = null;
	public static final int ONE = 2;
	public static final int TWO = 3;
	public static final int Three = 4;
	String sql = "";
	static String TAG = "addContactList";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_log);
		this.setTitle("Click to Add from SMS Log");
		cxt = this;

		/* SDK version */
		SdkVar = Integer.parseInt(Build.VERSION.SDK);
		re = getApplicationContext().getContentResolver();

		SdkVar = Integer.parseInt(Build.VERSION.SDK);
		// Above SDK level 4, contacts are matched by lookup key and stored under "lookupkey".
		// Older levels use the person id and match the "_id" column. findId and findName both read
		// column 0 and column 1 of this projection.
		if (SdkVar > 4) {
			highVer2 = true;
			projection = new String[] { "lookup", "display_name" };
			dbField = "lookupkey";
		} else {
			projection = new String[] { "person", "display_name" };
			dbField = "_id";
		}

		intent = getIntent();

		SMS = intent.getBooleanExtra("sms", false);
		VIP = intent.getBooleanExtra("vip", false);
		SP = intent.getBooleanExtra("sp", false);

		// The first flag that is set wins, so an intent with both "sp" and "vip" writes to "sp".
		// With no flag set, the default "rule" column is kept.
		if (SP) {
			ruleColumn = "sp";
		} else if (VIP) {
			ruleColumn = "vip";
		} else if (SMS) {
			ruleColumn = "sms_rule";
		}

		Boolean last = intent.getBooleanExtra("last", false);

		// Both shortcut paths call finish(), but onCreate still goes on to load the icons and wire
		// the done button before the activity closes.
		if (last) {

			AddLastfromCallLog();
		} else {

			boolean manually = intent.getBooleanExtra("manually", false);
			if (manually) {
				String number = intent.getStringExtra("number");
				AddManually(number);
			}
		}

		imgIcoming = getResources().getDrawable(R.drawable.recivedsms);
		imgOutgoing = getResources().getDrawable(R.drawable.sendsms);
		imgMissed = getResources().getDrawable(
				android.R.drawable.sym_call_missed);
		
		btn = (Button)findViewById(R.id.done);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/**
	 * Adds a number typed or passed in elsewhere, using the same branch as a list click. Errors
	 * are only logged, and the screen closes either way.
	 */
	void AddManually(String number)
	{
		try {
			db = new dbhelp();

			findId(number);

			// A result of -1 means either no contact matched or the contact has no row in the rule
			// table. In both cases the number goes into the unknown table.
			if (contactId == -1) {
				addUniqueInDb_Unknown(number, "1");
			} else {
				ContentValues values = new ContentValues();
				values.put(ruleColumn, "1");
				db.myDataBase.update(TableRule, values, "_id = " + contactId,
						null);
				values.clear();
				AddAllSMStoTable(contactId);
			}
			
			Toast.makeText(cxt, "Added in List",Toast.LENGTH_SHORT)
			.show();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * The query has no type filter and sorts by date descending, so moveToFirst lands on the
	 * newest message of any type. Its address is the number that gets added.
	 */
	void AddLastfromCallLog() {
		try {
			db = new dbhelp();

			final Uri smsUri = Uri.parse("content://sms");
			myCursor = managedQuery(smsUri, null, null, null,
					"date DESC");

			int numberIndex = myCursor.getColumnIndex("address");
			myCursor.moveToFirst();
			String number = myCursor.getString(numberIndex);
			String name = findName(number);
			// findName is used here to tell a contact from a stranger. findId then maps that
			// contact to a rule-table row.
			if (name == null) {
				addUniqueInDb_Unknown(number, "1");
			} else {
				findId(number);

				if (contactId == -1) {
					// Nothing is added, so the toast is skipped; the screen still closes.
					db.close();
					finish();
					return;
				}

				Log.i("-->", "Contacts " + contactId);
				ContentValues values = new ContentValues();
				values.put(ruleColumn, "1");
				db.myDataBase.update(TableRule, values, "_id = " + contactId,
						null);
				values.clear();
				AddAllSMStoTable(contactId);
			}

			Toast.makeText(cxt, "Added in List",Toast.LENGTH_SHORT)
			.show();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		this.setTitle("Click to Add from SMS Log");
		try {

			// A new database helper is made on every start because onStop closes the previous one.
			db = new dbhelp();

			fillList();

		} catch (Exception rx) {
			rx.printStackTrace();
		}
	}

	// query data and add data
	void fillList() {

		try {
			final Uri smsUri = Uri.parse("content://sms");
			// Only types 1 and 2 of the SMS provider are listed, which are received and sent
			// messages.
			myCursor = managedQuery(smsUri, null, "type = 1 OR type = 2", null,
					"date DESC");
			Log.i("------>", " SQL  " + myCursor.getCount());

			myListView = (ListView) findViewById(R.id.myListView3);
			myListView.setFastScrollEnabled(true);
			mAdapter = new MyCursorAdapter(getApplicationContext(),
					R.layout.logrow2, myCursor, new String[] { "name" },
					new int[] { R.id.tag });
			myListView.setAdapter(mAdapter);
			myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long id) {

					// bindView stores a Boolean tag: false when no contact matched. In that case
					// the first text view holds the raw number and the second holds "Unknown". For
					// a contact, the number sits in the second view, so the number is read from a
					// different view in each branch.
					Object hasName = arg1.getTag();
					String rule = "1";
					if (hasName.equals(false)) {
						Log.i("-->", "unknown");

						String number = (String) ((TextView) arg1
								.findViewById(R.id.blacknumber)).getText();
						Log.i("x-->", "unknown" + number);
						addUniqueInDb_Unknown(number, rule);
					} else {
						String number = (String) ((TextView) arg1
								.findViewById(R.id.blacknumber2)).getText();
						findId(number);

						// A contact with no rule-table row is skipped silently, without the toast.
						if (contactId == -1)
							return;

						Log.i("-->", "Contacts " + id + " table " + TableRule
								+ " col " + ruleColumn);
						ContentValues values = new ContentValues();
						values.put(ruleColumn, rule);
						db.myDataBase.update(TableRule, values, "_id = "
								+ contactId, null);
						values.clear();
						AddAllSMStoTable(contactId);
					}

					Toast.makeText(cxt, "Added in List", Toast.LENGTH_SHORT)
							.show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the contact for a number, then finds the rule-table row whose dbField equals that
	 * contact's key. It returns the row's column 0 as the id, or -1 when no contact or row is
	 * found. As side effects it also sets id, contactName and Rule, and it reads db, so db must
	 * already exist.
	 */
	long findId(String phoneNr) {
		contactId = -1;
		try {

			if (highVer2) {
				contactUri = content2.lookupUri(phoneNr);
			} else {
				contactUri = content1.lookupUri(phoneNr);
			}

			cId = re.query(contactUri, projection, null, null, null);

			if (cId != null && cId.moveToFirst()) {
				id = cId.getString(0);
				contactName = cId.getString(1);

				cId.close();
				try {
					// queryX is expected to return a cursor whose column 0 is the row id and
					// column 1 is the rule value.
					cRule = db.queryX(TableRule, dbField, id);
					if (cRule != null) {
						if (cRule.moveToFirst()) {
							Rule = cRule.getString(1);
							contactId = cRule.getLong(0);
							cRule.close();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return contactId;
	}

	/**
	 * Returns the display name from column 1 of the lookup result, or null when nothing matches or
	 * the query fails.
	 */
	String findName(String phoneNr) {
		String name = null;
		try {

			if (highVer2) {
				contactUri = content2.lookupUri(phoneNr);
			} else {
				contactUri = content1.lookupUri(phoneNr);
			}

			cId = re.query(contactUri, projection, null, null, null);

			if (cId != null && cId.moveToFirst()) {
				name = cId.getString(1);

			}
			if (cId != null)
				cId.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return name;
	}

	/**
	 * The "sp" and "vip" lists only accept saved contacts, so an unknown number is refused and -1
	 * is returned.
	 */
	public long addUniqueInDb_Unknown(String number, String rule) {

		long id = -1;
		if (SP || VIP) {
			Toast.makeText(cxt, "Only select Person saved in Contact.", Toast.LENGTH_LONG)
					.show();
			return id;
		}

		try {

			// The number is escaped with sqlEscapeString before it is joined into the query text.
			String sql = "select * from " + tableUnknown
					+ " where number =" + DatabaseUtils.sqlEscapeString(number);
			Cursor c = db.query_raw(sql);
			int i = c.getCount();
			Log.i("tag", sql + "  " + i);
			if (c != null) {

				// With no existing row, a new one is inserted with the name "Unknown" and the
				// rule, and its row id is returned. With an existing row, only the rule column of
				// the first match is updated, and the value returned is the update's affected-row
				// count.
				if (i == 0) {
					ContentValues values = new ContentValues();
					values.put("number", number);
					values.put("name", "Unknown");
					values.put(ruleColumn, rule);
					id = db.myDataBase.insert(tableUnknown, null, values);
					values.clear();
					Log.i("tag x", sql + "  " + id);
				} else {

					if (c.moveToFirst()) {
						id = c.getLong(0);
					}

					ContentValues values = new ContentValues();
					values.put(ruleColumn, rule);
					id = db.myDataBase.update(tableUnknown, values, "_id = "
							+ id, null);
					values.clear();
					Log.i("tag y", sql + "  " + id);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	public void onResume() {
		super.onResume();
		Log.i("------>", "  kuch to hua hai1");
	}

	public void onPause() {
		super.onPause();
		Log.i("------>", "  kuch to hua hai11");
	}

	/**
	 * c1 is closed here as well.
	 */
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		try {
			// onStart builds a fresh cursor and adapter each time, so the cursor closed here is not
			// shown again. It stops being managed first, so coming back doesn't requery it.
			if (myCursor != null) {
				stopManagingCursor(myCursor);
				myCursor.close();
			}
			if (c1 != null)
				c1.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String[] proj;

	/**
	 * Binds rows of the SMS cursor. Column positions are read once from the cursor given to the
	 * constructor, so this adapter must only be given cursors with the same columns.
	 */
	class MyCursorAdapter extends CursorAdapter {

		int nameIndex, numberIndex, dateIndex;
		int typeIndex;
		String numberStr, nameStr;
		int flags = DateUtils.FORMAT_ABBREV_RELATIVE;
		int layout;

		public MyCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, c);
			
			numberIndex = c.getColumnIndex("address");
			dateIndex = c.getColumnIndex("date");
			typeIndex = c.getColumnIndex("type");
			this.layout = layout;
		}

		/**
		 * Requeries the shared static cursor, not necessarily the cursor this adapter was built
		 * with.
		 */
		public void refreshList() {
			myCursor.requery();
			this.notifyDataSetChanged();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			try {

				long id = cursor.getLong(0);

				long date = cursor.getLong(dateIndex);

				
				numberStr = cursor.getString(numberIndex);
				// A contact lookup runs on every bind, so scrolling performs one provider query
				// per row shown.
				nameStr = findName(numberStr);
				
				TextView name = (TextView) view.findViewById(R.id.blacknumber);
				TextView number = (TextView) view
						.findViewById(R.id.blacknumber2);
				Log.i("--->", " " + nameStr);
				if (nameStr == null) {
					name.setText(numberStr);
					number.setText("Unknown");
					view.setTag(false);
				} else {
					name.setText(nameStr);
					number.setText(numberStr);
					view.setTag(true);
				}

				TextView time = (TextView) view.findViewById(R.id.blacktime);
				// The time is shown relative to now, rounded to minutes. For example, a message
				// from 90 minutes ago reads about "1 hour ago" in abbreviated form.
				time.setText(DateUtils.getRelativeTimeSpanString(date, System
						.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, flags));
				
			 ImageView iv = (ImageView) view.findViewById(R.id.blacktype_icon);
		     // Types 1 and 2 pick the received and sent icons, and type 3 picks the system
		     // missed-call icon. Any other type leaves whatever icon the recycled view already
		     // had.
		     switch (cursor.getInt(typeIndex)) {
		     case 1: iv.setImageDrawable(imgIcoming);
		         break;
		     case 2: iv.setImageDrawable(imgOutgoing);
		         break;
		     case 3: iv.setImageDrawable(imgMissed);
		     }
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			return View.inflate(context, layout, null);
		}
	}

	public static MyCursorAdapter mAdapter;

	private Drawable imgIcoming;
	private Drawable imgOutgoing;
	private Drawable imgMissed;

	/**
	 * Acts only for the "sp" list. It passes the rule-table row id to SmsUtils.HideAllSMS and
	 * callLogUtils.HideCall. For other lists the call does nothing.
	 */
	void AddAllSMStoTable(long rowId) {
		if (SP) {
			SmsUtils su = new SmsUtils(db, cxt, rowId);
			su.HideAllSMS();
			callLogUtils cu = new callLogUtils(cxt, rowId);
			cu.HideCall();
		}
	}

	/**
	 * Mirror of AddAllSMStoTable. When the "sp" flag is set, it calls ShowAllSMS and showCallLog
	 * for the row.
	 */
	void RemoveAllSMSfromTable(long rowId) {
		if (SP) {
			SmsUtils su = new SmsUtils(db, cxt, rowId);
			su.ShowAllSMS();
			callLogUtils cu = new callLogUtils(cxt, rowId);
			cu.showCallLog();
		}
	}

}
