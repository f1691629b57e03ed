/*
 * Builds one scheduled task while the user edits it. On creation it inserts a temporary row into
 * task3 (type 1, name "temp") and keeps its id in taskId. Target and action choices update that
 * row's columns. Time and location choices replace rows in the event table that point back to the
 * task through act_id, with type 1 for time and type 5 for location. Each choice also moves a
 * prebuilt summary row view into its container, and that row's cross button removes the view and
 * clears or deletes the stored choice. The name is written when the activity stops.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class Adv_Task_Create3 extends Activity implements View.OnClickListener {
	String TAG = "Create SHD Task";
	/**
	 * task3 holds the task rows; event holds the time and location conditions linked to a task
	 * through act_id.
	 */
	String TableTask = "task3",
			TableEvent = "event";
	dbhelp db;
	/**
	 * Each summary row is inflated once and reused. Choosing something attaches it to its
	 * container, and the cross button detaches it again.
	 */
	View inflt_target, inflt_time, inflt_location, inflt_action;
	RelativeLayout add_targetRow, add_timeRow, add_locationRow, add_actionRow;
	TextView target,
			timeName, timeDay, timeRange,
			locName, locAddress, action;
	ImageButton targetBtn, timeBtn,  locationBtn, actionBtn;
	EditText name;
	Spinner locRange;
	ToggleButton locONEnterExit;
	long taskId;
	/**
	 * Shared by every handler, so each one clears it before filling it. Without the clear, a
	 * column such as the _id put by the group chooser would be carried into the next update.
	 */
	ContentValues cv = new ContentValues();
	Cursor groupCursor;
	Context cxt;
	AlertDialog targetOptionAlert;
	/**
	 * The index of the chosen item picks the case in SelectTarget: 0 opens the contact chooser, 1
	 * the group chooser and 2 sets "my phone".
	 */
	private static final String optionList[] = {"Contact(s)", "Group", "My Phone (Slient)" };
	/**
	 * The chosen index i is stored as action i+1 in selectAction.
	 */
	private static final String actionList[] = {"Call and SMS Block", "Call Silent", "Call send to Voi"};
	/**
	 * Row id of the event row most recently inserted by onActivityResult.
	 */
	long newIda;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv2_select_task3);

		cxt = this;
		// The rows are inflated detached, with no parent, so nothing shows until a choice adds
		// them to a container.
		inflt_target = View.inflate(getApplicationContext(), R.layout.adv2_target_row, null);
		inflt_time = View.inflate(getApplicationContext(), R.layout.adv2_time_row, null);
		inflt_location = View.inflate(getApplicationContext(), R.layout.adv2_location_row3, null);
		inflt_action = View.inflate(getApplicationContext(), R.layout.adv2_action_row, null);

		add_targetRow = (RelativeLayout) findViewById(R.id.layout_selectTask_subtarget);
		add_timeRow = (RelativeLayout) findViewById(R.id.layout_selectTask_subTime);
		add_locationRow = (RelativeLayout) findViewById(R.id.layout_selectTask_sublocation);
		add_actionRow = (RelativeLayout) findViewById(R.id.layout_selectTask_subaction);

		name = (EditText) findViewById(R.id.edt_selectTask_name);
		
		target = (TextView) inflt_target.findViewById(R.id.tv_target_row_name);
		timeName = (TextView) inflt_time.findViewById(R.id.tv_time_row_name);
		timeRange = (TextView) inflt_time.findViewById(R.id.tv_time_row_time);
		timeDay = (TextView) inflt_time.findViewById(R.id.tv_time_row_day);
		locName = (TextView) inflt_location.findViewById(R.id.tv_location_row_name);
		locAddress = (TextView) inflt_location.findViewById(R.id.tv_location_row_address);
		action = (TextView) inflt_action.findViewById(R.id.tv_action_row_name);

		findViewById(R.id.btn_select_target).setOnClickListener(this);
		findViewById(R.id.btn_select_time).setOnClickListener(this);
		findViewById(R.id.btn_selectTask_location).setOnClickListener(this);
		findViewById(R.id.btn_selectTask_action).setOnClickListener(this);

		targetBtn = (ImageButton) inflt_target.findViewById(R.id.imgbtn_target_row_cross);
		timeBtn = (ImageButton) inflt_time.findViewById(R.id.imgbtn_time_row_cross);
		locationBtn = (ImageButton) inflt_location.findViewById(R.id.imgbtn_location_row_cross);
		actionBtn = (ImageButton) inflt_action.findViewById(R.id.imgbtn_action_row_cross);
		
		// The tags number the rows 1 to 4, but onClick branches on view ids, not on these tags.
		targetBtn.setTag(1);
		timeBtn.setTag(2);
		locationBtn.setTag(3);
		actionBtn.setTag(4);
		targetBtn.setOnClickListener(this);
		timeBtn.setOnClickListener(this);
		locationBtn.setOnClickListener(this);
		actionBtn.setOnClickListener(this);


		// create a temporary task row that is filled in while the user edits
		try {
			db = new dbhelp();
			cv.clear();
			cv.put("type", 1);
			cv.put("name", "temp");
			// insert returns the new row id, or -1 if it fails. If an exception is thrown, taskId
			// keeps its default of 0. Every later update and every event's act_id is keyed on this
			// value.
			taskId = db.myDataBase.insert(TableTask, null, cv);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever helper was assigned to the field last.
		if (db !=null) db.close();
	}

	protected void onStop() {
		super.onStop();
		try {
			String nameStr = name.getText().toString();
			// An empty name falls back to the id, so taskId 42 gives "Task 42".
			if (nameStr.length() < 1)
				nameStr = "Task " + taskId;
			cv.clear();
			cv.put("name", nameStr);
			// a helper of its own: the field may hold the open group chooser's helper
			dbhelp db = new dbhelp();
			long l = db.myDataBase.update(TableTask, cv, "_id = " + taskId, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		EasyTracker.getInstance().activityStop(this);
	}

	public void onClick(View v) {

		// The four select buttons open a chooser. The four cross buttons detach their row and undo
		// the stored choice, each with its own short-lived helper.
		if (v.getId() == R.id.btn_select_target) // target
		{
			SelectTarget();
		} else if (v.getId() == R.id.btn_select_time) // time
		{
			Intent i = new Intent(cxt, DisplayTimeLv.class);
			// Request codes 10 (contacts), 20 (time) and 30 (location) are matched in
			// onActivityResult.
			startActivityForResult(i, 20);

		} else if (v.getId() == R.id.btn_selectTask_location) // location
		{
			Intent i = new Intent(cxt, DisplayLocLv.class);
			startActivityForResult(i, 30);

		}else if (v.getId() == R.id.btn_selectTask_action) // action
		{
			selectAction();

		} else if (v.getId() == R.id.imgbtn_target_row_cross) // cross target
																	// row
		{
			add_targetRow.removeView(inflt_target);
			try {
				db = new dbhelp();
				cv.clear();
				// Resetting targettype and target to 0 marks the task as having no target.
				cv.put("targettype", 0);
				cv.put("target", 0);
				long l = db.myDataBase.update(TableTask, cv, "_id = ?",
						new String[] { "" + taskId });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() ==  R.id.imgbtn_action_row_cross) {
			add_actionRow.removeView(inflt_action);
			try {
				db = new dbhelp();
				cv.clear();
				cv.put("actiontype", 0);
				cv.put("action", 0);
				long l = db.myDataBase.update(TableTask, cv, "_id = ?",
						new String[] { "" + taskId });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (v.getId() == R.id.imgbtn_time_row_cross) { // cross time row

			add_timeRow.removeView(inflt_time);
			try {
				db = new dbhelp();
				// Deletes every time condition (event type 1) for this task, not only the one
				// shown.
				long l = db.myDataBase.delete(TableEvent,
						"type = 1" + " and act_id=" + taskId, null);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (v.getId() == R.id.imgbtn_location_row_cross) // cross
																			// location
																			// row
		{
			add_locationRow.removeView(inflt_location);
			try {
				db = new dbhelp();
				// Location conditions are event rows of type 5 for this task.
				long l = db.myDataBase
						.delete(TableEvent, "type = 5"
								+ " and act_id=" + taskId, null);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The helper is opened before the result code is checked, so a cancelled result still
			// opens and closes it. An exception skips the close.
			db = new dbhelp();
			if (resultCode == RESULT_OK) {
				if (requestCode == 10) // call contact
				{
					// Removing first makes sure the row is attached exactly once. addView throws
					// if the view already has a parent.
					add_targetRow.removeView(inflt_target);
					add_targetRow.addView(inflt_target);
					// A missing count gives 0. A count of 3 shows "3 contact".
					int count = data.getIntExtra("count", 0);
					target.setText(count + " contact");
					cv.clear();
					cv.put("targettype", 1);
					// The target column stores the task's own id, the same value passed as
					// selectionId to the contact chooser.
					cv.put("target", taskId);
					long l = db.myDataBase.update(TableTask, cv, "_id = ?",
							new String[] { "" + taskId });
				} else if (requestCode == 20) // time
				{							
					add_timeRow.removeView(inflt_time);
					add_timeRow.addView(inflt_time);
					long id = data.getLongExtra("TimeIVId", 0);
					String TimeIVName = data.getStringExtra("TimeIVName");					
					timeName.setText(TimeIVName);					
					// Deleting before inserting keeps at most one time condition per task, so a
					// new choice replaces the old one.
					db.myDataBase.delete(
							TableEvent, "type = 1" + " and act_id="
									+ taskId, null);
					cv.clear();
					// The type is written as the string "1", while the delete filters on the
					// number 1.
					cv.put("type", "" + 1);
					cv.put("event", id);
					cv.put("act_id", taskId);
					newIda = db.myDataBase.insert(
							TableEvent, null, cv);
				} else if (requestCode == 30) { // location
					add_locationRow.removeView(inflt_location);
					add_locationRow.addView(inflt_location);
					// The boxed Long is unboxed into the ContentValues put, and a missing extra
					// gives 0.
					Long id = data.getLongExtra("LocId", 0);
					String LocName = data.getStringExtra("LocName");
					String LocAddress = data.getStringExtra("LocAddress");
					locName.setText(LocName);
					locAddress.setText(LocAddress);					
					db.myDataBase.delete(
							TableEvent, "type = 5" + " and act_id="
									+ taskId, null);
					cv.clear();
					cv.put("type", "" + 5);
					cv.put("event", id);
					cv.put("act_id", taskId);
					newIda = db.myDataBase.insert(
							TableEvent, null, cv);

				}
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a single-choice list. Picking an item closes the dialog and hands off to the matching
	 * target method.
	 */
	void SelectTarget() {
		ArrayAdapter<String> arrAdapter = 
					new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, optionList);
			
			targetOptionAlert = new AlertDialog.Builder(cxt)
					.setTitle("Step1. Select Target Type")
					.setSingleChoiceItems(arrAdapter, -1, new DialogInterface.OnClickListener() {
										
						public void onClick(DialogInterface dialog, int whichButton) {
							// Closes the chooser before the next step opens its own dialog or
							// activity.
							targetOptionAlert.cancel();
							switch (whichButton) {
							case 0://Call Contact
							{								
								selecetTargetContact();
								break;
							}
							
							case 1://Call via Group
							{								
								selecetTargetGroup();
								break;
							}
							// The last case needs no break.
							case 2:
							{
								//My Phone
								selecetTargetMyPhone();								
							}
							}							
						}
					}).create();
			targetOptionAlert.show();
		}
	void selecetTargetContact()
	{
		// The task id and the selection type 1 are passed as strings.
		Intent i = new Intent(cxt, selectContact.class);
		i.putExtra("selectionId", "" + taskId);
		i.putExtra("selectionType", "" + 1);
		startActivityForResult(i, 10);
	}
	void selecetTargetGroup()
	{
		try {
			cv.clear();
			db = new dbhelp();
			// The offset 3 skips the first three tag rows and returns up to 1024 rows after them.
			String sql = " select * from tag where 1 limit 3,1024";
			// The cursor and the helper are kept in fields so that the click handler can still
			// read the chosen row and write the update later.
			groupCursor = db.query_raw(sql);
			SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(
					cxt,
					android.R.layout.simple_spinner_dropdown_item,
					groupCursor, new String[] { "tag" },
					new int[] { android.R.id.text1 });

			targetOptionAlert = new AlertDialog.Builder(cxt)
					.setTitle("Select Target : A Group")
					.setSingleChoiceItems(cursorAdapter, -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									
									targetOptionAlert.cancel();
									int tagId;
									String tagName;
									// The list position equals the cursor position. Column 0 is
									// read as the tag id and column 1 as its name, by their order
									// in "select *".
									groupCursor.moveToPosition(whichButton);
									tagId = groupCursor.getInt(0);
									tagName = groupCursor.getString(1);
									cv.clear();
									// _id is set to taskId itself, so the row's key is left
									// unchanged by the update.
									cv.put("_id", taskId);
									cv.put("targettype", 2);
									cv.put("target", tagId);
									long l = db.myDataBase
											.update(TableTask, cv,
													"_id = " + taskId, null);
									add_targetRow
											.removeView(inflt_target);
									add_targetRow
											.addView(inflt_target);
									target.setText("Group : "
											+ tagName);
									// The helper is closed only once a group has been picked.
									db.close();

								}

								
							}).create();
			targetOptionAlert.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	void selecetTargetMyPhone()
	{
		try {
			db = new dbhelp();
			cv.clear();
			// Target type 5 with target 0 stands for the phone itself, with no contact or group.
			cv.put("targettype", 5);
			cv.put("target", 0);
			long l = db.myDataBase.update(TableTask, cv,
					"_id = " + taskId, null);
			add_targetRow.removeView(inflt_target);
			add_targetRow.addView(inflt_target);
			target.setText("my Phone (Silent)");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Each action choice sets actiontype 1 and an action code from 1 to 3, then shows a label for
	 * it.
	 */
	void selectAction() {
		ArrayAdapter<String> arrAdapter = 
				new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, actionList);
		
		targetOptionAlert = new AlertDialog.Builder(cxt)
		.setTitle("Step1. Select Target Type")
		.setSingleChoiceItems(arrAdapter, -1, new DialogInterface.OnClickListener() {
							
			public void onClick(DialogInterface dialog, int whichButton) {
				targetOptionAlert.cancel();
				try {
					db = new dbhelp();
					cv.clear();
					cv.put("actiontype", 1);
					String txt = "";
					add_actionRow.removeView(inflt_action);
					add_actionRow.addView(inflt_action);
					switch (whichButton) {
					case 0://Call Block
					{								
						// Index 0 gives action 1. The labels set here differ from the list text.
						cv.put("action", 1);
						txt = "Call Block";
						break;
					}
					case 1://Call Silent
					{	
						cv.put("action", 2);
						txt = "Call Silent";
						break;
					}
					case 2://send To Voi
					{	
						cv.put("action", 3);
						txt = "Call send to VOI";
						break;
					}
					
					}
					
					// If the index matches no case, actiontype is still written and the label
					// stays empty.
					long l = db.myDataBase.update(TableTask, cv,
							"_id = " + taskId, null);
					action.setText(txt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		}).create();
		targetOptionAlert.show();
}


}
