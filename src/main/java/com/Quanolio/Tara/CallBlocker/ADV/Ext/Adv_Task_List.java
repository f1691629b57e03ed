/*
 * Lists the tasks of type 1 from task3 through a toggle-capable adapter and opens the editor for a
 * new or a tapped task. It opens the editor at once when there are no tasks. A master toggle sets
 * isenable on all type 1 tasks and requeries the list. Each stop starts the event manager service
 * and sends a broadcast so that the stored tasks get picked up. The options menu opens related
 * screens, chosen by item title.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.ADV.Int.eveManSer;
import com.Quanolio.Tara.CallBlocker.CBX.addContactTag;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class Adv_Task_List extends Activity {
	Context cxt;
	Button taskButton;
	dbhelp db;
	Cursor cursor;	
	ToggleButton togBtn;	
	ListAdapter listadapter;	
	String TableTask = "task3";
	TextView tvDisable;
	Intent i;
	long id;
	String tag = "Adv_Task_List";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv2_tasklv);
		
		cxt = this;
		// Sends this broadcast every time the list is created.
		sendBroadcast(new Intent("com.Quanolio.User"));
		
		ListView listview =  (ListView)findViewById(R.id.lv_tasklv_showTask);
		togBtn = (ToggleButton)findViewById(R.id.togbtn_tasklv_enableDis);
		 tvDisable = (TextView)findViewById(R.id.tv_tasklv_disAllTsk);
		try {
			db = new dbhelp();
			
			// The cursor stays open for the adapter and is requeried after a toggle and in
			// onResume.
			cursor = db.query_raw("select * from task3 where type = 1");			
						
			// no tasks yet: open the editor straight away
			if(cursor.getCount() <= 0)
			{
				Intent i = new Intent(cxt,Adv_Task_Edit3.class);
				startActivity(i);
			}
				
			listview.setFastScrollEnabled(true);
			// The adapter also receives the helper, which stays open until onDestroy.
			CreateToggleListAdapter mycursorAdapter = new CreateToggleListAdapter(
					cxt,	cursor, db );
			listview.setAdapter(mycursorAdapter);
		}
		catch(Exception excp)
		{
			excp.printStackTrace();
		}

		taskButton = (Button)findViewById(R.id.btn_tasklv_addTask);
		taskButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				Intent i = new Intent(cxt,Adv_Task_Edit3.class);				
				startActivity(i);
			}						
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(cxt,Adv_Task_Edit3.class);
				// The row id goes as a string extra with action "Edit", as the row's name sends it.
				i.setAction("Edit");
				// arg3 is the row's _id from the cursor, passed on as a string.
				i.putExtra("id",""+arg3);
				startActivity(i);
			}
			
		});		
		setTitle("Select Task");
		
		String sql = "select * from " + TableTask + " where type = 1 and isenable = 1";
		Cursor c = db.query_raw(sql);
		// The toggle is checked if any task is enabled. It is set before its listener is attached,
		// so this first setChecked writes nothing.
		if (c != null && c.getCount() > 0)
			{
			togBtn.setChecked(true);
			tvDisable.setText("Disable All Task");
			}
		
		togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ContentValues cv = new ContentValues();
				cv.clear();
				// Applies the toggle state to every type 1 task at once.
				cv.put("isenable",isChecked);
				long l = db.myDataBase.update(TableTask, cv, "type = 1", null);				
				cursor.requery();
				
				if (isChecked)
					tvDisable.setText("Disable All Task");
				else
					tvDisable.setText("Enable All Task");
			}
		});
		
	}
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	protected void onResume() {
		super.onResume();
		// Refreshes the list when returning from the editor or another screen.
		cursor.requery();
	}
	protected void onStop() {
		
		// Runs on every stop, so task changes made here or in the editor reach the event manager.
		eveManSer.start(this);
		sendBroadcast(new Intent("com.Quanolio.eve_E"));
		EasyTracker.getInstance().activityStop(this);
		super.onStop();		
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids are not used. onOptionsItemSelected compares titles.
		menu.add(0, 1, 0, "Location");
		menu.add(0, 2, 0, "Time");
		menu.add(0, 3, 0, "Manage Group");
		menu.add(0, 4, 0, "Settings");
		menu.add(0, 5, 0, "Buy");
		menu.add(0, 6, 0, "Review");
		return super.onCreateOptionsMenu(menu);
	}
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			// Items are matched by their exact title text. A "DBCOPY" title asks the helper to
			// copy the database file.
			if (item.getTitle().toString().compareTo("DBCOPY") == 0) {
				try {
					dbhelp db = new dbhelp();
					if (db.DBCopy()) {
						Toast.makeText(getApplicationContext(),
								"DB File Copied", Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (item.getTitle().toString().compareTo("Settings") == 0) {

				Intent i = new Intent(this, NotificationPreference.class);
				startActivity(i);
			} else if (item.getTitle().toString().compareTo("Location") == 0) {
				Intent i = new Intent(this, DisplayLocLv.class);
				startActivity(i);
			} else if (item.getTitle().toString().compareTo("Time") == 0) {
				Intent i = new Intent(this, DisplayTimeLv.class);
				startActivity(i);
			} else if (item.getTitle().toString().compareTo("Buy") == 0) {
				// Opens the store page of a fixed package id through the market URI scheme.
				Uri marketUri = Uri
						.parse("market://details?id=com.example.CBX.Adv");
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW).setData(marketUri);
				Toast.makeText(cxt,
						"Buy, Install Paid app & Uninstall this app, later ;).", Toast.LENGTH_LONG)
						.show();
				startActivity(marketIntent);
			} else if (item.getTitle().toString().compareTo("Review") == 0) {
				// Opens the store page of this app's own package.
				String pkgName = getPackageName();
				Uri marketUri = Uri.parse("market://details?id=" + pkgName);
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW).setData(marketUri);
				Toast.makeText(cxt, "Please Rate and Comment.",
						Toast.LENGTH_LONG).show();
				startActivity(marketIntent);
			}  
			else if (item.getTitle().toString().compareTo("Manage Group") == 0) {
				Intent i = new Intent(this, addContactTag.class);
				startActivity(i);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Returns true for every item, so the selection counts as handled even when no title
		// matches.
		return true;
	}

	
	protected void onDestroy() {
		super.onDestroy();
		if (db != null)
			db.close();
	}
	

}
