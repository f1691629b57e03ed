/*
 * Edits one blocking task: its name, the callers it targets, the action taken, and the time
 * interval and location that limit it. A task row lives in table task3. Its time and location
 * links are rows in the event table, keyed by act_id. A new task gets a placeholder row in
 * onCreate, while an "Edit" intent has onStart load an existing row by id and rebuild the screen.
 * Each choice the user makes is written to the database right away, through dialogs or through
 * child activities whose results arrive in onActivityResult. onPause saves the name last.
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

/**
 * Every handler reads the shared taskId and contentValues fields and opens a fresh dbhelp, so
 * taskId must be set, in onCreate or onStart, before any handler runs.
 */
public class Adv_Task_Edit3 extends Activity implements View.OnClickListener{
	
	/** target type choices*/
	private static final String[] optionList = { 		
			"Contact(s)",			
			"Group",
			 
			"All Unknown",
			"All Contact",
			"All Incoming",
			};
	
	/**
	 * A choice's position plus one is stored as the task's action code, so "Call & SMS Block" at
	 * position 3 is saved as action 4. onStart turns codes 1 to 5 back into labels.
	 */
	private static final String[] actionList = {
		
		"Call Block",
		"Call Silent",
		"Call send to Voi",
		"Call & SMS Block",
		"SMS Block Only",
		};
	
	
	/** layouts*/
	View inflt_action, inflt_target, inflt_time, inflt_location;
	/**
	 * Each container holds its inflated row only while that part of the task is set, so an empty
	 * container means the part is unset or was removed.
	 */
	RelativeLayout add_targetRow, add_timeRow, add_locationRow,add_actionRow;
	/** TextViews */
	TextView  target , timeName, timeRange,timeDay, locName, locAddress, action;
	/** Buttons */
	ImageButton  targetBtn, timeBtn,locationBtn,actionBtn;	
	
	/** others*/
	AlertDialog targetOptionAlert;	
	Spinner locRange;
	EditText name;
	ToggleButton locONEnterExit;
	/**
	 * Holds the row id returned by the last location event insert in onActivityResult.
	 */
	long newIda;
	
	/**
	 * Shared by selecetTargetGroup, whose dialog reads it on selection, and by the two time view
	 * methods. A later query replaces what an open group dialog is reading.
	 */
	Cursor cursor;
	Context context;	
	
	// DBhandler
	dbhelp dbHelper  ;
	
	/** DBTable*/
	String TAG = "Edit SHD Task3", TableTask = "task3" ,TableEvent = "event",TableTime = "time_interval";
	/**
	 * Reused by every write in this class. Each writer clears it first, so values from an earlier
	 * write never leak into the next one.
	 */
	ContentValues contentValues = new ContentValues();	
	/**
	 * Kept as a string because it is pasted straight into SQL where clauses and passed as an
	 * intent extra.
	 */
	String taskId;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.adv2_select_task3);		
		context = this;
		/** View*/
		
		inflt_target = View.inflate(getApplicationContext(), R.layout.adv2_target_row, null);
		inflt_time = View.inflate(getApplicationContext(), R.layout.adv2_time_row, null);		
		inflt_location = View.inflate(getApplicationContext(), R.layout.adv2_location_row3, null);
		inflt_action = View.inflate(getApplicationContext(), R.layout.adv2_action_row, null);		
		
		
		/** Layout*/
		add_targetRow   = (RelativeLayout) findViewById(R.id.layout_selectTask_subtarget);
		add_timeRow     = (RelativeLayout) findViewById(R.id.layout_selectTask_subTime);
		add_locationRow = (RelativeLayout) findViewById(R.id.layout_selectTask_sublocation);
		add_actionRow = (RelativeLayout) findViewById(R.id.layout_selectTask_subaction);		
		
		name = (EditText) findViewById(R.id.edt_selectTask_name);
		
		// These views are looked up inside the inflated rows rather than the activity layout, so
		// the fields stay valid while a row is detached.
		target 			= (TextView) inflt_target.findViewById(R.id.tv_target_row_name);		
		timeName        = (TextView) inflt_time.findViewById(R.id.tv_time_row_name);		
		
		timeRange        = (TextView) inflt_time.findViewById(R.id.tv_time_row_time);
		timeDay = (TextView) inflt_time.findViewById(R.id.tv_time_row_day);
		locName         = (TextView) inflt_location.findViewById(R.id.tv_location_row_name);
		locAddress      = (TextView) inflt_location.findViewById(R.id.tv_location_row_address);
		action = (TextView) inflt_action.findViewById(R.id.tv_action_row_name);
		
		// These four select buttons belong to the activity layout and are always visible. onClick
		// tells them apart by view id.
		findViewById(R.id.btn_select_target).setOnClickListener(this);		
		
		findViewById(R.id.btn_select_time).setOnClickListener(this);		
		findViewById(R.id.btn_selectTask_location).setOnClickListener(this);	
		findViewById(R.id.btn_selectTask_action).setOnClickListener(this);		
		
		// The cross buttons sit inside the inflated rows, so they can only be tapped while their
		// row is attached.
		targetBtn       = (ImageButton) inflt_target.findViewById(R.id.imgbtn_target_row_cross);
		timeBtn         = (ImageButton) inflt_time.findViewById(R.id.imgbtn_time_row_cross);
		locationBtn     = (ImageButton) inflt_location.findViewById(R.id.imgbtn_location_row_cross);
		actionBtn = (ImageButton) inflt_action.findViewById(R.id.imgbtn_action_row_cross);		
		
		targetBtn.setTag(1);
		timeBtn.setTag(2);
		locationBtn.setTag(3);
		actionBtn.setTag(4);	
		
		targetBtn.setOnClickListener(this);
		timeBtn.setOnClickListener(this);
		locationBtn.setOnClickListener(this);
		actionBtn.setOnClickListener(this);	
		
		// a new task gets a temporary row unless an existing one is edited
		Intent intent = getIntent();		
	    String actionIntent = intent.getAction();
	    
	    if( actionIntent == null || actionIntent.compareTo("Edit") != 0 ){
	    		
	    	try {
	    		dbHelper = new dbhelp();
				contentValues.clear();
				// Type 1 and the name "temp" make a placeholder. onPause later overwrites the name
				// with the user's text or with "Task <id>".
				contentValues.put("type",1);
				contentValues.put("name",	"temp");
								
				// The id of the new row becomes taskId, and every later update and event insert
				// uses it. If the insert throws, taskId stays null.
				taskId = "" + dbHelper.myDataBase.insert(TableTask, null, contentValues);
				dbHelper.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    }   
	    
	    
	}
	
	/** Tracker */
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);

	}
	
	
	@Override
	protected void onStart() {
	    
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		
		try {
		
			Intent intent = getIntent();
		    
		    String actionIntent = intent.getAction();    
		    
		    // Only an intent whose action is exactly "Edit" reloads a stored task. Other launches
		    // keep the placeholder made in onCreate.
		    if( actionIntent != null && actionIntent.compareTo("Edit") == 0 ){    	
		    	
		    	String sql = "";	    	
		    	/** get id*/
		    	String idExtra = intent.getStringExtra("id");
		    	// Parsing normalises the extra: " 12 " becomes "12". A value that is not a number
		    	// throws here, the outer catch takes it, and no rows are filled.
		    	taskId = idExtra == null ? null : String.valueOf(Long.parseLong(idExtra.trim()));
		    	
		    	int count = 0;
				String tagName = ""; 
				
				
				// onStart runs again on a return to this screen: the rows are attached afresh below
				add_targetRow.removeView(inflt_target);
				add_actionRow.removeView(inflt_action);
				add_timeRow.removeView(inflt_time);
				add_locationRow.removeView(inflt_location);
				dbHelper = new dbhelp();
				sql = "select * from " + TableTask+" where _id ="+taskId;
				
				// This local cursor hides the field of the same name. handelTimeView later
				// replaces the field, not this variable.
				Cursor cursor = dbHelper.query_raw(sql);
				
				// If no task3 row matches, every container stays empty and this helper stays open
				// until a later close or onDestroy.
				if( cursor  != null && cursor.moveToFirst()){
					// get task Name
					name.setText(cursor.getString(cursor.getColumnIndex("name")));
					
					int targetType,
					targetId, actionType, actionId;
					
					// Target type codes: 1 contacts, 2 group, 3 unknown callers, 4 all contacts, 5
					// my phone, 6 all incoming. Any other value, including the 0 written by the
					// cross button, shows no target row.
					targetType = cursor.getInt(cursor.getColumnIndex("targettype"));
					targetId = cursor.getInt(cursor.getColumnIndex("target"));
					
					actionType = cursor.getInt(cursor.getColumnIndex("actiontype"));
					actionId = cursor.getInt(cursor.getColumnIndex("action"));
					
					// fill target
					if( targetType == 1){
												
				    	// For contact targets, the target column holds the task id, written in
				    	// onActivityResult for request 10. The selected contacts are the
				    	// targetcontact rows keyed by it.
				    	sql = "SELECT contact_id FROM targetcontact WHERE selection_id = "+ targetId + " AND type = 1" ;
				    	
				    	cursor = dbHelper.query_raw(sql);
				    	if( cursor != null && cursor.moveToFirst()){
				    		// count stays 0 when no rows match, so a contact target with no
				    		// contacts is left hidden.
				    		int _count = cursor.getCount();
				    		if (_count > 0){
				    			count = _count;
				    		}
				    	}
				    	
				    	if(count > 0){
				    		
				    		add_targetRow.addView(inflt_target);
				    		target.setText(count + " contact(s)");
				    	}
				    		
				    }else if(targetType == 2 ) {
				    	add_targetRow.addView(inflt_target);
				    	/** find tag*/
				    	sql = " select tag from tag where _id = " + targetId;
						// If the tag row is missing, tagName stays empty and the row reads " Group
						// : ".
						cursor = dbHelper.query_raw(sql);
						if (cursor != null && cursor.moveToFirst()) {
							tagName = cursor.getString(0);
							
						} 						
						
						
				    	target.setText(" Group : "+tagName);
				    	
				    	
				    }else if(targetType == 3){
				    	add_targetRow.addView(inflt_target);
				    	
				    	target.setText("Unknown Caller");
				    	
				    }else if(targetType == 5){
				    	add_targetRow.addView(inflt_target);
				    	
				    	target.setText("my Phone (Silent)");
				    	
				    }else if(targetType == 4){
				    	add_targetRow.addView(inflt_target);
				    	
				    	target.setText("All Contact");
				    	
				    }else if(targetType == 6){
				    	add_targetRow.addView(inflt_target);
				    	
				    	target.setText("All Incoming");
				    	
				    }
					
					
					// Select Action
				    	
					if( actionType == 1){
						// Only action type 1 is shown. An action code outside 1 to 5 leaves txt
						// empty, and the row stays hidden.
						String txt="";
						switch(actionId){
						case 1:	
							txt = "Call Block";
							break;
						case 2:
							txt = "Call Silent";
							break;
						case 3:
							txt = "Call send to VOI";
							break;
						case 4:
							txt = "Call and SMS Block";
							break;
						case 5:
							txt = "SMS Block only";
							break;
							
						default:
							break;						 
							
						}
					
						if( txt.length() > 0 ){
							add_actionRow.addView(inflt_action);
							action.setText(txt);
						}
						
						
					}

					
					
				    //query event
						cursor = dbHelper.query_raw("select event from "+TableEvent+" where act_id = "+taskId+" AND type = 1");

						// The event column of a type 1 event holds a time_interval id. Only the
						// first matching event is used.
						if( cursor != null && cursor.moveToFirst()){
							int id = cursor.getInt(0);
							add_timeRow.addView(inflt_time);
							handelTimeView(id);
							
						}	
						// location
	    				cursor = dbHelper.query_raw("select event from "+TableEvent+" where act_id = "+taskId+" AND type = 5");
	    				

						// The event column of a type 5 event holds a location id. The row appears
						// only if that location still exists.
						if( cursor != null && cursor.moveToFirst()){
							
							int id = cursor.getInt(0);
							
	    				cursor = dbHelper.query_raw("select name,address from location where _id = "+id);
	    				
	    				if(cursor != null && cursor.moveToFirst()){
	    					add_locationRow.addView(inflt_location);
		    				locName.setText(cursor.getString(0));
		    				locAddress.setText(cursor.getString(1));
		    					 
		    			}	
	    				
						}
		    			
					// The helper is closed here only when the task row was found.
					dbHelper.close();
					
				}		

		    
		    	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		
		if( dbHelper != null)
			dbHelper.close();
	}

	@Override
	protected void onPause() {
		
		//update name of task
		try 
		{
			
			// An empty name falls back to the id: taskId "12" saves as "Task 12".
			String nameStr = name.getText().toString();
			if(nameStr.length() < 1)
				nameStr = "Task "+taskId;
			
			
			contentValues.clear();
			contentValues.put("name", nameStr);
		
			dbHelper = new dbhelp();
			// This runs for new and edited tasks alike, which is how the placeholder name "temp"
			// gets replaced.
			dbHelper.myDataBase.update(TableTask, contentValues, "_id = "+taskId, null);  
			dbHelper.close();
			super.onPause();
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void onClick(View v) {
		
		// Request codes pair each launch with onActivityResult: 10 contacts, 20 time interval, 30
		// location.
		if(v.getId() == R.id.btn_select_target){
			SelectTarget();
		}else if(v.getId() == R.id.btn_select_time){
			Intent intent = new Intent(context, DisplayTimeLv.class);    
		    startActivityForResult(intent,20);
			
		} else if(v.getId() == R.id.btn_selectTask_location){
			Intent intent = new Intent(context, DisplayLocLv.class);    
		    startActivityForResult(intent,30);
			
		}else if(v.getId() == R.id.btn_selectTask_action)
			selectAction();		
			
		
		else if(v.getId() == R.id.imgbtn_target_row_cross){
			add_targetRow.removeView(inflt_target);
			try{
				dbHelper = new dbhelp();
				contentValues.clear();
				// Zero matches no branch of onStart's target chain, so the target row stays hidden
				// after a reload.
				contentValues.put("targettype", 0);
				contentValues.put("target", 0);
				dbHelper.myDataBase.update(TableTask, contentValues, "_id = ?", new String[]{""+taskId});  					
				dbHelper.close();
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		else if(v.getId() == R.id.imgbtn_action_row_cross){
			add_actionRow.removeView(inflt_action);
			
			try{
				dbHelper = new dbhelp();
				contentValues.clear();
				// Only action type 1 is displayed on reload, so 0 keeps the action row hidden.
				contentValues.put("actiontype", 0);
				contentValues.put("action", 0);
				dbHelper.myDataBase.update(TableTask, contentValues, "_id = ?", new String[]{""+taskId});  					
				dbHelper.close();
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else if(v.getId() == R.id.imgbtn_time_row_cross){
			// Removes this task's type 1 time event and its type 25 weekday events.
			add_timeRow.removeView(inflt_time);
			
			try{
				dbHelper = new dbhelp();
				// The time row owns the type 1 interval link and the type 25 weekday rows written
				// by handelTimeViewNevent, so both are deleted together.
				dbHelper.myDataBase.delete( TableEvent, "type = 1 and act_id="+taskId,null); 					
				dbHelper.myDataBase.delete( TableEvent, "type = 25 and act_id = ?", new String[]{""+taskId});
				dbHelper.close();
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(v.getId() == R.id.imgbtn_location_row_cross){
			add_locationRow.removeView(inflt_location);
			
			try{
				dbHelper = new dbhelp();
				// Clears the location link written for request code 30.
				dbHelper.myDataBase.delete( TableEvent, "type = 5 and act_id="+taskId,null); 					
				dbHelper.close();
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			
			// The helper is opened before the result check, so the close below also runs for
			// cancelled results.
			dbHelper = new dbhelp() ;
			if( resultCode == RESULT_OK ){
				
				if(requestCode == 10){				
			            // The row is detached before it is attached, because addView refuses a
			            // view that already has a parent. Removing a view that is not a child
			            // changes nothing.
			            add_targetRow.removeView(inflt_target);
			            add_targetRow.addView(inflt_target);
			            
			            // A missing count extra shows "0 contact(s)".
			            int count = data.getIntExtra("count", 0);						
						target.setText(count + " contact(s)");
					
						
						contentValues.clear();
						contentValues.put("targettype", 1);
						// Storing the task id as the target is what lets onStart find the contacts
						// chosen in selectContact, which received the same id as selectionId.
						contentValues.put("target", taskId);
						
						dbHelper.myDataBase.update(TableTask, contentValues, "_id = ?", new String[]{""+taskId});
			        
				}
				else if(requestCode == 20){
					
					
					/** for time assign */					
		            add_timeRow.removeView(inflt_time);
		            add_timeRow.addView(inflt_time);
		            	
		            
		         // get new time_id
					//update the view
					
					long id = data.getLongExtra("TimeIVId", 0L);
					String TimeIVName = data.getStringExtra("TimeIVName"); 
					
					// The name from the extra is shown first. handelTimeViewNevent replaces it
					// with the stored name when the interval row exists.
					timeName.setText(TimeIVName);
					
					// Must run while this helper is open, because that method uses dbHelper
					// directly.
					handelTimeViewNevent(id);
					
				}
					else if(requestCode == 30){
						
						
						/** for location assign */					
			            add_locationRow.removeView(inflt_location);
			            add_locationRow.addView(inflt_location);
			            	
			            // A missing LocId extra gives 0, which is stored as the event value.
			            Long id  = data.getLongExtra("LocId", 0); 										
						
						String LocName = data.getStringExtra("LocName");	
						String LocAddress = data.getStringExtra("LocAddress"); 								
						
						locName.setText(LocName);  locAddress.setText(LocAddress);							
						
						// Deleting before inserting keeps at most one location event per task on
						// this path.
						dbHelper.myDataBase.delete( TableEvent, "type = 5 and act_id="+taskId,null);						

						contentValues.clear();
						contentValues.put("type","5");
						contentValues.put("event",id);
						contentValues.put("act_id",taskId);
			            newIda = dbHelper.myDataBase.insert(TableEvent, null, contentValues);
						
					}
				
			}
			
			dbHelper.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog position picks the handler: 0 contacts, 1 group, 2 unknown (type 3), 3 all
	 * contacts (type 4), 4 all incoming (type 6).
	 */
	void SelectTarget(){
		
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, optionList);		
		
		targetOptionAlert = new AlertDialog.Builder(context)
		.setTitle("Step1. Select Target Type")
		.setSingleChoiceItems(arrAdapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The dialog is closed first, because the contact and group handlers open another
				// screen or dialog.
				targetOptionAlert.cancel();
				
				switch(which){
				case 0:
					// contact
					selecetTargetContact();
					
					break;
					
					case 1:
						// group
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
					default:			
						break;
					
				}// end switch
			}// end onClick
		}).create(); // end SingleChoiceItem
		
		
		targetOptionAlert.show();
		
	}
	
	
void selecetTargetContact(){
	Intent intent = new Intent(context, selectContact.class); 
	
	// The selection id and type "1" match the targetcontact query in onStart, which filters by
	// selection_id and type = 1.
	intent.putExtra("selectionId", ""+taskId);			
	intent.putExtra("selectionType","1");
	
	
	
    startActivityForResult(intent, 10);	
	
}


void selecetTargetGroup(){
	try {
		
		contentValues.clear();
		dbHelper = new dbhelp() ;
		// The limit skips the first three tag rows (offset 3) and lists at most 1024.
		String sql = " select * from tag where 1 limit 3,1024";
		cursor = dbHelper.query_raw(sql);
		
		// A cursor adapter needs an _id column. Because the same cursor backs the list, the
		// clicked position is also the cursor row.
		@SuppressWarnings("deprecation")
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, android.R.layout.simple_spinner_dropdown_item, cursor, new String[]{"tag"},new int[]{android.R.id.text1});
		
		targetOptionAlert = new AlertDialog.Builder(context)
		.setTitle("Select Target : A Group")
		.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				targetOptionAlert.cancel();
				
				
				// The code reads column 0 as the tag id and column 1 as its name.
				cursor.moveToPosition(which);
				
				int tagId = cursor.getInt(0);
				String tagName = cursor.getString(1);
				
				contentValues.clear();
				// Putting _id equal to taskId leaves the key unchanged in this update.
				contentValues.put("_id", taskId);
				contentValues.put("targettype", 2);
				contentValues.put("target", tagId);					
				long l = dbHelper.myDataBase.update(TableTask, contentValues, "_id = "+taskId, null); 
				
				add_targetRow.removeView(inflt_target);
	            add_targetRow.addView(inflt_target);
	            
	            target.setText("Group : " + tagName);
				
				// This helper is closed only when a group is chosen; dismissing the dialog leaves
				// it open.
				dbHelper.close();	
				
				
			}// end onClick
		}).create(); // end SingleChoiceItem
		
		targetOptionAlert.show();		
		
		
	}  catch (Exception e) {
			
			e.printStackTrace();
			
		}
	
}
	
	
	/**
	 * Sets target type 3 with no target id.
	 */
	void selecetUnknown(){
		
		try {
			dbHelper = new dbhelp() ;
		
			contentValues.clear();
			contentValues.put("targettype", 3);
			contentValues.put("target", 0);					
			long l = dbHelper.myDataBase.update(TableTask, contentValues, "_id = "+taskId, null);
			
			add_targetRow.removeView(inflt_target);
            add_targetRow.addView(inflt_target);
            
            target.setText("Unknown Caller");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}
	
	
	/**
	 * Sets target type 4 with no target id. The dialog reaches this at position 3.
	 */
	void selectAllContact(){
		
		try {
			dbHelper = new dbhelp() ;
			contentValues.clear();
			contentValues.put("targettype", 4);
			contentValues.put("target", 0);					
			dbHelper.myDataBase.update(TableTask, contentValues, "_id = "+taskId, null);
			
			add_targetRow.removeView(inflt_target);
            add_targetRow.addView(inflt_target);
            
            target.setText("All Contact");
			
			dbHelper.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	
	/**
	 * Sets target type 6, reached at dialog position 4.
	 */
	void selectAllIncoming(){
		
		try {
			dbHelper = new dbhelp() ;
			contentValues.clear();
			contentValues.put("targettype", 6);
			contentValues.put("target", 0);					
			dbHelper.myDataBase.update(TableTask, contentValues, "_id = "+taskId, null);
			
			add_targetRow.removeView(inflt_target);
            add_targetRow.addView(inflt_target);
            
            target.setText("All Incoming");
			
			dbHelper.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//SILENT ALL CALL selecetTargetMyPhone()
	
	
	
	void selecetTargetMyPhone(){
		
		// Sets target type 5, which onStart shows as "my Phone (Silent)".
		try {
			dbHelper = new dbhelp() ;
			contentValues.clear();
			contentValues.put("targettype", 5);
			contentValues.put("target", 0);					
			long l = dbHelper.myDataBase.update(TableTask, contentValues, "_id = "+taskId, null);
			
			add_targetRow.removeView(inflt_target);
            add_targetRow.addView(inflt_target);
            
            target.setText("my Phone (Silent)");
			
			dbHelper.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}
	
	
	
	/**
	 * Every choice writes action type 1 plus an action code, and the display text follows the same
	 * mapping as onStart.
	 */
	void selectAction(){	
		
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, actionList);		
		
		targetOptionAlert = new AlertDialog.Builder(context)
		.setTitle("Step 2. Set Blocking method")
		.setSingleChoiceItems(arrAdapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				targetOptionAlert.cancel();
				
				try {
					dbHelper = new dbhelp() ;					
					
					contentValues.clear();
					contentValues.put("actiontype", 1);
					
					String txt = "";
					/** layouts*/				
					add_actionRow.removeView(inflt_action);
					// The row is attached before the switch, so it shows even if the update below
					// throws.
					add_actionRow.addView(inflt_action);
					
					
					// The stored code is the position plus one: position 3 saves action 4, "Call
					// and SMS Block".
					switch(which){
					case 0:						
						contentValues.put("action",1);
						txt = "Call Block";
						break;
						
						case 1:
							contentValues.put("action",2);
							txt = "Call Silent";
							
							break;
							
							case 2:
								contentValues.put("action",3);
								txt = "Call send to VOI";
								
								break;
								case 3:
										contentValues.put("action",4);
										txt = "Call and SMS Block";
										
										break;	
								case 4:
									contentValues.put("action",5);
									txt = "SMS Block Only";
									
									break;									
									
								
							
							default:
							break;
						
					}
					
					long l = dbHelper.myDataBase.update(TableTask, contentValues, "_id = "+taskId, null);
					
	                
	                action.setText(txt);
					
					dbHelper.close();
					
				} catch (Exception e) {
					e.printStackTrace();
				}		
				
			}// end onClick
		}).create(); // end SingleChoiceItem
		
		
		targetOptionAlert.show();
		
	}
	
	// builds e.g. "4:09pm to 11:59pm" from minutes of the day
	String timeRangeString(int start, int end) {
		// Either value at -1 gives "Invalid Time". Exactly 0 to 1439 (23:59) gives "Whole Day".
		String t = "";
		
		if( start == -1 || end == -1 )
			t = "Invalid Time";
		else if( start == 0 && end == 23 * 60 + 59 ){
			t = "Whole Day";
		}else{
			
			int hr, min;	
			String mer ="am";
			
			// Both times are minutes of the day. For example, start 969 gives 969 / 60 = 16 and
			// 969 % 60 = 9, which prints as "4:09pm"; hour 0 prints as 12am.
			hr = start / 60;
			min = start % 60;	
			
			// Hour 0 becomes 12am and hour 12 stays 12pm. For example, 30 prints "12:30am" and 720
			// prints "12:00pm".
			if( hr == 0 ){
				hr = 12;
			} else if(hr > 11){
				mer = "pm";
				
				if(hr > 12)
					hr = hr - 12;
				
			}
			
			// Minutes below 10 get a leading zero, so 5 prints as "05".
			t = t+ hr + ":" + (min < 10 ? "0" : "") + min + mer + " to ";		
			
			// The end time is formatted the same way. For example, 1439 gives 23 and 59, which
			// prints "11:59pm".
			hr = end / 60;
			min = end % 60;
			
			mer = "am";
			
			if( hr == 0 ){
				hr = 12;
			} else if( hr > 11){
				mer = "pm";
				
				if( hr > 12 )
					hr = hr - 12;
				
			} 
			
			t = t + hr + ":" + (min < 10 ? "0" : "") + min + mer;
		}
		
		return t;
		
	}
	
	
	/**
	 * Fills the time row from the time_interval row with this id, without writing anything. It
	 * needs dbHelper open and replaces the cursor field.
	 */
	void handelTimeView(long id){
		
		cursor = dbHelper.query_raw("select name,start,end,sun,mon,tue,wed,thu,fri,sat from "+TableTime+" where _id = "+id);
		
		if( cursor != null && cursor.moveToFirst()){
			timeName.setText(cursor.getString(0));	
			
			// Start and end are minutes of the day, and -1 marks an unset time.
			int start = cursor.getInt(cursor.getColumnIndex("start")) ;		
			int end = cursor.getInt(cursor.getColumnIndex("end"));		
			
			timeRange.setText(timeRangeString(start,end));
			
				
				String dayString ="";
				int count = 0;	
				
				// Columns 3 to 9 are Sunday to Saturday, with 1 meaning selected. Only "Sat" lacks
				// a trailing comma, so Monday plus Wednesday reads "M,W,".
				if(cursor.getInt(3) == 1){
					dayString = dayString + "SUN,";
					count++;
				}
				if(cursor.getInt(4) == 1){
					dayString = dayString + "M,";
					count++;
				}
				if(cursor.getInt(5) == 1){
					dayString = dayString + "Tu,";
					count++;
				}
				if(cursor.getInt(6) == 1){
					dayString = dayString + "W,";
					count++;
				}
				if(cursor.getInt(7) == 1){
					dayString = dayString + "Th,";
					count++;
				}
				if(cursor.getInt(8) == 1){
					dayString = dayString + "F,";
					count++;
				}
				if(cursor.getInt(9) == 1){
					dayString = dayString + "Sat";
					count++;
				}
				
				// Selecting no days and selecting all seven days are both shown as every day, one
				// size above the row's 14sp; other days get 14sp back.
				if(count == 0 || count == 7 ){
					dayString = " Every day ";
					timeDay.setTextSize(15);
				}
				else
					timeDay.setTextSize(14);
				
				timeDay.setText(dayString);
			
			
		}
		
	}
	
	
	/**
	 * Rewrites the task's time links for the interval with this id and fills the time row. It
	 * needs dbHelper open.
	 */
	void handelTimeViewNevent(long id){
		
		// Old links are deleted first, so choosing an interval again does not add duplicate
		// events.
		dbHelper.myDataBase.delete( TableEvent, "type = 1 and act_id="+taskId,null); 
		// dayEvent
		dbHelper.myDataBase.delete( TableEvent, "type = 25 and act_id="+taskId,null); 
		
		cursor = dbHelper.query_raw("select name,start,end,sun,mon,tue,wed,thu,fri,sat from "+TableTime+" where _id = "+id);
		
		if( cursor != null && cursor.moveToFirst()){
			timeName.setText(cursor.getString(0));	
			
			int start = cursor.getInt(cursor.getColumnIndex("start")) ;		
			int end = cursor.getInt(cursor.getColumnIndex("end"));	
			
			// The interval link is written only when both times are set. Otherwise the range text
			// keeps its earlier value.
			if( start != -1  && end != -1 ){
				
				timeRange.setText(timeRangeString(start,end));
				
				contentValues.clear();
				contentValues.put("type", "1");
				contentValues.put("event",id);
				contentValues.put("act_id", taskId);
				
				dbHelper.myDataBase.insert(TableEvent, null, contentValues);
				
			}
			
			
				String dayString ="";
				int count = 0;	
				
				// Each selected day adds a type 25 event numbered from Sunday 1 to Saturday 7. No
				// selected days adds none.
				if(cursor.getInt(3) == 1){
					
					dayEvent(1);
					
					dayString = dayString + "SUN,";
					count++;
				}
				if(cursor.getInt(4) == 1){
					
					dayEvent(2);
					
					dayString = dayString + "M,";
					count++;
				}
				if(cursor.getInt(5) == 1){
					
					dayEvent(3);
					
					dayString = dayString + "Tu,";
					count++;
				}
				if(cursor.getInt(6) == 1){
					
					dayEvent(4);
					
					dayString = dayString + "W,";
					count++;
				}
				if(cursor.getInt(7) == 1){
					
					dayEvent(5);
					
					dayString = dayString + "Th,";
					count++;
				}
				if(cursor.getInt(8) == 1){
					
					dayEvent(6);
					
					dayString = dayString + "F,";
					count++;
				}
				if(cursor.getInt(9) == 1){
					
					dayEvent(7);
					
					dayString = dayString + "Sat";
					count++;
				}
				
				if(count == 0 || count == 7 ){
					dayString = " Every day ";
					timeDay.setTextSize(15);
				}
				else
					timeDay.setTextSize(14);
				
				timeDay.setText(dayString);
			
			
		}
		
	}
	

/**
 * Clears the shared contentValues and inserts a type 25 event for one weekday number under taskId,
 * using the caller's open helper.
 */
void dayEvent(int day){
	contentValues.clear();
	contentValues.put("type", "25");
	contentValues.put("event",day);
	contentValues.put("act_id", taskId);
	
	dbHelper.myDataBase.insert(TableEvent, null, contentValues);
	
}

}
