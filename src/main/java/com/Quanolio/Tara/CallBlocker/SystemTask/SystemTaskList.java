/*
 * Lists the rows of table task3 whose type is 2 and lets the user add them, edit them, or switch
 * them all on or off. onCreate queries those rows through dbhelp, hands the cursor to
 * SystemTaskToggleCursorAdapter, and wires up the add button, row clicks and master toggle; these
 * either open SystemTask or write isenable. The one cursor is shared with the adapter and
 * requeried in onResume and after the master toggle, so the list shows edits made elsewhere. The
 * options menu picks a screen or market page by item title, and onStop calls eveManSer.start and
 * sends a broadcast each time the screen is left.
 */
package com.Quanolio.Tara.CallBlocker.SystemTask;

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
import com.Quanolio.Tara.CallBlocker.ADV.Ext.DisplayLocLv;
import com.Quanolio.Tara.CallBlocker.ADV.Ext.DisplayTimeLv;
import com.Quanolio.Tara.CallBlocker.CBX.addContactTag;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class SystemTaskList extends Activity {
	Cursor cursor;
	ListAdapter listadapter;
	Context cxt;
	Button taskButton;
	ToggleButton togBtn;
	dbhelp db;
	long id;
	Intent i;
	TextView tvDisable;
	/**
	 * Table name used by the master toggle query and update; the first query in onCreate spells it
	 * out literally.
	 */
	String TableTask = "task3";
	String tag = "Adv_Task_List";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv2_tasklv);
		cxt = this;
		sendBroadcast(new Intent("com.Quanolio.User"));
		ListView listview = (ListView) findViewById(R.id.lv_tasklv_showTask);
		togBtn = (ToggleButton) findViewById(R.id.togbtn_tasklv_enableDis);
		tvDisable = (TextView) findViewById(R.id.tv_tasklv_disAllTsk);
		try {
			db = new dbhelp();
			// This cursor field is shared with the adapter and requeried later, so it stays open
			// for the activity's lifetime.
			cursor = db.query_raw("select * from task3 where type = 2");
			// No system task yet: open the editor directly
			if (cursor.getCount() <= 0) {
				// The list below is still built on the empty cursor, so tasks saved in SystemTask
				// appear when onResume requeries it.
				Intent intent = new Intent(cxt, SystemTask.class);
				startActivity(intent);
			}

			listview.setFastScrollEnabled(true);
			SystemTaskToggleCursorAdapter mycursorAdapter =
					new SystemTaskToggleCursorAdapter(cxt, cursor, db);
			listview.setAdapter(mycursorAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
		taskButton = (Button) findViewById(R.id.btn_tasklv_addTask);
		taskButton.setText("Create Low Battery Call Block Task");
		taskButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, SystemTask.class);
				startActivity(intent);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent = new Intent(cxt, SystemTask.class);
				// For a CursorAdapter this id is the row's _id value; it goes as the row's name sends it.
				intent.setAction("Edit");
				intent.putExtra("id", "" + id);
				startActivity(intent);
			}

		});
		setTitle("System Task");

		// The master toggle starts checked when at least one system task is enabled; for example,
		// three tasks with one enabled give a checked toggle labelled "Disable All Task". With
		// none enabled, the toggle and label keep their layout defaults.
		String sql = "select * from " + TableTask + " where type = 2 and isenable = 1";

		Cursor c = db.query_raw(sql);
		if (c != null && c.getCount() > 0) {
			togBtn.setChecked(true);
			tvDisable.setText("Disable All Task");
		}

		// Enables or disables all system tasks at once
		togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				ContentValues cv = new ContentValues();
				cv.clear();
				cv.put("isenable", isChecked);
				// The type = 2 clause changes every listed system task in one update, matching the
				// rows shown in the list.
				db.myDataBase.update(TableTask, cv, "type = 2", null);

				// Requerying rebinds each row toggle to the new isenable value; bindView detaches
				// its listener first, so this rebind does not write each row again.
				cursor.requery();

				if (isChecked) {
					tvDisable.setText("Disable All Task");
				} else {
					tvDisable.setText("Enable All Task");
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up rows that SystemTask added or edited while this screen was hidden.
		cursor.requery();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		// Runs before super.onStop whenever the screen is left, including when opening SystemTask.
		eveManSer.start(this);
		sendBroadcast(new Intent("com.Quanolio.eve_E"));
		EasyTracker.getInstance().activityStop(this);

		super.onStop();
	}

	/**
	 * Items are matched by title in onOptionsItemSelected, so a title here must stay identical to
	 * its string there; the ids are not read.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Location");
		menu.add(0, 2, 0, "Time");
		menu.add(0, 3, 0, "Manage Group");
		menu.add(0, 4, 0, "Settings");
		menu.add(0, 5, 0, "Buy");
		menu.add(0, 6, 0, "Review");
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		Intent intent;
		try {

			// compareTo == 0 means exact, case-sensitive equality of the title string.
			if (item.getTitle().toString().compareTo("DBCOPY") == 0) {
				try {
					dbhelp db = new dbhelp();
					if (db.DBCopy()) {
						Toast.makeText(
								getApplicationContext(),
								"DB File Copied",
								Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (item.getTitle().toString().compareTo("Settings") == 0) {
				intent = new Intent(this, NotificationPreference.class);
				startActivity(intent);
			}
			else if (item.getTitle().toString().compareTo("Location") == 0) {
				intent = new Intent(this, DisplayLocLv.class);
				startActivity(intent);
			}
			else if (item.getTitle().toString().compareTo("Time") == 0) {
				intent = new Intent(this, DisplayTimeLv.class);
				startActivity(intent);
			} else if (item.getTitle().toString().compareTo("Buy") == 0) {
				Uri marketUri = Uri.parse("market://details?id=com.example.paidapp");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
				Toast.makeText(cxt, "Buy, Install Paid app & Uninstall this app, later ;).", Toast.LENGTH_LONG)
						.show();
				startActivity(marketIntent);
			} else if (item.getTitle().toString().compareTo("Review") == 0) {
				final String pkgName = getPackageName();
				Uri marketUri = Uri.parse("market://details?id=" + pkgName);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
				Toast.makeText(cxt, "Please Rate and Comment.", Toast.LENGTH_LONG).show();
				startActivity(marketIntent);
			} else if (item.getTitle().toString().compareTo("Manage Group") == 0) {
				intent = new Intent(this, addContactTag.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns true for every item, matched or not, so the selection always counts as handled.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// db is null when the dbhelp constructor threw in onCreate.
		if (db != null) {
			db.close();
		}
	}

}
