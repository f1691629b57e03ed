/*
 * Lets the user pick a saved time interval and returns it to the calling activity. Each row shows
 * the interval's name, a 12-hour start and end range and a short day list, and tapping a row
 * returns the id with those three texts. Creating and long-press editing both go to
 * TimeIntervalCreateActivity, with isUpdate false or true. onResume requeries the shared cursor so
 * the changes appear. Ticking a row's checkbox deletes the interval unless an event row of type 1
 * still refers to it.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class DisplayTimeLv extends Activity {
	Button createbutton ,cancelbutton;
	dbhelp db ;
	Cursor cursor ;
	Context cxt ;
	ListAdapter listadapter;
	long id ;
	Intent intentResult;
	String TableTime = "time_interval";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avd_display_time_lv);
		cxt = this ;
		this.setTitle("Select Time");
		final ListView listview = (ListView) findViewById(R.id.time_listview);
		createbutton = (Button) findViewById(R.id.time_create_button);
		cancelbutton = (Button) findViewById(R.id.tcancel_button);

		try {
			db = new dbhelp(); 
			cursor = db.query("time_interval");
			if(cursor.getCount()<=0)
			{
				// An empty table opens the create screen at once, with isUpdate false marking a
				// new interval.
				Intent intent = new Intent(cxt , TimeIntervalCreateActivity.class);
				intent.putExtra("isUpdate", false);
				startActivity(intent);
			}
			TimeCursorAdapter timecursor_adapter = new TimeCursorAdapter(cxt,cursor,db);
			listview.setAdapter(timecursor_adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		createbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(cxt , TimeIntervalCreateActivity.class);
				intent.putExtra("isUpdate", false);
				startActivity(intent);

			}
		});
		cancelbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?>parent, View view, int position,
					long id) {
				intentResult = new Intent();
				// id is the row id CursorAdapter reports for the tapped row.
				intentResult.putExtra("TimeIVId",id);
				// The three text extras are read from the row's name, time and days views.
				intentResult.putExtra("TimeIVName",((TextView)view.findViewById(R.id.time_tvname)).getText());

				intentResult.putExtra("TimeIVRange",((TextView)view.findViewById(R.id.tv_displayTime_startEndTime)).getText());
				intentResult.putExtra("TimeIVDays",((TextView)view.findViewById(R.id.tv_displayTime_day)).getText());
				setResult(Activity.RESULT_OK, intentResult);
				finish();  
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?>parent, View view, int position,
					long id) {
				// The long press passes the row id and isUpdate true, so the same screen opens in
				// edit mode.
				Intent intent = new Intent(cxt , TimeIntervalCreateActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("isUpdate", true);
				startActivity(intent);
				    return true; // consumed, so the release does not also pick the row
			}
		});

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
	protected void onResume() {

		super.onResume();
		// Picks up intervals added, edited or deleted while another screen was in front.
		cursor.requery();
	}



	class TimeCursorAdapter extends CursorAdapter
	implements CompoundButton.OnCheckedChangeListener{

		CheckBox cbtime;
		String TableTimeInterval = "time_interval";
		String TableEvent = "event";
		String tag = "TimeCursorAdapter";
		Cursor c ;
		Context cxt ;
		TextView nameTV,timeTV,daysTV;
		int indexIsenable ;
		dbhelp db ;
		long id;


		public TimeCursorAdapter(Context context, Cursor cursor,dbhelp db) {
			super(context, cursor);
			c = cursor;
			this.cxt= context;
			this.db = db ;
			indexIsenable = c.getColumnIndex("isenable");
		}


		public void bindView(View v,Context cxt,Cursor c)
		{
			long id = c.getLong(0);
	
			cbtime = (CheckBox) v.findViewById(R.id.cb_time_cross);
			cbtime.setChecked(false); // a recycled row's tick is not this row's
			cbtime.setOnCheckedChangeListener(this);
			cbtime.setTag(id);

			nameTV = (TextView) v.findViewById(R.id.time_tvname);
			// The fourth column of the full table query is shown as the name.
			nameTV.setText(c.getString(3));
			timeTV = (TextView) v.findViewById(R.id.tv_displayTime_startEndTime);
			daysTV = (TextView) v.findViewById(R.id.tv_displayTime_day);
			// Runs a second query per row, by id, for the start, end and day flags.
			handelTimeView(id , timeTV, daysTV);
		}


		public View newView(Context context, Cursor c, ViewGroup parent)
		{

			return View.inflate(cxt,R.layout.avd_displaytime_row, null);

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// checking the box deletes the interval unless a task event still refers to it
			if(isChecked)
			{
				// An interval counts as in use when an event row of type 1 stores its id in the
				// event column.
				Cursor c = db.query_raw("select _id from "+TableEvent+" where type = "+1+" and event = "+buttonView.getTag());
				if(c != null && c.moveToFirst())
				{
					Toast.makeText(cxt, "This Time is in use, Delete related task 1st.", Toast.LENGTH_LONG).show();
				}
				else
				{
					db.myDataBase.delete(TableTimeInterval, "_id=" + buttonView.getTag() , null) ;

				}
				// Requeries the activity's cursor, the same object this adapter was built with.
				// The rebind clears the tick whether or not the delete happened.
				cursor.requery();	

			}
		}

		// s and e are minutes since midnight
		String timeRangeString(int s , int e)
		{
			String setTimeS = "";
			// -1 for either end marks an interval with no valid time.
			if(s ==-1 || e ==-1 )
			{
				setTimeS = "Invalid Time";
				return setTimeS;
			}
			// 0 to 1439 spans midnight to 23:59 and is shown as whole day rather than a range.
			if(s == 0 && e == 1439)
			{
				setTimeS =  "Whole Day";
				return setTimeS;
			}

			int hr,mm;
			String ampm ="am";
			
			// Example with s = 750: hr = 12 and mm = 30, so the hour stays 12 with pm, giving
			// "12:30pm to ".
			hr = s/ 60;
			mm = s % 60;
			if( hr == 0 )
			{
				hr = 12;
				ampm = "am";
			}
			else if(hr > 11)
			{
				ampm = "pm";
				if(hr>12)
					hr = hr-12;	
			}
			// Minutes under 10 get a leading zero, so 5 becomes "05" and 0 becomes "00".
			setTimeS = hr+":"+((mm <10)?""+0:"")+mm+ampm+" to ";
			
			// Example with e = 1080: hr = 18 and mm = 0, which becomes 6 pm, so the full text is
			// "12:30pm to 6:00pm".
			hr = e/ 60;
			mm = e % 60;
			if(hr == 0)
				hr = 12; // as for the start: 0:05 is 12:05am

			// Unlike the start, the end needs the else branch, because ampm may still hold "pm"
			// from the start time.
			if(hr > 11)
			{
				ampm = "pm";
				if(hr>12)
					hr = hr-12;	
			}
			else 
				ampm = "am";
			
			setTimeS = setTimeS+hr+":"+((mm <10)?""+0:"")+mm+ampm;
			
			
			return setTimeS;
		}

		void handelTimeView(long id,TextView timeView,TextView daysView)
		{
			// The select list fixes the column order, so sun to sat sit at positions 3 to 9 in the
			// checks below.
			Cursor c = db.query_raw("select name,start,end,sun,mon,tue,wed,thu,fri,sat from "+TableTime+" where _id = "+id);
			String dString = "";
			int sum= 0;
			if(c != null && c.moveToFirst())
			{
				int indexstart = c.getColumnIndex("start");
				int indexend = c.getColumnIndex("end");
				timeView.setText(timeRangeString(c.getInt(indexstart), c.getInt(indexend)));
				// Each set day adds its abbreviation and a comma; Monday and Wednesday alone give
				// "M, W, ". A day counts as set only when its flag is exactly 1.
				if(c.getInt(3)==1)
				{
					dString = dString+"Sun, ";
					sum++;
				}
				if(c.getInt(4)==1)
				{
					dString = dString+"M, ";
					sum++;
				}
				if(c.getInt(5)==1)
				{
					dString = dString+"Tu, ";
					sum++;
				}
				if(c.getInt(6)==1)
				{
					dString = dString+"W, ";
					sum++;
				}
				if(c.getInt(7)==1)
				{
					dString = dString+"Th, ";
					sum++;
				}
				if(c.getInt(8)==1)
				{
					dString = dString+"F, ";
					sum++;
				}
				if(c.getInt(9)==1)
				{
					dString = dString+"Sat ";
					sum++;
				}
				// No days set and all seven set are both shown as "Every day", one size above the
				// row's 14sp; the others get 14sp back, as a recycled row may have shown "Every day".
				if(sum==0||sum==7)
				{  dString = " Every day ";
				   daysView.setTextSize(15);
				}
				else
				   daysView.setTextSize(14);
				daysView.setText(dString);
			}
		}
	}
}
