package com.Quanolio.Tara.CallBlocker.CallSmsLogs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.Toast;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.Log;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads call-log and SMS rows for one number; cId and Number are also stored in each splog row
 * this class writes.
 */
public class callLogReader {

	/*************************************************
	 * Reads call log and SMS details for one contact number.
	 *************************************************/
	Context cxt;
	long cId;
	String Number;

	public callLogReader(Context c, long cid, String num) {
		cxt = c;
		cId = cid;
		Number = num;
	}
	/** Call log entries matching the contact number **/
	void ReadCallLog() {
		ReadCallLog(Number);
	}
	void ReadCallLog(String num) {
		String[] projection = new String[] { CallLog.Calls.NUMBER,
				CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID,
				CallLog.Calls.TYPE };

		Uri callsUri = CallLog.Calls.CONTENT_URI;
		String mSelectionClause = null;
		if (num != null)
			mSelectionClause = "number = "
					+ num;
		final String NUMBER = "number";
		// the number is bound as an argument instead of being spliced into the SQL
		String NumberClause = "PHONE_NUMBERS_EQUAL(" + NUMBER + ", ?, 1/0)";
		// String.valueOf(null) gives "null", so a null number is matched as that text instead of
		// removing the filter.
		String[] NumberArgs = { String.valueOf(num) };
		// A null projection returns every column; getSmsData then logs each one for the matching
		// calls, oldest first.
		Cursor c = cxt.getContentResolver().query(callsUri, null, NumberClause,
				NumberArgs, CallLog.Calls.DATE + " ASC");

		getSmsData(c);
	}

	/** call Log from a fixed date on **/
	void ReadTodaysCallLogOnly() {
		String[] projection = new String[] { CallLog.Calls.NUMBER,
				CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID,
				CallLog.Calls.TYPE };

		Uri callsUri = CallLog.Calls.CONTENT_URI;

		String mSelectionClause = CallLog.Calls.DATE + " >= ?";
		// createDate returns a Long, so the argument is the millisecond count as decimal text.
		// Calendar months start at 0, so month 4 is the fifth month.
		String[] mSelectionArgs = { createDate(2013, 4, 1).toString() };

		Cursor c = cxt.getContentResolver().query(callsUri, projection,
				mSelectionClause, mSelectionArgs, CallLog.Calls.DATE + " ASC");

		// Only the row count is shown; no row is read.
		Toast.makeText(cxt, "Cout : " + c.getCount(), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Builds a timestamp in milliseconds for the given date.
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static Long createDate(int year, int month, int day) {
		// set(year, month, day) leaves the time-of-day fields at the current time, so two calls on
		// one day return different values.
		Calendar calendar = Calendar.getInstance(); // this would default to
													// now
		calendar.set(year, month, day);
		return calendar.getTimeInMillis();
	}

	/**
	 * Get All Data from Call log all information and store to variable and show
	 * line by line.
	 * 
	 * @param cur
	 */
	private void getColumnData(Cursor cur) {

		try {
			if (cur.moveToFirst()) {
				int callId;
				int phoneNumber;
				int callDate;
				int callDuration;
				int callType;
				String phoneNumberString;
				String callDayTime;
				String callDurationString;
				String callTypeString;

				callId = cur.getColumnIndex(CallLog.Calls._ID);
				phoneNumber = cur.getColumnIndex(CallLog.Calls.NUMBER);
				callType = cur.getColumnIndex(CallLog.Calls.TYPE);
				callDate = cur.getColumnIndex(CallLog.Calls.DATE);
				callDuration = cur.getColumnIndex(CallLog.Calls.DURATION);

				System.out.println("Reading Call Details: ");
				do {
					String callIdString = cur.getString(callId);
					phoneNumberString = cur.getString(phoneNumber);
					callTypeString = cur.getString(callType);
					callDayTime = new Date(cur.getLong(callDate)).toString();
					callDurationString = cur.getString(
							callDuration);

					System.out.println(phoneNumberString + ":" + callDayTime
							+ ":" + callIdString + ":" + callDurationString + ":"
							+ callTypeString);
				} while (cur.moveToNext());
			}
		} finally {
			cur.close();
		}
	} // getColumnData

	/**
	 * Stores the first call of the cursor in the splog table.
	 */
	private void writeColumnData(Cursor cur) {

		try {
			// Only the first row is stored; an empty cursor writes nothing, and the cursor is
			// closed either way.
			if (cur.moveToFirst()) {

				int callDate;
				int callDuration;
				int callType;
				long callDayTime;
				int callDurationString;
				int callTypeString;

				callDate = cur.getColumnIndex(CallLog.Calls.DATE);
				callDuration = cur.getColumnIndex(CallLog.Calls.DURATION);
				callType = cur.getColumnIndex(CallLog.Calls.TYPE);

				callDayTime = cur.getLong(callDate);
				callDurationString = cur.getInt(callDuration);
				callTypeString = cur.getInt(callType);
				try {
					// A failure opening or inserting is printed and swallowed; no row is written
					// and the caller is not told.
					dbhelp db = new dbhelp();
					// ---insert a log entry---
					ContentValues cv = new ContentValues();
					// true marks a call row; SMS rows go into the same table with false.
					cv.put("call", true);
					cv.put("number", Number);
					cv.put("date", callDayTime);
					cv.put("duration", callDurationString);
					cv.put("type", callTypeString);

					// Links the row to the contact id given to the constructor.
					cv.put("cid", cId);
					db.myDataBase.insert("splog", null, cv);
					db.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} finally {
			cur.close();
		}

	} // writeColumnData

	/**
	 * SMS read start
	 */
	void ReadSMSLog() {
		Uri conversationsUri = Uri.parse("content://sms/conversations/");
		Cursor c = cxt.getContentResolver().query(conversationsUri, null, null, null,
				null);

		getSmsData(c);
	}

	void SMSCount(Date d) {
	}

	/**
	 * Logs every column of every row in the cursor.
	 * 
	 * @param c
	 */
	void getSmsData(Cursor c) {
		// Rows are visited by position from 0 to count-1; a cursor with no rows logs nothing.
		int smsCount = c.getCount();
		int colCount = c.getColumnCount();

		for (int j = 0; j < smsCount; j++) {
			c.moveToPosition(j);
			for (int i = 0; i < colCount; i++) {
				Log.i(c.getColumnName(i) + ": " + c.getString(i));
			}
			// Marks the end of one row in the log.
			Log.i("-->");
		}
	}

	/**
	 * Stores the first SMS of the cursor in the splog table.
	 * 
	 * @param cur
	 */
	private void writeColumnData_SMS(Cursor cur) {

		try {
			if (cur.moveToFirst()) {

				int callDate;
				int callType;
				int msg;

				long callDayTime;
				int callTypeString;
				String msgString;

				// Uses the call-log names "date" and "type", so the SMS cursor must have columns
				// of the same names.
				callDate = cur.getColumnIndex(CallLog.Calls.DATE);
				callType = cur.getColumnIndex(CallLog.Calls.TYPE);
				msg = cur.getColumnIndex("body");

				callDayTime = cur.getLong(callDate);
				callTypeString = cur.getInt(callType);
				msgString = cur.getString(msg);
				try {
					dbhelp db = new dbhelp();
					// ---insert a log entry---
					ContentValues cv = new ContentValues();
					// false marks an SMS row; no duration is stored, and the message body goes to
					// "extra".
					cv.put("call", false);
					cv.put("number", Number);
					cv.put("date", callDayTime);
					cv.put("type", callTypeString);
					cv.put("cid", cId);
					cv.put("extra", msgString);
					db.myDataBase.insert("splog", null, cv);
					db.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} finally {
			cur.close();
		}

	} // writeColumnData_SMS

}
