/*
 * Edits one row of table "task3", a rule made of a name, a target, an action and a battery level.
 * When started with the action "Edit" it reuses the id from the "id" extra; otherwise onCreate
 * inserts a temporary row and uses its generated id. Either way, every later write goes to the row
 * whose _id is taskId. onStart rebuilds the form from that row in Edit mode. Each dialog choice,
 * the contact picker result, the seekbar and the cross buttons write straight to the database as
 * the user acts. onStop saves the name last.
 */
package com.Quanolio.Tara.CallBlocker.SystemTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.ADV.Ext.selectContact;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class SystemTask extends Activity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/**
	 * Reassigned to a new dbhelp by most handlers and closed after use; onDestroy closes whichever
	 * instance was opened last.
	 */
	dbhelp db;
	String tag = " SystemTask";
	EditText name;
	Button btnTarget;
	Button btnAction;
	TextView battery_percentage, selectMSG;
	SeekBar seekbar;
	long newIda;
	/**
	 * Shared by every write in the class; each user clears it first so columns from an earlier
	 * update are not carried into the next one.
	 */
	ContentValues cv = new ContentValues();
	String TableTask = "task3";
	boolean isupdate = true;
	AlertDialog alert, targetOptionAlert;
	Cursor tagCursor;
	/**
	 * Held as a string because it is passed to queries as a selection argument. It is also stored
	 * as act_id in the event table and as the target of a contact selection.
	 */
	String taskId;
	int progressBar;
	/**
	 * Each row view is inflated once and then moved in and out of its container. Callers remove it
	 * before adding it again because adding a view that already has a parent throws.
	 */
	View inflt_action, inflt_target;
	ImageButton targetBtn, actionBtn;
	String TableEvent = "event";
	TextView action, target;
	RelativeLayout add_targetRow, add_actionRow;
	Context cxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_task);
		cxt = this;
		battery_percentage = (TextView) findViewById(R.id.tv_battery_percentage);
		selectMSG = (TextView) findViewById(R.id.tv_selectMSG);
		btnTarget = (Button) findViewById(R.id.btn_select_target);
		target = (TextView) findViewById(R.id.tv_noTarget_Battery);
		seekbar = (SeekBar) findViewById(R.id.seekbar_battery);
		btnAction = (Button) findViewById(R.id.btn_selectTask_action);

		inflt_target = View.inflate(getApplicationContext(),
				R.layout.adv2_target_row, null);
		inflt_action = View.inflate(getApplicationContext(),
				R.layout.adv2_action_row, null);

		add_targetRow = (RelativeLayout) findViewById(R.id.layout_selectTask_subtarget);
		add_actionRow = (RelativeLayout) findViewById(R.id.layout_selectTask_subaction);
		name = (EditText) findViewById(R.id.edt_systemTask_name);
		// This replaces the earlier lookup, so target refers to the label inside the inflated
		// target row.
		target = (TextView) inflt_target.findViewById(R.id.tv_target_row_name);
		action = (TextView) inflt_action.findViewById(R.id.tv_action_row_name);

		findViewById(R.id.btn_select_target).setOnClickListener(this);
		findViewById(R.id.btn_selectTask_action).setOnClickListener(this);

		targetBtn = (ImageButton) inflt_target
				.findViewById(R.id.imgbtn_target_row_cross);
		actionBtn = (ImageButton) inflt_action
				.findViewById(R.id.imgbtn_action_row_cross);

		targetBtn.setTag(1);
		actionBtn.setTag(4);

		targetBtn.setOnClickListener(this);
		actionBtn.setOnClickListener(this);

		seekbar.setOnSeekBarChangeListener(this);

		btnTarget.setOnClickListener(this);
		selectMSG.setOnClickListener(this);
		btnAction.setOnClickListener(this);
		taskId = getIntent().getStringExtra("id");
		isupdate = getIntent().getBooleanExtra("isupdate", false);
		Log.i(">>>>>>>>>>>>>>>>>", "======================isupdate>>>>>>>>"
				+ isupdate);
		Log.i(">>>>>>>>>>>>>>>>>", "======================id>>>>>>>>" + taskId);
		Intent intent = getIntent();
		String actionIntent = intent.getAction();
		// compareTo returning 0 means the action is exactly "Edit"; any other action, or none,
		// creates a new row.
		if (actionIntent != null && actionIntent.compareTo("Edit") == 0) {
			taskId = intent.getStringExtra("id");
			Log.i(tag, ">>>...... Edit old task Id" + taskId);
		} else {
			// create a temporary task row to hold the selections
			try {
				db = new dbhelp();
				cv.clear();
				cv.put("type", 2);
				cv.put("name", "temp");
				
				// insert returns the new row id, for example 17, so taskId becomes "17". On
				// failure it returns -1, which would give "-1".
				taskId ="" +  db.myDataBase.insert(TableTask, null, cv);
				Log.i(tag, ">>>...... Create new task temp Id" + taskId);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Also runs when returning from the contact picker, but reloads from the database only in Edit
	 * mode.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		try {
			Intent intent = getIntent();
			String actionIntent = intent.getAction();
			if (actionIntent != null && actionIntent.compareTo("Edit") == 0) {
				taskId = intent.getStringExtra("id");
				int count = 0;
				String tagName ="";
				db = new dbhelp();
				Cursor taskCursor = db.myDataBase.rawQuery("select * from " + TableTask
						+ " where _id = ?", new String[] { "" + taskId });
				// If no row has this id, moveToFirst is false and the form is left empty.
				if (taskCursor != null && taskCursor.moveToFirst()) {
					name.setText(taskCursor.getString(taskCursor.getColumnIndex("name")));
					
					// The battery level is kept as the event column of the event row with type 7
					// whose act_id is this task; onProgressChanged writes the same row.
					String sql ="select event from event where  type = 7 and act_id = ?";
					Cursor eventCursor = db.myDataBase.rawQuery(sql, new String[] { "" + taskId });
					Log.i(tag,"Cursor==="+eventCursor.getCount());
					Log.i(tag,sql);
					if (eventCursor != null && eventCursor.moveToFirst()) {
						Log.i(tag,"progress bar value  " + eventCursor.getInt(0));
						// setProgress calls onProgressChanged when the value changes, so the
						// loaded level is written back to the same event row.
						seekbar.setProgress(eventCursor.getInt(0));
					}else{
						Log.i(">>>>====", "progress bar unload");
					}
					// targettype codes written by this class: 1 contacts, 2 group, 3 unknown, 4
					// all contact, 5 my phone, 6 all incoming. 0 means cleared by the cross
					// button, and no branch below shows a row for it.
					int targetType = taskCursor.getInt(taskCursor.getColumnIndex("targettype"));
					int targetId = taskCursor.getInt(taskCursor.getColumnIndex("target"));
					int actionType = taskCursor.getInt(taskCursor.getColumnIndex("actiontype"));
					int actionId = taskCursor.getInt(taskCursor.getColumnIndex("action"));

					if (targetType == 1) // single cnt target
					{
						// Contact targets are looked up by selection_id equal to the stored target
						// and type 1, the type the picker was given. The row is shown only when at least one contact matches.
						sql = "SELECT contact_id FROM targetcontact WHERE selection_id = "
								+ targetId
								+ " AND type = " + 1;
						Cursor c = db.query_raw(sql);
						if (c != null && c.moveToFirst()) {
							// count is the number of contacts stored under this selection; it
							// stays 0 if none match.
							count = c.getCount();
						}
						if (count > 0) {
							add_targetRow.addView(inflt_target);
							target.setText(count + " contact(s)");
						}
					} else if (targetType == 2) // group
					{
						add_targetRow.addView(inflt_target);
						// If no tag has this id, tagName stays empty and the label reads " Group :
						// ".
						String sql1 =" select tag from tag where _id = "+targetId;
						Cursor c =db.query_raw(sql1);
						if(c !=null && c.moveToFirst())
						{
							tagName =c.getString(0);
						}
						target.setText(" Group : " +tagName);
						
					}else if (targetType == 3) { // Unknown
						add_targetRow.addView(inflt_target);
						target.setText("Unknown Caller");
					}else if (targetType == 5) { // my Phone 
						add_targetRow.addView(inflt_target);
						target.setText("my Phone (Silent)");
					}else if (targetType == 4) { // all contact
						add_targetRow.addView(inflt_target);
						target.setText("All Contact");
					}else if (targetType == 6) { // all Incoming
						add_targetRow.addView(inflt_target);
						target.setText("All Incoming");
					}

					// Only actiontype 1 is shown. An action id outside 1 to 5 leaves txt empty, so
					// the action row is not added.
					if (actionType == 1) {
						String txt = "";
						switch (actionId) {
						case 1:// call block
							txt = "Call Block";
							break;
						case 2:// Call Silent
							txt = "Call Silent";
							break;
						case 3:// Call send to Voi
							txt = "Call send to VOI";
							break;
						case 4:// Call & SMS Block
							txt = "Call & SMS Block";
							break;
						case 5:// SMS Block only
							txt = "SMS Block Only";
							break;
						}
						if (txt.length() > 0) {
							add_actionRow.addView(inflt_action);
							action.setText(txt);
						}
					}
					db.close();
				}				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null)
			db.close();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Its own connection, closed below, so onStart's db stays the one it opened.
		dbhelp db = null;
		try {
			db = new dbhelp();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>" + progress);
		// progress is the seekbar value, for example 40, which is shown as "40%".
		battery_percentage.setText(progress+"%");
		// Acts as an upsert so each task keeps one type 7 event row. Example: the first move to 40
		// inserts (type 7, event 40, act_id taskId); a later move to 41 finds that row and updates
		// it. This runs on every progress step, so dragging writes once per step.
		String seekuery = "select event from event where  type = 7 and act_id = ?";
		Cursor cursorSeek = db.myDataBase.rawQuery(seekuery, new String[] { "" + taskId });
		if(cursorSeek != null && cursorSeek.moveToFirst()){
			Log.i(tag,"=====================update====");
			cv.clear();
			cv.put("type",7);
			cv.put("event", progress);
			cv.put("act_id", taskId);
			db.myDataBase.update("event",cv,"type = " +7+" and act_id = ?", new String[] { "" + taskId });
		}else{
			Log.i(tag,"=insertt= task id ->"+taskId);
			cv.clear();
			cv.put("type",7);
			cv.put("event", progress);
			cv.put("act_id", taskId);
			db.myDataBase.insert("event", null, cv);
			
		}
		
		cursorSeek.close();
		db.close();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Also runs when the contact picker covers this activity, so the name is saved then as well.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);

		try {

			String nameStr = ("" + name.getText().toString());
			Log.i(tag, nameStr);
			// An empty name becomes "Task " plus the id; taskId "17" gives "Task 17". This also
			// replaces the "temp" name given at creation.
			if (nameStr.length() < 1) {
				nameStr = "Task " + taskId;
			}
			// update the task name
			cv.clear();
			cv.put("name", nameStr);
			db = new dbhelp();
			db.myDataBase.update(TableTask, cv, "_id = ?",
					new String[] { "" + taskId });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id. btn_select_target is registered twice with the same listener, so
		// it still runs once per click.
		switch (v.getId()) {
		// Clearing sets both target columns to 0, so onStart shows no target row for this task.
		case R.id.imgbtn_target_row_cross:
			add_targetRow.removeView(inflt_target);
			try {
				db = new dbhelp();
				cv.clear();
				cv.put("targettype", 0);
				cv.put("target", 0);
				db.myDataBase.update(TableTask, cv, "_id = ?",
						new String[] { "" + taskId });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		// Clears the action the same way; actiontype 0 is not shown by onStart.
		case R.id.imgbtn_action_row_cross:
			add_actionRow.removeView(inflt_action);
			try {
				db = new dbhelp();
				cv.clear();
				cv.put("actiontype", 0);
				cv.put("action", 0);
				db.myDataBase.update(TableTask, cv, "_id = ?",
						new String[] { "" + taskId });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.btn_select_target:
			SelectTarget();
			break;

		case R.id.tv_selectMSG:
			Log.i(tag, "MSG");
			break;

		case R.id.btn_selectTask_action:
			selectAction();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			db = new dbhelp();
			Log.i(tag, "======result code+re=====" + resultCode);
			if (resultCode == Activity.RESULT_OK) {
				// 10 is the request code used by selecetTargetContact. Removing before adding
				// shows the row once, whether or not it was already shown.
				if (requestCode == 10) {
					add_targetRow.removeView(inflt_target);
					add_targetRow.addView(inflt_target);
					int count = data.getIntExtra("count", 0);
					target.setText(count + " contact(s)");
					cv.clear();
					cv.put("targettype", 1);
					// The picker was given selectionId = taskId, and onStart looks up
					// targetcontact by selection_id = target. Storing taskId here makes the two
					// match.
					cv.put("target", taskId); // contacts are stored under this task's id
					db.myDataBase.update(TableTask, cv, "_id = ?",
							new String[] { "" + taskId });
				}
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each position is the which index handled by SelectTarget's switch: 0 contacts through 4 all
	 * incoming.
	 */
	private static final String optionList[] = { "Contact(s)", "Group",
			"All Unknown", "All Contact", "All Incoming" };

	/**
	 * Position i is stored as action i + 1 by selectAction; for example "Call & SMS Block" at
	 * index 3 stores 4.
	 */
	private static final String actionList[] = { "Call Block", "Call Silent",
			"Call send to Voi", "Call & SMS Block" ,"SMS Block Only"};

	/**
	 * Choosing an entry cancels the dialog and hands off to the handler for that target type.
	 */
	void SelectTarget() {
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, optionList);
		targetOptionAlert = new AlertDialog.Builder(cxt)
				.setTitle("Step1. Select Target Type")
				.setSingleChoiceItems(arrAdapter, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								targetOptionAlert.cancel();
								switch (which) {
								case 0: // Select Contact(s)
									selecetTargetContact();
									break;
								case 1: // Select Group
									selecetTargetGroup();
									break;
								case 2: // Select Unknown
									selecetUnknown();
									break;
								case 3:
									selectAllContact();
									break;
								case 4:
									selectAllIncoming();
								}
							}
						}).create();
		targetOptionAlert.show();
	}

	
	
	/**
	 * Both extras are passed as strings. The result comes back to onActivityResult under request
	 * code 10.
	 */
	void selecetTargetContact() {
		Intent intent = new Intent(cxt, selectContact.class);
		intent.putExtra("selectionId", ""+taskId);
		intent.putExtra("selectionType", "1");
		startActivityForResult(intent, 10);
	}

	/**
	 * db and tagCursor are kept in fields because the dialog listener reads the cursor and closes
	 * db after the user picks.
	 */
	void selecetTargetGroup() {
		try {

			cv.clear();
			db = new dbhelp();
			// In SQLite, "limit 3,1024" means an offset of 3 and at most 1024 rows.
			String sql = " select * from tag where 1 limit 3,1024"; // skip the first three tags
			tagCursor = db.query_raw(sql);

			SimpleCursorAdapter adapter = new SimpleCursorAdapter(cxt,
					android.R.layout.simple_spinner_dropdown_item, tagCursor,
					new String[] { "tag" },
					new int[] { android.R.id.text1 });

			targetOptionAlert = new AlertDialog.Builder(cxt)
					.setTitle("Select Target : A Group")
					.setSingleChoiceItems(adapter, -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									targetOptionAlert.cancel();
									// which is the list position, and the adapter lists the cursor
									// rows in order. Column 0 is read as the tag id and column 1
									// as its name.
									tagCursor.moveToPosition(which);
									int tagId = tagCursor.getInt(0);
									String tagName = tagCursor.getString(1);

									cv.clear();
									cv.put("_id", taskId);
									cv.put("targettype", 2); // group
									cv.put("target", tagId);

									db.myDataBase
											.update(TableTask, cv, "_id = ?",
													new String[] { "" + taskId });
									add_targetRow.removeView(inflt_target);
									add_targetRow.addView(inflt_target);
									target.setText("Group : " + tagName);
									db.close();
								}
							}).create();
			targetOptionAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores targettype 3 with no specific target, then shows the row again. selectAllContact and
	 * selectAllIncoming follow the same steps with codes 4 and 6.
	 */
	void selecetUnknown() {
		try {
			db = new dbhelp();
			cv.clear();
			cv.put("targettype", 3);
			cv.put("target", 0);
			db.myDataBase.update(TableTask, cv, "_id = ?",
					new String[] { "" + taskId });
			add_targetRow.removeView(inflt_target);
			add_targetRow.addView(inflt_target);
			target.setText("Unknown Caller");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void selectAllContact() {
		try {
			db = new dbhelp();
			cv.clear();
			cv.put("targettype", 4);
			cv.put("target", 0);
			db.myDataBase.update(TableTask, cv, "_id = ?",
					new String[] { "" + taskId });
			add_targetRow.removeView(inflt_target);
			add_targetRow.addView(inflt_target);
			target.setText("All Contact");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	void selectAllIncoming() {
		try {
			db = new dbhelp();
			cv.clear();
			cv.put("targettype", 6);
			cv.put("target", 0);
			db.myDataBase.update(TableTask, cv, "_id = ?",
					new String[] { "" + taskId });
			add_targetRow.removeView(inflt_target);
			add_targetRow.addView(inflt_target);
			target.setText("All Incoming");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores code 5 and sets the label text without adding the target row to its container.
	 */
	void selecetTargetMyPhone() {
		try {
			db = new dbhelp();
			cv.clear();
			cv.put("targettype", 5);
			cv.put("target", 0);
			db.myDataBase.update(TableTask, cv, "_id = ?",
					new String[] { "" + taskId });
			target.setText("my Phone (Silent)");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every choice stores actiontype 1 with an action of which + 1, then shows the action row with
	 * the matching label.
	 */
	void selectAction() {
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, actionList);
		targetOptionAlert = new AlertDialog.Builder(cxt)
				.setTitle("Step1. Select Target Type")
				.setSingleChoiceItems(arrAdapter, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								targetOptionAlert.cancel();
								try {
									db = new dbhelp();
									cv.clear();
									cv.put("actiontype", 1);
									String txt = "";
									add_actionRow.removeView(inflt_action);
									add_actionRow.addView(inflt_action);

									switch (which) {
									case 0: // Select Call Block
										cv.put("action", 1);
										txt = "Call Block";
										break;
									case 1: // Select Call Silent
										cv.put("action", 2);
										txt = "Call Silent";
										break;
									case 2: // Select Call send to Voi
										cv.put("action", 3);
										txt = "Call send to VOI";
										break;
									case 3: // Call & SMS Block
										cv.put("action", 4);
										txt = "Call & SMS Block";
										break;
									case 4: // SMS Block only
										cv.put("action", 5);
										txt = "SMS Block Only";
										break;
									}
									db.myDataBase.update(TableTask, cv,
											"_id = ?", new String[] { "" + taskId });
									action.setText(txt);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).create();
		targetOptionAlert.show();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 inserts one battery row for each value from 1 to 100. The put replaces the
		// single "value" key on each pass, so cv holds one column per insert. Both branches return
		// false.
		if (item.getItemId() == 0) {
			// fill the battery table with the values 1 to 100
			try {
				db = new dbhelp();
				cv.clear();
				for (int i = 1; i <= 100; i++) {
					cv.put("value", i);
					db.myDataBase.insert("battery", null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.i(tag, "Sorry== Data Base inserting Exception==========");
		}
		return false;
	}
}
