/*
 * Lets the user create or edit a named time interval with weekday flags, stored as a row in the
 * time_interval table. onCreate opens the database helper and, when the launching intent carries
 * isUpdate true and an id, populate fills the form from that row. The two time buttons open picker
 * dialogs whose listeners store the chosen times in startMinute and endMinute and show them as
 * 12-hour text. Save writes those minutes, the seven checkbox states and a flg computed by now(),
 * either as an insert or as an update by _id, then finishes. onStop broadcasts
 * com.Quanolio.TimeChange and closes the database, and onRestart reopens it.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class TimeIntervalCreateActivity extends Activity {
	EditText nameET;
	String tag = "TimeIntervalCreateActivity", store;
	TextView  nameTV, saveBTN, cancelBTN;
	dbhelp db;
	/**
	 * isUpdate and id come from the launching intent; id stays -1 for a new interval and is the
	 * _id that updateInDB targets.
	 */
	boolean isUpdate = false;
	long id = -1;
	
	/**
	 * The defaults span the whole day, 0 (12:00 AM) through 1439 (11:59 PM), so saving without
	 * picking any time stores a full-day interval.
	 */
	int mHour, mMinute, startMinute = 0, endMinute = 24*60 - 1; // start and end as minutes since midnight
	/**
	 * timeClickS and timeClickE are set once the user picks a time; nowFlg holds the result of the
	 * last now() call.
	 */
	boolean timeClickS = false, timeClickE = false, nowFlg = false;
	CheckBox monCB, tueCB, wedCB, thuCB, friCB, satCB, sunCB;
    Button startTime,EndTime;
    TimePicker timePicker;
    /**
     * These ids are passed to showDialog and switched on in onCreateDialog to choose which
     * listener the picker gets.
     */
    static final int START_TIME_DIALOG_ID = 0;
    static final int END_TIME_DIALOG_ID = 1;
    Context cxt;

	AlertDialog alert1;
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv2_test_time_act1);

		nameET = (EditText)findViewById(R.id.et_time_name);
		 saveBTN = (Button)findViewById(R.id.btn_time_save);
		 cancelBTN = (Button)findViewById(R.id.btn_time_cancel);
		monCB = (CheckBox)findViewById(R.id.cb_time_mon);
		tueCB = (CheckBox)findViewById(R.id.cb_time_tue);
		wedCB = (CheckBox)findViewById(R.id.cb_time_wed);
		thuCB = (CheckBox)findViewById(R.id.cb_time_thu);
		friCB = (CheckBox)findViewById(R.id.cb_time_fri);
		satCB = (CheckBox)findViewById(R.id.cb_time_sat);
		sunCB = (CheckBox)findViewById(R.id.cb_time_sun);
		startTime =(Button) findViewById(R.id.btn_startTime);
		EndTime = (Button)findViewById(R.id.btn_endTime);
		// the database has to be open before an existing interval is loaded
		try {
			db = new dbhelp();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Intent i = getIntent();
		isUpdate =i.getBooleanExtra("isUpdate", false);
		// Edit mode loads data only when isUpdate is true and an id other than -1 was supplied;
		// otherwise the form keeps its defaults but a save still goes through updateInDB.
		if(isUpdate == true) {
			id = getIntent().getLongExtra("id", -1);
			if(id != -1) {
				populate(id);
			}
		}
		saveBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isUpdate == true){
					updateInDB();
				}else{
					insertInDB();
				}
			}
    	});
		
		startTime.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                showDialog(START_TIME_DIALOG_ID);
            }




        });
        EndTime.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            	showDialog(END_TIME_DIALOG_ID);
            }
      
      });
		cancelBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
    	});
		
	}
	// the callback received when the user sets the time in the dialog

	TimePickerDialog.OnTimeSetListener startTimeSetListener = 

		new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Calendar c = Calendar.getInstance();
				mHour = c.get(Calendar.HOUR);
				mMinute = c.get(Calendar.MINUTE);
				timeClickS = true;
				// Picking 2:30 PM gives hourOfDay 14 and minute 30, so startMinute becomes 14 * 60
				// + 30 = 870.
				startMinute = hourOfDay * 60 + minute;
				startTime.setText(getTimeString(hourOfDay, minute));

			}
	};

	TimePickerDialog.OnTimeSetListener endTimeSetListener = 

		new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				timeClickE = true;
				endMinute = hourOfDay * 60 + minute;
				EndTime.setText(getTimeString(hourOfDay, minute));

			}
		
	};

	/**
	 * Refuses an empty name with a toast; the screen closes only after the insert call returns, so
	 * any exception leaves the user on the form.
	 */
	void insertInDB(){
		if(nameET.length()!=0){
			try{
	        	ContentValues cv = new ContentValues();
				cv.put("name", nameET.getText().toString());
				cv.put("start", startMinute);
				cv.put("end", endMinute);
				cv.put("mon", monCB.isChecked());
				cv.put("tue", tueCB.isChecked());
				cv.put("wed", wedCB.isChecked());
				cv.put("thu", thuCB.isChecked());
				cv.put("fri", friCB.isChecked());
				cv.put("sat", satCB.isChecked());
				cv.put("sun", sunCB.isChecked());
				
				// flg records whether the current time of day falls inside the interval at the
				// moment of saving.
				cv.put("flg", now(startMinute,endMinute));

				db.myDataBase.insert("time_interval", null, cv);
				finish();	        		
			} catch(Exception e){
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
		}
		
	}


	void updateInDB(){
		if(nameET.length()!=0){
			try{
	        	ContentValues cv = new ContentValues();
				cv.put("name", nameET.getText().toString());
				cv.put("start", startMinute);
				cv.put("end", endMinute);
				cv.put("mon", monCB.isChecked());
				cv.put("tue", tueCB.isChecked());
				cv.put("wed", wedCB.isChecked());
				cv.put("thu", thuCB.isChecked());
				cv.put("fri", friCB.isChecked());
				cv.put("sat", satCB.isChecked());
				cv.put("sun", sunCB.isChecked());
				
				cv.put("flg", now(startMinute,endMinute));
				// The id is turned into text to bind to the _id placeholder, so only the row being
				// edited changes.
				db.myDataBase.update("time_interval", cv, "_id=?", new String[] {id + ""});		        		
				finish();	        		
			} catch(Exception e){
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop closed db; reopen it for a save after coming back
		try { db = new dbhelp(); } catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The broadcast goes out on every stop, whether or not anything was saved.
		Intent i = new Intent("com.Quanolio.TimeChange");
		sendBroadcast(i);
		EasyTracker.getInstance().activityStop(this);
		if(db!=null)
			db.close();
	}

	/**
	 * Looks for a time_point row with the same hr and mm; if none exists it inserts one and
	 * returns the new row id, otherwise it returns the first column of the first match, and -1 if
	 * the query or insert throws.
	 */
	public long addUniqueInDb_timepoint(int hr, int mm){
		String table= "time_point";
		int i = 0;
		long id = -1;
		try{
			String sql = "select * from " + table + " where hr = " + hr + " AND mm = " + mm;
			Cursor c = db.query_raw(sql);
			i = c.getCount();
			if(c!=null) {
				if(i == 0) {
					ContentValues values = new ContentValues();
					values.put("hr", hr);
					values.put("mm", mm);
					id = db.myDataBase.insert(table, null, values);
					values.clear();
				}else {
					if(c.moveToFirst()) {
						id = c.getLong(0);
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return id;
	}
	
	void populate(long id) {
		int nameIndex, startIndex, endIndex, monIndex, tueIndex, wedIndex, thuIndex, friIndex, satIndex, sunIndex;
		try {
			Cursor c = db.query("time_interval", "_id", id+"");
			nameIndex = c.getColumnIndex("name");
			startIndex = c.getColumnIndex("start");
			endIndex = c.getColumnIndex("end");
			monIndex = c.getColumnIndex("mon");
			tueIndex = c.getColumnIndex("tue");
			wedIndex = c.getColumnIndex("wed");
			thuIndex = c.getColumnIndex("thu");
			friIndex = c.getColumnIndex("fri");
			satIndex = c.getColumnIndex("sat");
			sunIndex = c.getColumnIndex("sun");
				
			// Nothing is loaded when no row matches the id, so the form keeps its default values.
			if(c!=null && c.moveToFirst()) {
				nameET.setText(c.getString(nameIndex));
				startMinute = c.getInt(startIndex);
				endMinute = c.getInt(endIndex);
				// Stored minutes are split back into hour and minute, e.g. 870 gives 870 / 60 = 14
				// and 870 % 60 = 30, shown as "2:30 PM".
				startTime.setText(getTimeString(startMinute / 60, startMinute % 60));
				EndTime.setText(getTimeString(endMinute / 60, endMinute % 60));
		    	
				// Day flags are read as integers; any nonzero value checks the box.
				monCB.setChecked(c.getInt(monIndex) != 0);
				tueCB.setChecked(c.getInt(tueIndex) != 0);
				wedCB.setChecked(c.getInt(wedIndex) != 0);
				thuCB.setChecked(c.getInt(thuIndex) != 0);
				friCB.setChecked(c.getInt(friIndex) != 0);
				satCB.setChecked(c.getInt(satIndex) != 0);
				sunCB.setChecked(c.getInt(sunIndex) != 0);
				
			} 		
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds both pickers at the current time in 12-hour mode; the Activity keeps a dialog made
	 * for an id and reuses it on later showDialog calls, so this runs once per id.
	 */
	protected Dialog onCreateDialog(int id) {

        // get the current time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        switch (id) {

            case START_TIME_DIALOG_ID:
                // set time picker as current time
                return new TimePickerDialog(this, startTimeSetListener, mHour, mMinute, false);
            case END_TIME_DIALOG_ID:
            	return new TimePickerDialog(this, endTimeSetListener, mHour, mMinute, false);
	}
    // Any other id yields no dialog.
    return null;
	}
	 
  /**
   * Converts a 24-hour time to 12-hour text: hour 0 becomes "12 … AM", hour 12 stays 12 with PM,
   * hour 14 becomes 2 PM, and minutes under 10 get a leading zero, so (9, 5) gives "9:05 AM".
   */
  String getTimeString(int hr, int mm) {
	  String timeString = "", ampm = "";
		if(hr == 0) {
			hr = 12;
			ampm = "AM";
		}else {
			if(hr > 11) {
				ampm = "PM";
				if(hr > 12) {
					hr -= 12;
				}
			}else {
				ampm = "AM";
			}
		}
		if(mm < 10) {
			timeString =  new StringBuilder().append(hr).append(":0").append(mm).append(" ").append(ampm).toString();
		}else {
			timeString =  new StringBuilder().append(hr).append(":").append(mm).append(" ").append(ampm).toString();
		}
		return timeString;
  }
  
  /**
   * Rounds a minute down to its quarter hour, e.g. 37 gives 30 and 59 gives 45; negative values
   * come back unchanged.
   */
  int get15mint(int mm) {
	  if(mm >= 45) {
		  mm = 45;
	  }else if(mm >= 30) {
		  mm = 30;
	  }else if(mm >= 15) {
		  mm = 15;
	  }else if(mm >= 0) {
		  mm = 0;
	  }
		return mm;
  }

  /**
   * Returns true when the current minute of the day lies in the half-open range from start to end,
   * e.g. start 540 and end 1020 give true at 10:15 (615) but false at exactly 17:00 (1020); it
   * also overwrites mHour, mMinute and nowFlg.
   */
  boolean now( int start, int end) {
	  nowFlg = false;
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		int timeKey =  mHour * 60 + mMinute;
		
		if(start <= timeKey && end > timeKey) {
			nowFlg = true;
		}
		return nowFlg;
  }
  
   
 }
