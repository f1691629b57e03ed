/*
 * Builds one rule as a row in table task3, using a screen of buttons and dialogs. onCreate inserts
 * the row at once and keeps its id in taskId. Every later step updates that same row by _id:
 * onPause saves the name, the group and my-phone dialogs save their choice, and onActivityResult
 * saves contacts, time and location picked in other activities. Each write opens a fresh dbhelp
 * into the shared db field. Condition and action choices only open other screens or show toasts
 * and a notification, writing nothing here.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * The activity is its own click listener for every wired view, and onClick dispatches by view id,
 * so a new view needs both setOnClickListener(this) and a case there.
 */
public class Adv_Task_Create2 extends Activity implements View.OnClickListener{
	Context cxt;
	TextView roamingTv, batteryTv, modeTv, nameText, dropCall, silentCall, voiceCall, notification;
	Button addCondBtn, SelectlocationBTN;
	Button actionBtn;
	Button locationBTN, selectTimeBTN;
	Button selectTarget;
	ImageButton crossBtn;
	RelativeLayout relativeLout;
	CheckBox cbTimeLoc;
	// Target Task :Layout of Time Fields(Time Row Fields)
	View VTimetRow;
	String tag = "Adv_Task_Create2";
	/**
	 * groupCursor stays open after the group dialog is built, because that dialog's click handler
	 * reads the chosen row from it by position.
	 */
	Cursor cursor, groupCursor;
	AlertDialog targetOptionAlert;
	ListView listview;
	Spinner locRange;

	// alertdialog
	AlertDialog alertCondition, alertAction, alertTarget;
	ListAdapter listadapter;
	LinearLayout TimeLout;
	/**
	 * Stays null until the first contacts result or group choice inflates a target row. The group
	 * path then reuses whichever row it points at, so a later group choice relabels that row
	 * instead of adding another.
	 */
	TextView textTargetRow;

	EditText editTaskName;
	/**
	 * Set once by the insert in onCreate, then used as the key of each later update and as the
	 * selection id passed to the contacts picker.
	 */
	long taskId;
	dbhelp db;
	String TableTask="task3";
	/**
	 * Order matters: SelectTarget maps the chosen index 0, 1 and 2 to the contact, group and
	 * my-phone handlers.
	 */
	private static final String[] optionList = { "Contact(s)", "Group", "My Phone (Slient)" };
	static 
	String addOptions[]={
			"  Drop Call",
			"  Slient Call",
			"  Send to voice mail",
			"  Notifi",};
	private NotificationManager mNotificationManager;
	private int SIMPLE_NOTFICATION_ID;
	Notification notifyDetails;


	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv2_select_task2);
		cxt=this;
		
		// The condition dialog's view is inflated here so its three text items can be wired to
		// this listener before the dialog is ever shown.
		View layoutDialog = View.inflate(cxt, R.layout.adv2_addcondition_dialog,null);
		alertCondition = new AlertDialog.Builder(this).setTitle("Choose From List").setView(layoutDialog).create();
		//Display Notification

		mNotificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		//For notification

		notifyDetails= new Notification(R.drawable.notifi, "New Alert, Click Me!", System.currentTimeMillis());
		// DEFAULT_ALL makes the notification use the default sound, vibration and lights.
		notifyDetails.defaults=Notification.DEFAULT_ALL;
		// hold select task name
		editTaskName = (EditText) findViewById(R.id.edt_selectTask_name);
		roamingTv = (TextView) layoutDialog.findViewById(R.id.tv_dialog_roaming);
		roamingTv.setOnClickListener(this);
		batteryTv = (TextView) layoutDialog.findViewById(R.id.tv_dialog_battery);
		batteryTv.setOnClickListener(this);
		addCondBtn = (Button) findViewById(R.id.btn_select_Condition);
		addCondBtn.setOnClickListener(this);
		modeTv = (TextView) layoutDialog.findViewById(R.id.tv_dialog_mode);
		modeTv.setOnClickListener(this);
		// for time and location target
		relativeLout= (RelativeLayout) findViewById(R.id.layout_selectTask_TimeLoc);
		cbTimeLoc=(CheckBox)findViewById(R.id.cb_selectTask_target);
		cbTimeLoc.setOnClickListener(this);
		selectTimeBTN=(Button)findViewById(R.id.btn_select_time);
		selectTimeBTN.setOnClickListener(this);
		SelectlocationBTN=(Button)findViewById(R.id.btn_selectTask_location);
		SelectlocationBTN.setOnClickListener(this);

		// for adding action
		actionBtn = (Button) findViewById(R.id.btn_selectTask_action);
		actionBtn.setOnClickListener(this);
		
		locationBTN=(Button)findViewById(R.id.btn_selectTask_location);
		locationBTN.setOnClickListener(this);

		// For targets Select button View
		selectTarget = (Button) findViewById(R.id.btn_select_target);
		selectTarget.setOnClickListener(this);

		View actionDialogView = View.inflate(cxt, R.layout.adv2_action_dialog, null);
		alertAction = new AlertDialog.Builder(this).setTitle("Choose From List").setView(actionDialogView).create();
		dropCall = (TextView) actionDialogView.findViewById(R.id.tv_Actiondialog_dropCall);
		dropCall.setOnClickListener(this);
		silentCall = (TextView) actionDialogView.findViewById(R.id.tv_Actiondialog_silent);
		silentCall.setOnClickListener(this);
		voiceCall = (TextView) actionDialogView.findViewById(R.id.tv_Actiondialog_voiceCall);
		voiceCall.setOnClickListener(this);
		notification=(TextView)actionDialogView.findViewById(R.id.tv_Actiondialog_notifi);
		notification.setOnClickListener(this);
		
		// One time row is inflated for the whole activity; onActivityResult detaches and
		// reattaches it, so at most one time row is ever on screen.
		VTimetRow = View.inflate(cxt, R.layout.adv2_time_row, null);
		crossBtn=(ImageButton)VTimetRow.findViewById(R.id.imgbtn_time_row_cross);
		crossBtn.setOnClickListener(this);
		// The row is inserted before the user types, so the pickers have a taskId to key on.
		// taskId still holds its default 0 when the fallback name is built, so an empty field is
		// saved as "Task 0"; onPause later rewrites the name using the real id.
		try{
			db = new dbhelp();
			String name=editTaskName.getText().toString();
			if(name.length()<1)
				name="Task "+taskId;
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("type", 1);
			cv.put("name", name);
			taskId=db.myDataBase.insert(TableTask, null, cv);
			db.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Analytics tracking is started and stopped with the activity's visible lifecycle.
	 */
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
	protected void onPause() {
		super.onPause();
		try{
			// This runs on every pause, including when a picker activity is launched, so the name
			// typed so far is saved before results come back.
			db = new dbhelp();
			ContentValues cv = new ContentValues();
			cv.clear();
			String name=editTaskName.getText().toString();
			if(name.length()<1)
				name="Task "+taskId;
			cv.put("type", 1);
			cv.put("name", name);
			// Each pause saves the typed name, or "Task <id>" for an empty one, and type 1, keyed
			// only by taskId.
			db.myDataBase.update(TableTask, cv, "_id = "+taskId, null);
			db.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id){
		case R.id.tv_Actiondialog_dropCall:
			Toast.makeText(cxt, "Drop Call", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_Actiondialog_silent:
			Toast.makeText(cxt, "Silent Call", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_Actiondialog_voiceCall:
			Toast.makeText(cxt, "voice Call", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_Actiondialog_notifi:

			// Posts a notification whose PendingIntent reopens this activity, then cancels the
			// same id right after the toast.
			CharSequence contentTitle="ADV Notifaction";
			CharSequence contentText="Get back to Application on clicking me"; 
			Intent notifyIntent=new Intent(cxt,Adv_Task_Create2.class);
			PendingIntent intent_notifi=PendingIntent.getActivity(this, 0, notifyIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
			notifyDetails.setLatestEventInfo(cxt, contentTitle, contentText, intent_notifi);
			mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notifyDetails);
			Toast.makeText(cxt, "notification Call", Toast.LENGTH_SHORT).show();
			mNotificationManager.cancel(SIMPLE_NOTFICATION_ID);
			break;
			//Add Condition alert dialog select list
		case R.id.tv_dialog_battery:
			// Each condition item closes the condition dialog after acting; battery and mode open
			// their own screens and write nothing to the task row here.
			Intent intentbat=new Intent(cxt,Adv_Battery.class);
			startActivity(intentbat);
			alertCondition.dismiss();
			break;
		case R.id.tv_dialog_roaming:
			isRoaming(cxt);
			alertCondition.dismiss();
			break;
		case R.id.tv_dialog_mode:
			Intent intentmod=new Intent(cxt,Adv_DisplayMode.class);
			startActivity(intentmod);
			alertCondition.dismiss();
			break;
		case R.id.btn_select_target:
			SelectTarget();
			break; 
		case R.id.btn_selectTask_action:
			alertAction.show();
			break;
		case R.id.btn_select_time:
			Intent intentTime=new Intent(cxt,DisplayTimeLv.class);
			// Request code 20 routes the picked time back to its branch in onActivityResult; 30
			// does the same for location and 10 for contacts.
			startActivityForResult(intentTime, 20);
			break;
		case R.id.btn_selectTask_location:
			Intent intentLocation=new Intent(cxt,DisplayLocLv.class);
			startActivityForResult(intentLocation, 30);
			break;
		// The click arrives after the check state has flipped, so checking hides the time and
		// location block and unchecking shows it again.
		case R.id.cb_selectTask_target:
			if(cbTimeLoc.isChecked())
				relativeLout.setVisibility(View.GONE);
			else
				relativeLout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_select_Condition:
			alertCondition.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Reports the roaming state only as a toast; nothing is stored.
	 */
	public void isRoaming(Context context) { 

		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		if(telephonyManager.isNetworkRoaming()) 
		Toast.makeText(cxt,"Now You are in Roaming", Toast.LENGTH_SHORT).show();
		else
		Toast.makeText(cxt,"Now You are in Home Network", Toast.LENGTH_SHORT).show();
}
	
	/**
	 * A new adapter and dialog are built on each press, with -1 so no item starts selected. The
	 * listener cancels the dialog before dispatching on the chosen index.
	 */
	void SelectTarget(){
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,optionList);
		targetOptionAlert = new AlertDialog.Builder(cxt)
		.setTitle("Step1. Select Target Type")
		.setSingleChoiceItems(arrAdapter,-1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				targetOptionAlert.cancel();
				switch(which){
				case 0:
					selecetTargetContact();
					break;
				case 1:selecetTargetGroup();
					break;
				case 2:selecetTargetMyPhone();
					break;
				}
			}
		}).create();
		targetOptionAlert.show();
	
	}
	/**
	 * The picker receives the task id and type "1" as string extras. Its result comes back under
	 * request code 10, where a "count" extra is read.
	 */
	void selecetTargetContact() {
		Intent i= new Intent(cxt, selectContact.class);
		i.putExtra("selectionId", ""+taskId);
		i.putExtra("selectionType", "1");
		startActivityForResult(i, 10);
	}
	//Get selected Group Target From User and save it to Database
	void selecetTargetGroup() {
		try{
			ContentValues cv = new ContentValues();
			cv.clear();
			db = new dbhelp(); // the one from onCreate or the last result is closed
			// The where 1 clause matches every row; the limit skips the first three tag rows and
			// returns at most 1024 of the rest.
			String sql=" select * from tag where 1 limit 3,1024";
			groupCursor = db.query_raw(sql);
			// Only the tag column is bound for display, but the click handler relies on column
			// order, reading column 0 as the tag id and column 1 as its name.
			SimpleCursorAdapter adapter=new SimpleCursorAdapter(
					cxt, // Context.
					android.R.layout.simple_spinner_dropdown_item, 
					groupCursor,   										// Pass in the cursor to bind to.
					new String[] { "tag" },  				// Array of cursor columns to bind to.
					new int[] { android.R.id.text1});   	// Parallel array of which template objects to bind to those columns.

			targetOptionAlert = new AlertDialog.Builder(cxt)
			.setTitle("Select Target : A Group")
			.setSingleChoiceItems(adapter,-1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ContentValues cv = new ContentValues();
					// cancel closes the dialog but leaves groupCursor open, so the chosen row can still be
					// read just below.
					targetOptionAlert.cancel();
					groupCursor.moveToPosition(which);
					// The dialog list position equals the cursor position, so which picks the
					// matching row.
					int tagId = groupCursor.getInt(0);
					String tagName = groupCursor.getString(1);
					cv.clear();
					cv.put("_id",taskId);
					cv.put("targettype", 2);
					cv.put("target", tagId);
					// an update on _id, so the row keeps its name, type, schedule and location
					db.myDataBase.update(TableTask, cv, "_id=?", new String[]{taskId+""});
					if (textTargetRow == null) { // no contacts row yet: add the target row here
						View VTargetRow = View.inflate(cxt, R.layout.adv2_target_row, null);
						textTargetRow = (TextView) VTargetRow.findViewById(R.id.tv_target_row_name);
						((LinearLayout) findViewById(R.id.layout_selectTask_subtarget)).addView(VTargetRow);
					}
					textTargetRow.setText("Group : "+tagName);
				}
			}).create();
			targetOptionAlert.show();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	//To Target just my phone into Database
	void selecetTargetMyPhone() {
		try { db = new dbhelp(); } catch (Exception e) { e.printStackTrace(); } // db was closed
		// Unlike the group path, this choice opens no dialog and adds no row to the screen, so
		// nothing visible changes.
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("_id",taskId);
		cv.put("targettype", 5);
		cv.put("target", 0);
		// The same update as for groups, so only targettype and target change.
		db.myDataBase.update(TableTask, cv, "_id=?", new String[]{taskId+""});
	}

	/**
	 * A result other than RESULT_OK leaves both the row and the screen unchanged, though a dbhelp
	 * is still opened and closed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			ContentValues cv = new ContentValues();
			db = new dbhelp();
			if(resultCode==RESULT_OK){
				if(requestCode==10){
					// Each contacts result inflates and adds another target row, and textTargetRow
					// then points at the newest one. For example, a returned count of 3 shows "3
					// contact".
					LinearLayout targetLout = (LinearLayout)findViewById(R.id.layout_selectTask_subtarget);
					View VTargetRow = View.inflate(cxt, R.layout.adv2_target_row, null);
					textTargetRow = (TextView) VTargetRow.findViewById(R.id.tv_target_row_name);
					int count = data.getIntExtra("count", 0);	
					textTargetRow.setText(count+" contact");
					targetLout.addView(VTargetRow);
					cv.clear();
					// Target type 1 means contacts; the group path uses 2 and the my phone path
					// uses 5. The contacts are kept under selection_id = taskId.
					cv.put("targettype", 1);
					cv.put("target", taskId);
					long l = db.myDataBase.update(TableTask, cv, "_id=?", new String[]{taskId+""});
				}
				else if(requestCode==20){
					TimeLout = (LinearLayout)findViewById(R.id.layout_selectTask_timeX);
					TextView textTimeRow = (TextView) VTimetRow.findViewById(R.id.tv_time_row_name);
					// A missing extra falls back to 0 for the schedule id.
					Long TimeIVId = data.getLongExtra("TimeIVId", 0);
					String TimeIVName = data.getStringExtra("TimeIVName");
					textTimeRow.setText(TimeIVName);
					TimeLout.removeView(VTimetRow); // attached already if a time was picked before
					TimeLout.addView(VTimetRow);
					cv.clear();
					cv.put("_id",taskId);
					cv.put("shd_id", TimeIVId);
					long l = db.myDataBase.update(TableTask, cv, "_id=?", new String[]{taskId+""});

				}else if(requestCode==30){
					// Unlike the time row, a new location row is added for each result, so picking
					// twice shows two rows while loc_id keeps only the last id.
					LinearLayout LocationLout = (LinearLayout)findViewById(R.id.layout_selectTask_subLaction);
					View VLocationRow = View.inflate(cxt, R.layout.adv2_location_row, null);
					TextView textLocationRow = (TextView) VLocationRow.findViewById(R.id.tv_location_row_name);
					Long LocId = data.getLongExtra("LocId", 0);
					String LocName = data.getStringExtra("LocName");
					String LocAddress = data.getStringExtra("LocAddress");
					textLocationRow.setText(LocName);
					LocationLout.addView(VLocationRow);
					cv.clear();
					cv.put("_id",taskId);
					cv.put("loc_id", LocId);
					long l = db.myDataBase.update(TableTask, cv, "_id=?", new String[]{taskId+""});
					
					
				}
				
			}
			// Closed after every result code; the next handler that writes opens a new dbhelp.
			db.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
