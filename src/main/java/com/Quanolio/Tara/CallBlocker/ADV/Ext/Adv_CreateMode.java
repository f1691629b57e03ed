/*
 * Edits one row of the mode table: a name, an auto flag taken from the checkbox, and start and end
 * times stored as ids of rows in time_point. Each picked time goes through
 * addUniqueInDb_timepoint, which reuses the time_point row with the same text or inserts one. The
 * returned id waits in startTimeId or endTimeId until Save writes the mode row. With the isUpdate
 * extra set and an id extra other than -1, populate fills the form from that row and Save updates
 * it; otherwise Save inserts a new row. The field db, used by the pickers, is closed in onStop and
 * reopened in onRestart.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

public class Adv_CreateMode extends Activity implements View.OnClickListener {
	String minutePad;
	Context cxt;
	String Tag = "Adv_CreateMode";
	Button startTimeBtn, endTimeBtn, saveBtn, cancelBtn;

	EditText modeNamEDT;
	boolean isUpdate = false;
	dbhelp db;
	/**
	 * -1 means there is no row to edit; onCreate replaces it from the id extra only in update
	 * mode, and updateInDB matches _id against it.
	 */
	long id = -1;
	Cursor cursor;
	TimePicker timePicker;

	CheckBox cbMode;
	TextView onThisTimeTV, activeManually, startTimeTV, endTimeTV;

	int mHour;
	int mMinute;

	/**
	 * These ids go to showDialog, and onCreateDialog switches on them to pick the start or the
	 * end time picker.
	 */
	static final int START_TIME_DIALOG_ID = 0;
	static final int END_TIME_DIALOG_ID = 1;

	/**
	 * These are ids of time_point rows, not times. They stay 0 until a picker is used or populate
	 * loads a row, so a mode saved without picking stores 0.
	 */
	long startTimeId, endTimeId;
	AlertDialog alert1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv2_mode);
		startTimeBtn = (Button) findViewById(R.id.btn_mode_startTime);
		startTimeBtn.setOnClickListener(this);

		saveBtn = (Button) findViewById(R.id.btn_mode_save);
		cancelBtn = (Button) findViewById(R.id.btn_mode_cancel);

		modeNamEDT = (EditText) findViewById(R.id.edt_mode_name);
		saveBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		cbMode = (CheckBox) findViewById(R.id.cb_mode_manually);
		cbMode.setOnClickListener(this);

		onThisTimeTV = (TextView) findViewById(R.id.tv_mode_onThisTime);
		activeManually = (TextView) findViewById(R.id.tv_mode_manually);

		endTimeBtn = (Button) findViewById(R.id.btn_mode_endTime);
		endTimeBtn.setOnClickListener(this);

		startTimeTV = (TextView) findViewById(R.id.tv_mode_startTime);
		endTimeTV = (TextView) findViewById(R.id.tv_mode_endTime);

		// The time_interval cursor is only counted; what matters is that db is the connection the
		// time listeners use later. If opening it fails, addUniqueInDb_timepoint catches the error
		// and returns -1.
		try {
			db = new dbhelp();
			cursor = db.query("time_interval");
			cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Update mode needs both extras: without an id, populate is skipped and Save updates the
		// row with _id -1.
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		if (isUpdate) {
			id = getIntent().getLongExtra("id", -1);
			if (id != -1)
				populate(id);

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		switch (id) {
		case START_TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, startTimeSetListener, mHour,
					mMinute, false);
			break;
		case END_TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, endTimeSetListener, mHour,
					mMinute, false);
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mode_save:
			// The extra is read again here. On the update path the screen closes whatever
			// updateInDB did, so an empty name closes it right after the toast. The insert path
			// closes only from insertInDB, after a successful insert.
			isUpdate = getIntent().getBooleanExtra("isUpdate", false);
			if (isUpdate) {
				updateInDB();
				Adv_CreateMode.this.finish();
			} else
				insertInDB();
			break;
		case R.id.btn_mode_cancel:
			Adv_CreateMode.this.finish();
			break;

		case R.id.cb_mode_manually:
			// Checked shows the time controls and hides the manual note; the same checked state is
			// saved as the auto column.
			if (cbMode.isChecked()) {
				startTimeBtn.setVisibility(View.VISIBLE);
				endTimeBtn.setVisibility(View.VISIBLE);

				startTimeTV.setVisibility(View.VISIBLE);
				endTimeTV.setVisibility(View.VISIBLE);

				onThisTimeTV.setVisibility(View.VISIBLE);
				activeManually.setVisibility(View.GONE);
			} else {
				activeManually.setVisibility(View.VISIBLE);

				startTimeBtn.setVisibility(View.GONE);
				endTimeBtn.setVisibility(View.GONE);

				startTimeTV.setVisibility(View.GONE);
				endTimeTV.setVisibility(View.GONE);

				onThisTimeTV.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_mode_startTime:
			showDialog(START_TIME_DIALOG_ID);
			break;
		case R.id.btn_mode_endTime:
			showDialog(END_TIME_DIALOG_ID);
			break;
		}
	}

	TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only the button text is padded: 9 hours and 5 minutes show as "9:05", but the key
			// stored in time_point is "9:5", and that unpadded text is what populate later shows.
			if (minute <= 9) {
				minutePad = "0";
				startTimeBtn.setText(hourOfDay + ":" + minutePad + minute);
			} else {
				minutePad = "";
				startTimeBtn.setText(hourOfDay + ":" + minute);
			}

			startTimeId = addUniqueInDb_timepoint(hourOfDay + ":" + minute);
		}
	};

	TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Same as the start listener, but the id goes to endTimeId.
			if (minute <= 9) {
				minutePad = "0";
				endTimeBtn.setText(hourOfDay + ":" + minutePad + minute);
			} else {
				minutePad = "";
				endTimeBtn.setText(hourOfDay + ":" + minute);
			}
			endTimeId = addUniqueInDb_timepoint(hourOfDay + ":" + minute);
		}
	};

	void insertInDB() {
		// An empty name stops here with a toast, nothing is written and the screen stays open.
		if (modeNamEDT.length() == 0) {
			Toast.makeText(getApplicationContext(), "Enter Mode Name",
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			dbhelp db = new dbhelp();
			ContentValues cv = new ContentValues();
			cv.put("name", modeNamEDT.getText().toString());
			cv.put("start_time", startTimeId);
			cv.put("end_time", endTimeId);
			cv.put("auto", cbMode.isChecked());

			// This uses its own connection and closes it, leaving the field db open for the
			// pickers.
			db.myDataBase.insert("mode", null, cv);
			db.close();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void updateInDB() {

		if (modeNamEDT.length() == 0) {
			Toast.makeText(getApplicationContext(), "Enter Mode Name",
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			dbhelp db = new dbhelp();
			ContentValues cv = new ContentValues();

			cv.put("start_time", startTimeId);
			cv.put("end_time", endTimeId);

			cv.put("name", modeNamEDT.getText().toString());

			cv.put("auto", cbMode.isChecked());

			// Every column of the row whose _id equals id is rewritten, so the times survive only
			// because populate loaded startTimeId and endTimeId.
			db.myDataBase.update("mode", cv, "_id=?", new String[] { id + "" });
			db.close();
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up the exact text in time_point. With no match it inserts a row and returns the new
	 * row id from insert; with a match it returns the first column of the first row. Any
	 * exception, including a closed or missing db, gives -1.
	 */
	public long addUniqueInDb_timepoint(String name) {
		long id = -1;
		String table = "time_point";

		try {
			String sql = "select * from " + table + " where timep='" + name
					+ "'";

			Cursor c = db.query_raw(sql);
			int i = c.getCount();
			if (c != null) {
				if (i == 0) {
					ContentValues values = new ContentValues();
					values.put("timep", name);
					id = db.myDataBase.insert(table, null, values);

					values.clear();

					return id;
				} else {
					// Moves the Cursors to its first position.
					if (c.moveToFirst()) {
						// Return value of a column
						return c.getLong(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Reads the row whose _id matches through a separate connection, finding columns by name; if
	 * no row matches, moveToFirst fails and the form stays empty.
	 */
	void populate(long id) {

		try {

			dbhelp db = new dbhelp();
			Cursor c = db.query("mode", "_id", id + "");

			int nameIndex = c.getColumnIndex("name");
			int startIndex = c.getColumnIndex("start_time");
			int endIndex = c.getColumnIndex("end_time");
			int cbModeIndex = c.getColumnIndex("auto");

			if (c != null && c.moveToFirst()) {
				modeNamEDT.setText(c.getString(nameIndex));
				// the row holds time_point ids: keep them for the update and show their times
				startTimeId = c.getLong(startIndex);
				endTimeId = c.getLong(endIndex);
				startTimeBtn.setText(timep(db, startTimeId));
				endTimeBtn.setText(timep(db, endTimeId));
				// ContentValues stored the boolean as 0 or 1, and any non-zero value ticks the
				// box.
				cbMode.setChecked((c.getInt(cbModeIndex) == 0 ? false : true));
			}

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** The "H:M" text of a time_point id, or "" if there is none. */
	String timep(dbhelp db, long id) {
		// The id is bound as a parameter: a known id returns its text, such as "9:5", and an
		// unknown id gives an empty cursor and "".
		Cursor t = db.myDataBase.rawQuery("select timep from time_point where _id = ?", new String[] { "" + id });
		String s = t.moveToFirst() ? t.getString(0) : "";
		t.close();
		return s;
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop closed db; reopen it for the time points picked after coming back
		try { db = new dbhelp(); } catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This closes the shared db; picker results after the activity comes back rely on
		// onRestart having replaced it.
		db.close();
		EasyTracker.getInstance().activityStop(this);
	}

}
