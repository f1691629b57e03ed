/*
 * Builds one task row step by step. onCreate inserts a placeholder task (type 1, name "temp") and
 * keeps its id in taskId, and each later choice updates that same row. The target comes from a
 * type dialog, the time from DisplayTimeLv (request 20, stored as shd_id) and the location from
 * DisplayLocLv (request 30, stored as loc_id). Contact targets go through selectContact (request
 * 10) and are linked by taskId. The shared cv is cleared before every write, and db is reopened
 * before each write because earlier steps close it.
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

@SuppressWarnings("deprecation")
public class Adv_Task_Create extends Activity implements View.OnClickListener {

	TextView target, timeName, timeRange, timeDay, locName, locAddress, action;
	Spinner locRange;
	ToggleButton locONEnterExit;
	Cursor groupCursor;
	Context cxt;
	dbhelp db;
	ContentValues cv;
	String TAG = "Create SHD Task";
	/**
	 * This holds the row count that update returns for the time result, not a new id.
	 */
	long newIda;
	String TableTask = "task";
	long taskId;
	ImageButton targetBtn, timeBtn, locationBtn, actionBtn;
	AlertDialog targetOptionAlert;
	EditText name;

	/**
	 * The position in this array is the which index that SelectTarget switches on: 0 contacts, 1
	 * group, 2 phone.
	 */
	private static final String[] optionList = { "Contact(s)", "Group",
			"My Phone (Slient)" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv2_select_task);
		cxt = this;
		cv = new ContentValues();
		/*
		 * Inflate into constrained Relative Layout
		 */
		View inflt_target = View.inflate(getApplicationContext(),
				R.layout.adv2_target_row, null);
		View inflt_time = View.inflate(getApplicationContext(),
				R.layout.adv2_time_row, null);
		View inflt_location = View.inflate(getApplicationContext(),
				R.layout.adv2_location_row, null);
		View inflt_action = View.inflate(getApplicationContext(),
				R.layout.adv2_action_row, null);

		RelativeLayout add_targetRow = new RelativeLayout(cxt);
		RelativeLayout add_timeRow = new RelativeLayout(cxt);
		RelativeLayout add_locationRow = new RelativeLayout(cxt);
		RelativeLayout add_actionRow = new RelativeLayout(cxt);

		add_targetRow = (RelativeLayout) findViewById(R.id.layout_selectTask_subtarget);
		add_timeRow = (RelativeLayout) findViewById(R.id.layout_selectTask_subTime);
		add_locationRow = (RelativeLayout) findViewById(R.id.layout_selectTask_sublocation);
		add_actionRow = (RelativeLayout) findViewById(R.id.layout_selectTask_subaction);

		/*
		 * Finally add inflated VIEWS into *Relative Layout
		 */
		add_targetRow.addView(inflt_target);
		add_timeRow.addView(inflt_time);
		add_locationRow.addView(inflt_location);
		add_actionRow.addView(inflt_action);

		/*
		 * 
		 * Assign VIEWs
		 */
		name = (EditText) findViewById(R.id.edt_task_name);
		target = (TextView) inflt_target.findViewById(R.id.tv_target_row_name);
		/*
		 * TIME
		 */
		timeName = (TextView) inflt_time.findViewById(R.id.tv_time_row_name);
		timeRange = (TextView) inflt_time.findViewById(R.id.tv_time_row_time);
		timeDay = (TextView) inflt_time.findViewById(R.id.tv_time_row_day);
		/*
		 * LOCATION
		 */
		locName = (TextView) inflt_location
				.findViewById(R.id.tv_location_row_name);
		locAddress = (TextView) inflt_location
				.findViewById(R.id.tv_location_row_address);
		locRange = (Spinner) inflt_location.findViewById(R.id.spin_location_row_rang);
		locONEnterExit = (ToggleButton) inflt_location
				.findViewById(R.id.togbtn_location_row);

		/*
		 * ACTION
		 */
		action = (TextView) inflt_action.findViewById(R.id.tv_task_action_actionname);
		/*
		 * Add on Click Listener to 'Select' Button
		 */
		findViewById(R.id.btn_select_target).setOnClickListener(this);
		findViewById(R.id.btn_select_time).setOnClickListener(this);
		findViewById(R.id.btn_selectTask_location).setOnClickListener(this);
		findViewById(R.id.btn_selectTask_action).setOnClickListener(this);
		/*
		 * Add on Click Listener to CROSS Button
		 */

		/*
		 * FIRST : assign ImageButton
		 */
		targetBtn = (ImageButton) inflt_target.findViewById(R.id.imgbtn_target_row_cross);
		timeBtn = (ImageButton) inflt_time.findViewById(R.id.imgbtn_time_row_cross);
		locationBtn = (ImageButton) inflt_location.findViewById(R.id.imgbtn_location_row_cross);
		actionBtn = (ImageButton) inflt_action.findViewById(R.id.imgbtn_action_row_cross);

		/*
		 * SECOND : assign TAG to imageBtn
		 */

		targetBtn.setTag(1);
		timeBtn.setTag(2);
		locationBtn.setTag(3);
		actionBtn.setTag(4);

		/*
		 * THIRD : assign OnClickListener To ImageButton
		 */
		targetBtn.setOnClickListener(this);
		timeBtn.setOnClickListener(this);
		locationBtn.setOnClickListener(this);
		actionBtn.setOnClickListener(this);

		// The placeholder exists from the start so every later step can update by taskId. If this
		// block throws, taskId stays 0; if insert fails without throwing, it returns -1. The
		// connection is closed at once and later steps open their own.
		try {
			db = new dbhelp();

			cv.clear();
			cv.put("type", 1);
			cv.put("name", "temp");

			taskId = db.myDataBase.insert(TableTask, null, cv);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	protected void onDestroy() {
		// Closes the last connection stored in db, such as the one selecetTargetGroup leaves open
		// for its dialog.
		super.onDestroy();
		if (db != null)
			db.close();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_select_target) {
			SelectTarget();
		}

		else if (v.getId() == R.id.btn_select_time) {
			// Request codes 20 and 30 pick the branch in onActivityResult; selecetTargetContact
			// uses 10.
			Intent intent = new Intent(cxt, DisplayTimeLv.class);
			startActivityForResult(intent, 20);
		}

		else if (v.getId() == R.id.btn_selectTask_location) {
			Intent intent = new Intent(cxt, DisplayLocLv.class);
			startActivityForResult(intent, 30);
		}

		else if (v.getId() == R.id.btn_selectTask_action) {

		}
		else if (v.getId() == R.id.imgbtn_location_row_cross) {
		}

		else if (v.getId() == R.id.imgbtn_time_row_cross) {
		} else if (v.getId() == R.id.imgbtn_target_row_cross) {
		} else if (v.getId() == R.id.imgbtn_action_row_cross) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A new connection is opened for every result, even a cancelled one, and closed at the
			// end of the try block.
			db = new dbhelp();

			if (resultCode == RESULT_OK) {
				if (requestCode == 10) {
					// Shows the count sent back by the contact screen and sets target type 1 on
					// the task row; the contacts are kept under selection_id = taskId.
					int count = data.getIntExtra("count", 0);
					// A count of 3 shows "3 contact"; with no extra it shows "0 contact".
					target.setText(count + " contact");

					cv.clear();
					cv.put("targettype", 1);
					cv.put("target", taskId);
					long l = db.myDataBase.update(TableTask, cv, "_id=?",
							new String[] { taskId + "" });

				}

				else if (requestCode == 20) {
					// TimeIVId defaults to 0 when absent, and that 0 is then stored as shd_id.
					long TimeId = data.getLongExtra("TimeIVId", 0);
					String TimeIVName = data.getStringExtra("TimeIVName");

					timeName.setText(TimeIVName);

					cv.clear();
					// Writing _id with its own value leaves it unchanged, so the only effect is
					// setting shd_id.
					cv.put("_id", taskId);
					cv.put("shd_id", TimeId);
					newIda = db.myDataBase.update(TableTask, cv, "_id=?",
							new String[] { taskId + "" });
				} else if (requestCode == 30) {
					// The long from getLongExtra is boxed into Long; a missing extra stores 0 as
					// loc_id.
					Long LocId = data.getLongExtra("LocId", 0);
					String LocName = data.getStringExtra("LocName");
					String LocAddress = data.getStringExtra("LocAddress");

					locName.setText(LocName);
					locAddress.setText(LocAddress);

					cv.clear();
					cv.put("_id", taskId);
					cv.put("loc_id", LocId);
					long l = db.myDataBase.update(TableTask, cv, "_id=?",
							new String[] { taskId + "" });
				}
			}
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is built fresh on each call and kept in targetOptionAlert so the item listener
	 * can cancel it before the next step opens.
	 */
	void SelectTarget() {

		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, optionList);
		targetOptionAlert = new AlertDialog.Builder(cxt)
				.setTitle("Step1. Select Target Type")
				.setSingleChoiceItems(arrAdapter, -1,

				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						targetOptionAlert.cancel();

						switch (which) {
						case 0:
							selecetTargetContact();
							break;
						case 1:
							selecetTargetGroup();
							break;
						case 2:
							selecetTargetMyPhone();
							break;
						}
					}
				}).create();
		targetOptionAlert.show();
	}

	void selecetTargetContact() {
		Intent intent = new Intent(cxt, selectContact.class);
		// Both values go as strings: the task id as selectionId and type 1, matching the
		// targettype written when request 10 returns.
		intent.putExtra("selectionId", taskId + "");
		intent.putExtra("selectionType", "1");
		startActivityForResult(intent, 10);
	}

	/**
	 * Offers tag rows as groups. SQLite reads LIMIT 3,1024 as skipping three rows and returning at
	 * most 1024. groupCursor is a field so that the listener can read it.
	 */
	void selecetTargetGroup() {
		try {
			cv.clear();
			db = new dbhelp(); // the one from onCreate or the last result is closed

			// where 1 is always true, so the limit alone picks the rows.
			String sql = " select * from tag where 1 limit 3,1024";
			groupCursor = db.query_raw(sql);

			SimpleCursorAdapter adapter = new SimpleCursorAdapter(cxt,
					android.R.layout.simple_spinner_dropdown_item, groupCursor,
					new String[] { "tag" },
					new int[] { android.R.id.text1 });

			targetOptionAlert = new AlertDialog.Builder(cxt)
					.setTitle("Select Target : A Group")
					.setSingleChoiceItems(adapter, -1,

					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							targetOptionAlert.cancel();

							// The list position equals the cursor position, because the adapter
							// shows groupCursor as it is.
							groupCursor.moveToPosition(which);

							// Column 0 is taken as the tag id and column 1 as its name, so the tag
							// table's first two columns must come in that order.
							int tagId = groupCursor.getInt(0);
							String tagName = groupCursor.getString(1);

							cv.clear();
							cv.put("_id", taskId);
							// For example, picking tag 7 named Family stores targettype 2 and
							// target 7 and shows "Group : Family".
							cv.put("targettype", 2);
							cv.put("target", tagId);

							// an update on _id, so the row keeps its other columns
							db.myDataBase.update(TableTask, cv, "_id=?", new String[] { taskId + "" });

							target.setText("Group : " + tagName);
						}
					}).create();
			targetOptionAlert.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores target type 5 with target 0 for the phone choice, using the same update on _id.
	 */
	void selecetTargetMyPhone() {
		try { db = new dbhelp(); } catch (Exception e) { e.printStackTrace(); } // db was closed
		cv.clear();
		cv.put("_id", taskId);
		cv.put("targettype", 5);
		cv.put("target", 0);

		db.myDataBase.update(TableTask, cv, "_id=?", new String[] { taskId + "" });

		target.setText("my Phone (Silent)");
	}

}
