/*
 * Edits one row of the task3 table. When the intent action is "Edit", it works on the task id
 * passed in; otherwise it inserts a temporary row and keeps that row's new id. onStart reloads the
 * row's target and action columns into two removable row views. The target and action dialogs, the
 * contact-picker result and the cross buttons each write targettype/target or actiontype/action
 * straight back to that same row. The seek bar keeps a per-task event row, and onStop saves the
 * typed name. Each database step opens a new dbhelp into the shared db field, and onDestroy closes
 * whatever helper it last holds.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.ADV.Ext.selectContact;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class CreateMode1 extends Activity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener{
	RelativeLayout add_actionRow,add_targetRow;
	Context cxt;
	View inflt_action,inflt_target;
	dbhelp db;
	ImageButton actionBtn,targetBtn;
	Cursor tagCursor;
	SeekBar seekbar;
	EditText name;
	TextView target,action,battery_percentage,selectMSG;
	Button btnTarget,btnAction;
	AlertDialog targetOptionAlert;
	/**
	 * A position in this list becomes an action code one higher in selectAction, so index 0 stores
	 * action 1. The label shown afterwards comes from that switch, not from this list.
	 */
	private static final String[] actionList = {"Call and SMS Block","Call Silent","Call send to Voi"};
	/**
	 * Positions are dispatched in SelectTarget's switch and stored as targettype codes 1, 2, 3, 4
	 * and 6 for positions 0 to 4.
	 */
	private static final String[] optionList = {"Contact(s)","Group","All Unknown","All Contact","All Incoming"};
	String tag= " SystemTask";
	/**
	 * Kept as a string and concatenated into every where clause and selection id, so all writes in
	 * this activity hit the same task row.
	 */
	String taskId;
	long newIda;
	/**
	 * Shared by every write; each use clears it first so columns from an earlier write are not
	 * sent again.
	 */
	ContentValues cv = new ContentValues();
	String TableTask="task3";
	/**
	 * Only read and logged; edit mode is decided by the intent action instead.
	 */
	boolean isupdate =true;
	 AlertDialog alert;
	 String TableEvent = "event";
	 int progressBar;
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.createmode);
	  cxt = this;
	  
	  battery_percentage = (TextView) findViewById(R.id.tv_battery_percentage);
	  selectMSG = (TextView) findViewById(R.id.tv_selectMSG);
	  btnTarget=(Button) findViewById(R.id.btn_select_target);
	  target=(TextView) findViewById(R.id.tv_noTarget_Battery);
	  seekbar=(SeekBar)findViewById(R.id.seekbar_battery);
	  btnAction=(Button) findViewById(R.id.btn_selectTask_action);
	  inflt_target=View.inflate(this.getApplicationContext(), R.layout.adv2_target_row, null);
	  inflt_action=View.inflate(this.getApplicationContext(), R.layout.adv2_action_row, null);
	  add_targetRow=(RelativeLayout)findViewById(R.id.layout_selectTask_subtarget);
	  add_actionRow=(RelativeLayout)findViewById(R.id.layout_selectTask_subaction);
	  name=(EditText)findViewById(R.id.edt_systemTask_name);
	  
	  // Replaces the earlier lookup with the label inside the inflated target row, which every
	  // later target text is written to.
	  target=(TextView) inflt_target.findViewById(R.id.tv_target_row_name);
	  action=(TextView)inflt_action.findViewById(R.id.tv_action_row_name);
	  
	  findViewById(R.id.btn_select_target).setOnClickListener(this);
	  findViewById(R.id.btn_selectTask_action).setOnClickListener(this);
	  targetBtn=(ImageButton) inflt_target.findViewById(R.id.imgbtn_target_row_cross);
	  actionBtn=(ImageButton) inflt_action.findViewById(R.id.imgbtn_action_row_cross);
	  
	  // onClick dispatches on view ids, not on these tags.
	  targetBtn.setTag(1);actionBtn.setTag(4);
	  targetBtn.setOnClickListener(this);actionBtn.setOnClickListener(this);
	  seekbar.setOnSeekBarChangeListener(this);
	  btnTarget.setOnClickListener(this);
	  selectMSG.setOnClickListener(this);
	  btnAction.setOnClickListener(this);
	  taskId = getIntent().getStringExtra("id");
	  isupdate=getIntent().getBooleanExtra("isupdate", false);
	  Log.i(">>>>>>>>>>>>>>>>>",  "======================isupdate>>>>>>>>"+isupdate);
	  Log.i(">>>>>>>>>>>>>>>>>",  "======================id>>>>>>>>"+taskId);
	  Intent intent = getIntent();
		String actionIntent = intent.getAction();
		// A new row is inserted here so that every later update by _id has a row to change; the
		// returned row id becomes the string key.
		if (actionIntent != null && actionIntent.compareTo("Edit") == 0) {
			taskId=intent.getStringExtra("id");
			Log.i(tag, ">>>...... Edit old task Id"+taskId);
		} else {
				try {
					db=new dbhelp();
					cv.clear();
					// The placeholder name is overwritten in onStop with the typed name or "Task
					// <id>".
					cv.put("type", 2);
					cv.put("name", "temp");
					taskId=db.myDataBase.insert(TableTask, null, cv) + "";
					Log.i(tag, ">>>...... Create new task temp Id"+taskId);
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
}
	 /**
	  * Reloads the saved choices only for an "Edit" intent, mapping stored codes back to the
	  * labels the select methods show. For example, targettype 2 with target 7 reads tag row 7 and
	  * shows " Group : <tag>".
	  */
	 protected void onStart() {
			super.onStart();
			EasyTracker.getInstance().activityStart(this);
			try {
				Intent intent = getIntent();
				String actionIntent = intent.getAction();
				if (actionIntent != null && actionIntent.compareTo("Edit") == 0) {

					taskId = intent.getStringExtra("id");
					// These stay 0 when the task row is missing, which matches none of the
					// branches below.
					int targetType=0,targetId=0,actionId=0,actionType=0,count=0;
					String tagName = "";
					db=new dbhelp();
					Cursor c = db.query_raw("select * from " + TableTask+ " where _id =" + taskId);
					if (c != null && c.moveToFirst()) {
						name.setText(c.getString(c.getColumnIndex("name")));
					
						targetType=c.getInt(c.getColumnIndex("targettype"));
						targetId=c.getInt(c.getColumnIndex("target"));
						
						actionType=c.getInt(c.getColumnIndex("actiontype"));
						actionId=c.getInt(c.getColumnIndex("action"));
						
						// For type 1, target holds the selection id that onActivityResult set to
						// the task id, so this counts the contacts chosen for the task. Three rows
						// show "3 contact(s)"; with none, no target row is added.
						if(targetType==1){
							String sql="SELECT contact_id FROM targetcontact WHERE selection_id = "
									+ targetId + " AND type = " + 1;
							 // The task row's values are already in locals, so c can be reused for
							 // the follow-up query.
							 c = db.query_raw(sql);
							 if (c != null && c.moveToFirst()) {
								 count=c.getCount();
							 }
							 if(count>0){
								add_targetRow.addView(inflt_target);
								target.setText(count + " contact(s)");
							 }
						}
						else if(targetType==2)
						{
							add_targetRow.addView(inflt_target);
							String sql = " select tag from tag where _id = " + targetId;
							 c = db.query_raw(sql);
							 if (c != null && c.moveToFirst()) {
								 tagName=c.getString(0);
							 }	
							// If the tag is not found, tagName stays empty and only the prefix is
							// shown.
							target.setText(" Group : " + tagName);
						}
						else if(targetType==3)
						{
							add_targetRow.addView(inflt_target);
							target.setText( "Unknown Caller");
						}
						else if(targetType==5){

							add_targetRow.addView(inflt_target);
							target.setText( "my Phone (Silent)");
						}
						else if(targetType==4)
						{
							add_targetRow.addView(inflt_target);
							target.setText("All Contact");
						} 
						else if(targetType==6)
						{
							add_targetRow.addView(inflt_target);
							target.setText("All Incoming");
						}
						// Only actiontype 1 is displayed. Action codes 1 to 3 get the same labels
						// selectAction writes, and any other code leaves txt empty so no action
						// row is added.
						if (actionType==1) {
							String txt="";
							switch (actionId) {
							case 1:
								txt = "Call Block";
								break;
							case 2:
								txt = "Call Silent";
								break;
							case 3:
								txt = "Call send to VOI";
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
	 protected void onDestroy() {
			super.onDestroy();
			if (db != null) {
				db.close();
			}
		}
	 /**
	  * Keeps one event row per task, with type 7 and act_id equal to taskId, holding the current
	  * seek value. It updates the row if one exists and inserts one otherwise. For example,
	  * dragging to 40 shows "40%" and stores event = 40. A new helper is opened and closed on every
	  * progress change.
	  */
	 public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		 try {
				db = new dbhelp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		 Log.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>" + progress);
		battery_percentage.setText(String.valueOf(progress) + "%");
		// The update below uses the same type and act_id condition, so it changes only this task's
		// row.
		String seekuery = "select event from event where  type = 7 and act_id="
				+ taskId;
		Cursor cursorSeek = db.query_raw(seekuery);
		Log.i(tag, ">>>>>>>>>>>>>>insertt= task id>>>>>>>>>>>>>" + taskId);
		// The stored level is only logged; whether a row exists decides between update and insert.
		if (cursorSeek != null && cursorSeek.moveToFirst()) {
			int storedLevel = cursorSeek.getInt(0);
			Log.i(tag, ">>>>>>>>>>>>>>>>cursor>>>>>>>>>>>" + storedLevel);
			Log.i(tag, "=====================update====");
			cv.clear();
			cv.put("type", 7);
			cv.put("event", progress);
			cv.put("act_id", taskId);
			db.myDataBase.update(TableEvent, cv, "type = 7 and act_id = "+taskId, null);
		} else {
			Log.i(tag, "=insertt= task id ->" + taskId);
			cv.clear();
			cv.put("type", 7);
			cv.put("event", progress);
			cv.put("act_id", taskId);
			 db.myDataBase.insert(TableEvent, null, cv);
		}
		// also closes cursorSeek, the helper's last query
		db.close();
}
	 @Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		/**
		 * Saves the name on every stop, edited or not; an empty field for task 12 stores "Task
		 * 12".
		 */
		protected void onStop() {
			super.onStop();
			try {
				String nameStr = name.getText().toString() + "";
				Log.i(tag, nameStr);
				if (nameStr.length() < 1) {
					nameStr = "Task " + taskId;
				}
				cv.clear();
				cv.put("name", nameStr);
				db=new dbhelp();
				db.myDataBase.update(TableTask, cv, "_id = " + taskId, null);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			EasyTracker.getInstance().activityStop(this);
		}
		/**
		 * The two cross buttons remove their row view and reset the code pair to 0. onStart then
		 * treats the task as having no target or no action, since no branch matches 0.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_action_row_cross:
				add_actionRow.removeView(inflt_action);
				try {
					db=new dbhelp();
					cv.clear();
					cv.put("actiontype", 0);
					cv.put("action", 0);
					// Unlike most writes here, the id is passed as a bound argument.
					db.myDataBase.update(TableTask, cv, "_id = ?", new String[]{taskId + ""});
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_select_target:
				SelectTarget();
				break;
			case R.id.btn_selectTask_action:
				selectAction();
				break;
			case R.id.imgbtn_target_row_cross:
				add_targetRow.removeView(inflt_target);
				try {
					db=new dbhelp();
					cv.clear();
					cv.put("targettype", 0);
					cv.put("target", 0);
					db.myDataBase.update(TableTask, cv, "_id = ?", new String[]{taskId + ""});
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_selectMSG:
			Log.i(tag, "MSG");
			break; 
			}
		}
		/**
		 * Request code 10 comes from selecetTargetContact. The picker's "count" extra is only used
		 * for the label and defaults to 0.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			int count = 0;
			try {
				db=new dbhelp();
				Log.i(tag, "======result code+re====="+resultCode);
				if (resultCode == Activity.RESULT_OK && requestCode == 10) {
					// The view is removed first because ViewGroup.addView throws when the child
					// already has a parent.
					add_targetRow.removeView(inflt_target);
					add_targetRow.addView(inflt_target);
					
					 count = data.getIntExtra("count", 0);
					target.setText(count + " contact(s)");
					
					cv.clear();
					cv.put("targettype", 1);
					// The target is the task id, matching the selectionId given to the picker, so
					// onStart's targetcontact lookup finds the chosen contacts.
					cv.put("target", taskId);
					db.myDataBase.update(TableTask, cv, "_id = ?", new String[]{taskId + ""});
				
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Choosing an item dismisses the dialog before dispatching by position, so each choice
		 * runs once.
		 */
		void SelectTarget() {
			ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_dropdown_item_1line,
					optionList);
			targetOptionAlert = new AlertDialog.Builder(cxt)
					.setTitle("Step1. Select Target Type")
					.setSingleChoiceItems(arrAdapter, -1, new DialogInterface.OnClickListener() {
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
								selecetUnknown();
								break;
							case 3:
								selectAllContact();
								break;
							case 4:
								selectAllIncoming();
								break;
							}
						}
					}).create();
			targetOptionAlert.show();
		}
		/**
		 * The picker gets the task id as its selection id and type "1"; its result returns through
		 * onActivityResult with request code 10.
		 */
		void selecetTargetContact()  {
			Intent intent = new Intent(cxt, selectContact.class);
			intent.putExtra("selectionId", taskId + "");
			intent.putExtra("selectionType", "1");
			startActivityForResult(intent, 10);
		}
		 void selecetTargetGroup() {
			try {
				cv.clear();
				db=new dbhelp();
				// SQLite "limit 3,1024" skips the first three tag rows and returns at most 1024
				// after them.
				String sql = " select * from tag where 1 limit 3,1024";
				// Kept in a field because the click callback reads the chosen row from it by
				// position.
				tagCursor= db.query_raw(sql);
				SimpleCursorAdapter adapter = new SimpleCursorAdapter(cxt, 
						android.R.layout.simple_spinner_dropdown_item, tagCursor,new String[] { "tag" },
								new int[] { android.R.id.text1 });
				targetOptionAlert = new AlertDialog.Builder(cxt)
						.setTitle("Select Target : A Group")
						.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								targetOptionAlert.cancel();
								int tagId = 0;
								String tagName = "";
								// The dialog position equals the cursor row. Column 0 is read as
								// the id and column 1 as the tag name, so this relies on the tag
								// table's column order.
								tagCursor.moveToPosition(which);
								tagId=tagCursor.getInt(0);
								tagName=tagCursor.getString(1);
								
								cv.clear();
								cv.put("_id", taskId);
								cv.put("targettype", 2);
								cv.put("target", tagId);
								db.myDataBase.update(TableTask, cv, "_id = "+taskId, null);
								add_targetRow.removeView(inflt_target);
								add_targetRow.addView(inflt_target);
								target.setText( "Group : " + tagName);
								
								// The helper stays open while the dialog lists tagCursor and is
								// closed only after a pick.
								db.close();
							}
						}).create();
				targetOptionAlert.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		  /**
		   * Code 3 stores no target id, since it covers any unknown caller.
		   */
		  void selecetUnknown() {
			try {
				db=new dbhelp();
				cv.clear();
				cv.put("targettype",3);
				cv.put("target", 0);
				db.myDataBase.update(TableTask, cv, "_id = "+taskId, null);
				add_targetRow.removeView(inflt_target);
				add_targetRow.addView(inflt_target);
				target.setText( "Unknown Caller");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		  /**
		   * Code 4 with target 0; onStart shows it as "All Contact".
		   */
		  void selectAllContact() {
			try {
				db=new dbhelp();
				cv.clear();
				cv.put("targettype",4);
				cv.put("target", 0);
				db.myDataBase.update(TableTask, cv, "_id = "+taskId, null);
				add_targetRow.removeView(inflt_target);
				add_targetRow.addView(inflt_target);
				target.setText("All Contact");
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		  /**
		   * Code 6 with target 0; onStart shows it as "All Incoming".
		   */
		  void selectAllIncoming() {
			try {
				db=new dbhelp();
				cv.clear();
				cv.put("targettype",6);
				cv.put("target", 0);
				db.myDataBase.update(TableTask, cv, "_id = "+taskId, null);
				add_targetRow.removeView(inflt_target);
				add_targetRow.addView(inflt_target);
				target.setText("All Incoming");
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
		}
		  }
		  /**
		   * Writes code 5, which onStart labels "my Phone (Silent)". It sets the label text
		   * without adding the row view.
		   */
		  void selecetTargetMyPhone(){
			 
			try {
				db=new dbhelp();
				cv.clear();
				cv.put("targettype",5);
				cv.put("target", 0);
				 db.myDataBase.update(TableTask, cv, "_id = "+taskId, null);
				target.setText("my Phone (Silent)");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Every pick stores actiontype 1 with action set to position plus one. For example, "Call
		 * Silent" at index 1 stores action 2, matching onStart's decoding.
		 */
		void selectAction()
		{
			ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_dropdown_item_1line,
					actionList);
			targetOptionAlert = new AlertDialog.Builder(cxt)
					.setTitle("Step1. Select Target Type")
					.setSingleChoiceItems(arrAdapter, -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							targetOptionAlert.cancel();
							try {
								db=new dbhelp();
								cv.clear();
								cv.put("actiontype", 1);
								String txt = "";
								add_actionRow.removeView(inflt_action);
								add_actionRow.addView(inflt_action);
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
								}
								
								db.myDataBase.update(TableTask, cv, "_id = "+taskId, null);
								action.setText(txt);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).create();
			targetOptionAlert.show();
		}

}
