/*
 * Edits the "task3" row whose key comes in the "id" intent extra. Each target method writes a
 * targettype code and a target value to that row, then shows the choice in an inflated row view.
 * selectAction does the same with the action codes. insertInDB instead inserts a fresh row holding
 * only the typed name and closes the screen.
 */
package com.Quanolio.Tara.CallBlocker.Mode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.ADV.Ext.selectContact;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class CreateMode extends Activity {
	Context cxt;
	Button btnTarget,btnAcation;
	TextView target,action,selectMSG;
	EditText edtText;
	/**
	 * Kept as a field because the group dialog's click callback later uses and closes this same
	 * connection.
	 */
	dbhelp db;
	/**
	 * tagCursor stays open while the group dialog is showing, since the click handler reads the
	 * chosen row from it.
	 */
	Cursor c,tagCursor;
	/**
	 * Holds whichever dialog is showing, so that dialog's own click handler can cancel it.
	 */
	AlertDialog targetOptionAlert;
	/**
	 * taskId is concatenated into every update's where clause, for example "_id = 7".
	 */
	String taskId;
	long id;
	String TableTask = "task3",TableEvent = "event";
	String tag = "CreateMode";

	/**
	 * Shared by all the selection methods, and each one clears it first so values from an earlier
	 * choice are not written again.
	 */
	ContentValues cv = new ContentValues();
	RelativeLayout add_targetRow,add_actionRow;
	View inflt_target,inflt_action;
	int indexIsenable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createmode);
		cxt = this;
		taskId = getIntent().getStringExtra("id");

		btnTarget = (Button)findViewById(R.id.btn_select_target);
		btnAcation = (Button)findViewById(R.id.btn_select_action);
		edtText = (EditText)findViewById(R.id.edt_modeName);



		// This lookup is replaced two lines below by the inflated row's text view, which is the
		// view the later setText calls change.
		target = (TextView) findViewById(R.id.tv_noTarget_Battery);
		// The row views are inflated once and reused. They are attached to the add_targetRow and
		// add_actionRow containers only when a choice is made.
		inflt_target = View.inflate(getApplicationContext(), R.layout.adv2_target_row, null);
		inflt_action = View.inflate(getApplicationContext(), R.layout.adv2_action_row, null);
		target = (TextView) inflt_target.findViewById(R.id.tv_target_row_name);
		action = (TextView) inflt_action.findViewById(R.id.tv_action_row_name);

		add_targetRow = (RelativeLayout)findViewById(R.id.layout_selectTask_subtarget);
		add_actionRow = (RelativeLayout)findViewById(R.id.layout_selectTask_subaction);


	}

	@Override
	protected void onStart() {
		super.onStart();
		// Google analytics
		EasyTracker.getInstance().activityStart(this);
		// ends here
		

	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	////////////////////
	//// Insert in DB
	///////////
	void insertInDB(){
		// Only the name column is set. finish() is skipped if anything above it throws, so the
		// screen stays open on failure.
		try {
			Log.i(tag, "Inserting......");
			dbhelp db = new dbhelp();

			ContentValues cv =  new ContentValues();

			cv.put("name",edtText.getText().toString());
			db.myDataBase.insert(TableTask, null, cv);
			db.close();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		};
	}



	/**
	 * Hands contact selection to selectContact with this task id and selectionType "1", using
	 * request code 10.
	 */
	void selecetTargetContact() {
		Intent intent = new Intent(cxt,selectContact.class);
		intent.putExtra("selectionId", "" + taskId);
		intent.putExtra("selectionType", "1");

		startActivityForResult(intent,10);

	}

	void selecetTargetGroup() {
		try {
			cv.clear();
			db = new dbhelp();
			// skips the first three tags
			String sql = " select * from tag where 1 limit 3,1024";
			tagCursor = db.query_raw(sql);
			// SimpleCursorAdapter needs an _id column in the cursor. The "tag" column supplies the
			// visible text.
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(
					cxt, 
					android.R.layout.simple_spinner_dropdown_item, 
					tagCursor, 
					new String[] { "tag" }, 
					new int[] { android.R.id.text1 });

			targetOptionAlert = new AlertDialog.Builder(cxt)
			.setTitle("Select Target : A Group")
			.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					targetOptionAlert.cancel();
					// which is a list position in the adapter built on tagCursor, so the same position
					// gives the tag id (column 0) and name (column 1).
					tagCursor.moveToPosition(which);
					int tagId = tagCursor.getInt(0);
					String tagName = tagCursor.getString(1);

					cv.clear();
					cv.put("_id", taskId);
					// Type 2 marks a group target, and target holds the tag id read from column 0.
					cv.put("targettype", 2);
					cv.put("target", tagId);

					db.myDataBase.update(TableTask, cv, "_id = " + taskId,null);
					// Removing the row first lets a second choice reuse it. Adding a view that
					// already has a parent throws.
					add_targetRow.removeView(inflt_target);
					add_targetRow.addView(inflt_target);
					target.setText("Group : " + tagName);
					db.close();

				}
			} )
			.create();
			targetOptionAlert.show();		
		} catch (Exception e) {
			e.printStackTrace();
		};

	}



	void selecetUnknown() {
		try {
			db = new dbhelp();
			cv.clear();
			// Type 3 is the unknown-caller target. It needs no id, so target is stored as 0.
			cv.put("targettype", 3);
			cv.put("target", 0);
			db.myDataBase.update(TableTask, cv, "_id = " + taskId,null);
			add_targetRow.removeView(inflt_target);
			add_targetRow.addView(inflt_target);
			target.setText("Unknown Caller");
		} catch (Exception e) {
			e.printStackTrace();
		};

	}
	void selectAllContact() {
		try {

			db = new dbhelp();
			cv.clear();
			// Type 4 with target 0 covers all contacts.
			cv.put("targettype", 4);
			cv.put("target", 0);
			db.myDataBase.update(TableTask, cv, "_id = " + taskId,null);
			add_targetRow.removeView(inflt_target);
			add_targetRow.addView(inflt_target);
			target.setText("All Contact");

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		};
	}
	void selectAllIncoming() {
		try {

			db = new dbhelp();
			cv.clear();
			// Type 6 with target 0 covers all incoming calls.
			cv.put("targettype", 6);
			cv.put("target", 0);
			db.myDataBase.update(TableTask, cv, "_id = " + taskId,null);
			add_targetRow.removeView(inflt_target);
			add_targetRow.addView(inflt_target);
			target.setText("All Incoming");

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		};
	}

	void selecetTargetMyPhone() {
		try {
			db = new dbhelp();
			cv.clear();
			// Type 5 does not attach the target row, so the new text shows only if an earlier
			// choice already added the row.
			cv.put("targettype", 5);
			cv.put("target", 0);
			db.myDataBase.update(TableTask, cv, "_id = " + taskId,null);
			target.setText("my Phone (Silent)");

		} catch (Exception e) {
			e.printStackTrace();
		};
	}

	//////////////
	///select action
	/////////////

	private static final String optionList[] = {
		"Contact(s)",
		"Group",
		"All Unknown",
		"All Contact",
		"All Incoming"
	};

	/**
	 * The position in this array maps to action codes 1 to 3 in selectAction's switch.
	 */
	private static final String actionList[] = {
		"Call and SMS Block", 
		"Call Silent", 
		"Call send to Voi"
	};

	void selectAction() {
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_dropdown_item_1line, 
				actionList
		);
		targetOptionAlert = new AlertDialog.Builder(cxt)
		.setTitle("Step1. Select Target Type")
		.setSingleChoiceItems(arrAdapter, -1, new DialogInterface.OnClickListener(){


			@Override
			public void onClick(DialogInterface dialog, int which) {
				targetOptionAlert.cancel();
				try {
					db = new dbhelp();
					cv.clear();
					// actiontype is always 1 here, and only the action column varies.
					cv.put("actiontype", 1);
					String txt = "";

					add_actionRow.removeView(inflt_action);
					add_actionRow.addView(inflt_action);

					// Tracing a tap on "Call Silent": which is 1, so action is 2 and the row reads
					// "Call Silent".
					switch (which) {
					case 0:
						cv.put("action", 1);
						txt = "Call Block";
						break;
					case 1:
						cv.put("action", 2);
						txt = "Call Silent";
						break;
					case 2:
						cv.put("action", 3);
						txt = "Call send to VOI";
						break;
					default:
						break;
					}
					// For any other position, the update still runs and writes only actiontype,
					// and the row text is set to an empty string.
					db.myDataBase.update(TableTask, cv, "_id = " + taskId,null);

					action.setText(txt);

				} catch (Exception e) {
					e.printStackTrace();
				};
			}
		}

				).create();
		targetOptionAlert.show();		
	}

}
