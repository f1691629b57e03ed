package com.Quanolio.Tara.CallBlocker.core;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.addContactTag;
import com.Quanolio.Tara.CallBlocker.CBX.helpExpList;
import com.Quanolio.Tara.CBX_Data.IntentData;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Also serves as the click listener for the four buttons of the "More" dialog, which onClick tells
 * apart by view id.
 */
public class act1 extends ExpandableListActivity  implements View.OnClickListener  {


	String me1="HAR HAR MAHA Dev, HAR HAR MAHA Dev, HAR HAR MAHA Dev, HAR HAR MAHA Dev, HAR HAR MAHA Dev";
	String me2="JAY MAA TARA";
	
	/**
	 * Ids handed to menu.add; onOptionsItemSelected matches on the item titles, not on these ids,
	 * so a renamed title no longer reaches its handler.
	 */
	public static final int MENU_RELOAD = 3;
	public static final int MENU_RESET_ALL = 4;
	public static final int MENU_NEW_GROUP = 5;
	public static final int MENU_MANAGE = 6;
	public static final int MENU_MORE = 7;	
	public static final int MENU_PROFILE = 2;
	String IMEI="";
	/**
	 * Shared by the broadcast receiver (contact loading) and newProfileLoadTask (profile loading);
	 * whichever shows a dialog last owns it.
	 */
	private ProgressDialog pd;	
	/**
	 * Both action strings are registered for the same receiver in onStart: the start action shows
	 * the progress dialog and any other action dismisses it.
	 */
	String taskStart=IntentData.taskStart;
	String taskStop=IntentData.taskStop;
	/**
	 * Call-type icons loaded once in onCreate and reused by MyCursorAdapter2 for every call log
	 * row.
	 */
	private Drawable imgIcoming;
	private Drawable imgOutgoing;
	private Drawable imgMissed;


	String TAG="Expandale list ";
	/**
	 * Set by a click on the profile list and read by newProfileLoadTask, so each must be set
	 * before the task is executed.
	 */
	long profileLoadId;
	String profileLoadName;
	/**
	 * Reassigned by several dialogs (tag list, ringtone, SMS responder, tag ringtone lookups); the
	 * single-choice handler in autoSmsResponder reads whatever this holds when it is clicked.
	 */
	Cursor queryCursor;
	/**
	 * Holds the list position from a long click, then the tag _id of the user group; ringtone,
	 * autoSmsResponder, addContacts, TagListAdapter2 and onActivityResult all read it as a tag
	 * _id.
	 */
	int pos;

	public MyExpandableListAdapter mAdapter;
	ExpandableListView elv;
	/**
	 * Rows of the tag table; column 0 is the group _id that getGroupId returns and that
	 * getCursorPosition searches.
	 */
	Cursor groupCursor;
	/**
	 * Overwritten by every getChildrenCursor call, so it holds the children of the group asked for
	 * last; setSmsResCur relies on this after a deliberate getChildrenCursor call.
	 */
	Cursor childCursor;
	/**
	 * Holds either the profile list or the call log cursor, depending on the dialog opened last.
	 */
	Cursor listCursor;

	//main db object
	dbhelp db;

	/**
	 * The _id of the contact last clicked in the list, read by TagListAdapter's listener and
	 * currentResponderId.
	 */
	long contactId;
	/**
	 * viewId, tagId and ischecked are copied here by GroupCheckBoxListener so DataBasetask can
	 * read them on its background thread.
	 */
	long viewId;
	String tagId;
	boolean ischecked;

	/**
	 * Request code that onActivityResult checks to know the result comes from the ringtone picker.
	 */
	int Set_Ringtone=12;
	LayoutInflater inflater;

	AlertDialog profileAlert;

	/**
	 * API level; values above 4 select content2 for ringtone work, otherwise content1 is used.
	 */
	int SdkVar;
	/**
	 * Position of the group collapsed last; refreshList collapses this position after requerying.
	 */
	int currentGoup;
	String smsresmsgId="";

	// Async Task dialog.
	private boolean mToggleIndeterminate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before any content is set on the window; DataBasetask later toggles
		// this title-bar spinner.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		SharedPreferences prefs =getSharedPreferences("CBX", 0);		
		// When expire is true the unknown group returns a limited slice of rows and the voice mail
		// checkbox is hidden in every row.
		expire = prefs.getBoolean("expire", false);

		//Start receiverService
		Intent intent = new Intent(act1.this, receiverService.class);
		intent.setAction("xyz");		
		// The "xyz" action is what receiverService receives from this start request.
		this.startService(intent);

		//get imei
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEI=tm.getDeviceId();

		//find sdk var
		SdkVar=Integer.parseInt(Build.VERSION.SDK);

		imgIcoming = this.getResources().getDrawable(android.R.drawable.sym_call_incoming );
		imgOutgoing = this.getResources().getDrawable(android.R.drawable.sym_call_outgoing );
		imgMissed = this.getResources().getDrawable(android.R.drawable.sym_call_missed);

	}
	//save user voichange variable
	boolean voiChange=false;

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();

		// onStart builds mAdapter before onResume runs; the check covers the case where that setup
		// threw and left it null.
		if(mAdapter!=null)
			mAdapter.refreshListNocollapse();
	}

	/**
	 * Row ids at or above this value belong to the unknown table rather than to contacts; child
	 * listeners use it to choose which table to update, and a child id equal to it opens the
	 * add-number flow.
	 */
	long unknownFristId=5000001;
	/**
	 * Group rows come from groupCursor; each group's children come from a query chosen by the
	 * group's _id in getChildrenCursor.
	 */
	public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

		public MyExpandableListAdapter(Cursor cursor, Context context, int GroupLayout,int childLayout, String[] groupFrom,
				int[] groupTo, String[] childrenFrom, int[] childrenTo) {

			super(context, cursor, GroupLayout, groupFrom, groupTo,childLayout, childrenFrom,
					childrenTo);

		}

		public void refreshList() {
			groupCursor.requery();
			notifyDataSetChanged();
			// Collapses the group recorded by the collapse listener, so after a change the last
			// collapsed group stays closed.
			elv.collapseGroup(currentGoup);
		}
		
		public void refreshListNocollapse() {
			groupCursor.requery();
			notifyDataSetChanged();
		}

		@Override
		public Cursor getChildrenCursor(Cursor groupCursor) {
			long id = groupCursor.getLong(0);
			if (id == 0){
				childCursor = db.query("all");
			}
			else if(id == 1){
				childCursor = db.query("no_tag");
			}			
			else if(id == 2){
				if(expire){
					String sql=" select * from unknown where 1 limit 1023,1024";
					childCursor = db.query_raw(sql);
				}
				else
					childCursor = db.query("unknown");
			}
			else{
				childCursor = db.query("tagged_only","tag_id",""+id);
				if(childCursor!=null){
					if(childCursor.getCount()==0){
						Toast.makeText(act1.this, "Empty Group! Add a Contct in this Group, By clicking on a contact name !!", Toast.LENGTH_LONG).show();
					}
				}
			}

			// Hands the cursor to the activity so it is deactivated and requeried with the
			// activity's lifecycle.
			startManagingCursor(childCursor);
			return childCursor;
		}

		@Override
		public long getGroupId(int groupPosition) {
			Cursor groupCursor = getGroup(groupPosition);
			return groupCursor != null?groupCursor.getLong(0):0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The child click listener receives this value as id, that is the contact _id or the
			// unknown row id.
			Cursor childCursor = getChild(groupPosition, childPosition);
			return childCursor != null?childCursor.getLong(0):0;
		}

		@Override
		protected void bindGroupView(View view, Context context, Cursor cursor,boolean isExpanded) {			
			try{
				String v_id= cursor.getString(0);
				// The long-click listener reads this tag to tell the unknown group (2) from user
				// groups (above 2).
				view.setTag(v_id);

				TextView name = (TextView) view.findViewById(R.id.txt);
				name.setText(cursor.getString(1));
				CheckBox chk1=(CheckBox) view.findViewById(R.id.cb1);
				CheckBox chk2=(CheckBox) view.findViewById(R.id.cb2);
				CheckBox chk3=(CheckBox) view.findViewById(R.id.cb3);

				// The built-in groups 0, 1 and 2 get no voice mail box; INVISIBLE keeps its space
				// so the other boxes stay aligned.
				if(v_id.compareTo("2")==0||v_id.compareTo("1")==0||v_id.compareTo("0")==0)
					chk3.setVisibility(View.INVISIBLE);
				else
					chk3.setVisibility(View.VISIBLE);

				if(expire)
					chk3.setVisibility(View.GONE);

				// Listeners are removed before setChecked so restoring the stored state on a
				// recycled view does not fire a database write.
				chk1.setOnCheckedChangeListener(null);
				chk2.setOnCheckedChangeListener(null);
				chk3.setOnCheckedChangeListener(null);

				String rule = null;
				// Column 2 of the tag row holds the rule; a rule of null or "0" clears all three
				// boxes, and "1", "2" or "3" checks only the matching box.
				Cursor tagCursor = db.query("tag","_id",v_id) ;
				if(tagCursor!=null){
					tagCursor.moveToFirst();
					rule=tagCursor.getString(2);
				}
				if(rule==null){
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(false);
				}
				else if(rule.compareTo("0")==0){
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(false);
				}
				else if(rule.compareTo("1")==0){
					chk1.setChecked(true);
					chk2.setChecked(false);
					chk3.setChecked(false);
				}
				else if(rule.compareTo("2")==0){
					chk1.setChecked(false);
					chk2.setChecked(true);
					chk3.setChecked(false);
				}
				else if(rule.compareTo("3")==0){
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(true);									            	
				}

				// The Long group _id travels with each box, so GroupCheckBoxListener knows which
				// tag to update.
				chk1.setTag(cursor.getLong(0));
				chk2.setTag(cursor.getLong(0));
				chk3.setTag(cursor.getLong(0));

				GroupCheckBoxListener groupcheck;
				groupcheck = new GroupCheckBoxListener();

				chk1.setOnCheckedChangeListener(groupcheck);
				chk2.setOnCheckedChangeListener(groupcheck);
				chk3.setOnCheckedChangeListener(groupcheck);

				if(tagCursor!=null)
					tagCursor.close();
			} catch (Exception e) {
			}
		}

		/**
		 * Writes the rule for one child row as soon as a box is toggled; checking writes the box's
		 * rule value, unchecking writes "0".
		 */
		class ChildCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {

				try {

					// Stored in the shared field as well as read from v below.
					viewId=v.getId();

					if(isChecked){
						if(viewId==R.id.cb1)
							Toast.makeText(act1.this,"Block, Call + SMS.",Toast.LENGTH_SHORT).show();
						else if(viewId==R.id.cb2)
							Toast.makeText(act1.this,"Call Silent.",Toast.LENGTH_SHORT).show();
						else if(viewId==R.id.cb3){
							voiChange=true;
							Toast.makeText(act1.this,"Call Send to Voice Mail.",Toast.LENGTH_SHORT).show();
						}
					}
					else
						Toast.makeText(act1.this,"Clear,No Rule.",Toast.LENGTH_SHORT).show();	

					int intid = -1;
					String rule="";

					if(v.getId()==R.id.cb1)
						rule="1";
					else if (v.getId()==R.id.cb2)
						rule="2";
					else if(v.getId()==R.id.cb3)
					{
						rule="3";
						voiChange=true;
					}


					String[] ss={"_id","rule"};

					if(intid==-1){
						try{
							// The checkbox tag is a Long row id; if parsing fails intid stays -1
							// and the update goes to the rule table.
							String id = ""+v.getTag();
							intid=Integer.parseInt(id);
						}catch (Exception e) {
						}					
					}
					// Ids below unknownFristId are contacts, updated in the rule table; the rest
					// are unknown numbers. Example: tag 42 with cb2 checked writes "2" to rule row
					// 42, tag 5000003 writes it to unknown row 5000003.
					if(isChecked){	
						if(intid< unknownFristId)
							db.query_Update_one("rule","rule",rule,""+v.getTag());
						else
							db.query_Update_one("unknown","rule",rule,""+v.getTag());						
					}
					else{
						if(intid< unknownFristId)
							db.query_Update_one("rule","rule","0",""+v.getTag());
						else
							db.query_Update_one("unknown","rule","0",""+v.getTag());
					}
				}
				catch (Exception e) {
				}
				notifyDataSetChanged();
				//restart the 30 second timer that runs setVoiSevice
				saveVoiTimer.cancel();
				// Restarting keeps the voice mail service from starting until 30 seconds after the
				// last change.
				saveVoiTimer.start();
			}
		}

		/**
		 * Handles a group box: copies the view id, state and group tag into activity fields, then
		 * hands the work to DataBasetask, which reads those fields later.
		 */
		class GroupCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				viewId=view.getId();
				ischecked=isChecked;
				tagId=""+view.getTag();

				if(isChecked){
					if(viewId==R.id.cb1)
						Toast.makeText(act1.this,"Block, Call + SMS.",Toast.LENGTH_SHORT).show();
					else if(viewId==R.id.cb2)
						Toast.makeText(act1.this,"Call Silent.",Toast.LENGTH_SHORT).show();
					else if(viewId==R.id.cb3){
						voiChange=true;
						Toast.makeText(act1.this,"Call Send to Voice Mail.",Toast.LENGTH_SHORT).show();
					}
				}
				else
					Toast.makeText(act1.this,"Clear,No Rule.",Toast.LENGTH_SHORT).show();	

				//restart the 30 second timer that runs setVoiSevice
				saveVoiTimer.cancel();
				saveVoiTimer.start();

				if(!mToggleIndeterminate)
					new DataBasetask().execute();
				else
					Toast.makeText(act1.this, " Please wait, processing request ... ", Toast.LENGTH_LONG).show();					

			}
			/**
			 * Writes the rule to the tag row, then copies it to the members: id 0 updates every
			 * tag, rule and unknown row; id 1 the rule rows of untagged contacts; id 2 every
			 * unknown row; any other id the rule rows of contacts linked to it in tag_contact.
			 * Example: cb2 checked on group 7 writes "2" to tag 7 and to each rule row whose _id
			 * appears in tag_contact with t_id 7.
			 */
			public void groupOnclick_3(String id,long viewID, boolean isChecked) {

				String Rule = "";

				try{

					// Unchecking any box clears the rule to "0" regardless of which box it was.
					if(!isChecked)		
						Rule = "0";
					else{
						if(viewID==R.id.cb1)
							Rule = "1";
						else if (viewID==R.id.cb2)
							Rule = "2";
						else if(viewID==R.id.cb3)
						{
							Rule = "3";						
						}
					}	
					String column[]={"rule"};
					String values[]={Rule};
					db.query_update("tag",column,values,id);

					if(id.compareTo("0")==0){

						// "WHERE 1" matches every row, so group 0 sets every group to the same
						// rule.
						String sql = "UPDATE tag SET rule = \""+Rule+"\"" +"WHERE 1 ";
						db.query_raw2(sql);
						db.query_Update_All("rule","rule",Rule);
						sql = "UPDATE unknown SET rule = \""+Rule+"\"" +"WHERE 1";
						db.query_raw2(sql);

					}
					else if(id.compareTo("1")==0){
						String sql="UPDATE rule SET rule = \""+Rule+
								"\"WHERE _id IN(SELECT _id FROM no_tag where 1)";   
						db.query_raw2(sql);			
					}
					else if(id.compareTo("2")==0){
						String sql = "UPDATE unknown SET rule = \""+Rule+ "\"" +"WHERE 1";
						db.query_raw2(sql);		 
					}
					else{
						String sql="UPDATE rule SET rule = \""+Rule+
								"\"WHERE _id IN(SELECT _id FROM tag_contact where t_id = \""+ id+"\" )";   				
						db.query_raw2(sql);
					}
				}catch (Exception e) {
				}
			}

			/**
			 * Runs groupOnclick_3 off the UI thread; pre and post each flip mToggleIndeterminate,
			 * so the flag is true exactly while a task runs and every pre needs its matching post.
			 */
			private class DataBasetask extends AsyncTask<Void, Void, Void> {        
				protected void onPreExecute() {  

					mToggleIndeterminate = !mToggleIndeterminate;
					setProgressBarIndeterminateVisibility(mToggleIndeterminate);
				}
				protected Void doInBackground(Void...args) {       	        	         	
					groupOnclick_3(tagId,viewId,ischecked);
					return null;
				}

				protected void onPostExecute(Void unused)  {
					// Rebinds the visible rows so group and child boxes show the rules just
					// written.
					notifyDataSetChanged();

					mToggleIndeterminate = !mToggleIndeterminate;
					setProgressBarIndeterminateVisibility(mToggleIndeterminate);
				}
			}

		}

		@Override
		protected void bindChildView(View view, Context context, Cursor cursor,boolean isLastChild) {
			try {
				boolean isUnknown=false;
				// isUnknown marks rows from the unknown list. These rows get no voice mail box and no
				// listener on it.
				if (cursor.getInt(0)>= unknownFristId)
					isUnknown=true;

				TextView name = (TextView) view.findViewById(R.id.name);
				name.setText(cursor.getString(1));
				TextView number = (TextView) view.findViewById(R.id.number);
				number.setText(cursor.getString(2));

				CheckBox chk1=(CheckBox) view.findViewById(R.id.cb1);
				CheckBox chk2=(CheckBox) view.findViewById(R.id.cb2);
				CheckBox chk3=(CheckBox) view.findViewById(R.id.cb3);

				if(isUnknown)
					chk3.setVisibility(View.INVISIBLE);
				else
					chk3.setVisibility(View.VISIBLE);

				if(expire)
					chk3.setVisibility(View.GONE);

				// Cleared before setChecked so binding a recycled row does not trigger
				// ChildCheckBoxListener writes.
				chk1.setOnCheckedChangeListener(null);
				chk2.setOnCheckedChangeListener(null);
				chk3.setOnCheckedChangeListener(null);


				// ChildCheckBoxListener compares this id with unknownFristId to choose the rule or
				// unknown table.
				chk1.setTag(cursor.getLong(0));
				chk2.setTag(cursor.getLong(0));
				chk3.setTag(cursor.getLong(0));

				String rule=cursor.getString(3);
				if(rule==null){
					chk1.setChecked(false);
					chk2.setChecked(false);
					if(!isUnknown)
						chk3.setChecked(false);
				}
				else if(rule.compareTo("0")==0){
					chk1.setChecked(false);
					chk2.setChecked(false);
					if(!isUnknown)
						chk3.setChecked(false);
				}
				else if(rule.compareTo("1")==0){
					chk1.setChecked(true);
					chk2.setChecked(false);
					if(!isUnknown)
						chk3.setChecked(false);
				}
				else if(rule.compareTo("2")==0){
					chk1.setChecked(false);
					chk2.setChecked(true);
					if(!isUnknown)
						chk3.setChecked(false);
				}
				else if(rule.compareTo("3")==0){
					chk1.setChecked(false);
					chk2.setChecked(false);
					if(!isUnknown)
						chk3.setChecked(true);									            	
				}

				ChildCheckBoxListener childcheck;
				childcheck = new ChildCheckBoxListener();

				chk1.setOnCheckedChangeListener(childcheck);
				chk2.setOnCheckedChangeListener(childcheck);
				if(!isUnknown)
					chk3.setOnCheckedChangeListener(childcheck);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	boolean expire=false;
	@Override
	public void onStop(){
		try {
			groupCursor.close(); 
			if(childCursor!=null)
				childCursor.close();
			db.close();
			unregisterReceiver(receiver);
		} catch (Exception e) {
			try {				
				db.close();
				unregisterReceiver(receiver);
			} catch (Exception e1) {
			}
		}
		// Pairs with activityStart in onStart for analytics session tracking.
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}		

	private BroadcastReceiver receiver=new BroadcastReceiver() {		
		// Shows a progress dialog for the start action and dismisses it for any other action it
		// receives, which given onStart's filters is the stop action.
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if(action.compareTo(taskStart)==0){
					// indeterminate false and cancelable true, so the user can dismiss the loading
					// dialog with back.
					pd = ProgressDialog.show(act1.this, "Loading Contacts..",
							" Wait a moment ..", false, true);
				}
				else 
					if(pd!=null)
						pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onStart() {		
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

		try {
			// onStop closes the database, so a new helper is created whenever the old one is
			// missing or closed.
			if(db==null||!db.myDataBase.isOpen())
				db= new dbhelp();
			// The notify table is emptied each time the activity becomes visible.
			db.Delete_table("notify");
		} catch (Exception e) {
		}

		try {
			// One receiver is registered under two filters; onStop's single unregister removes
			// both registrations.
			registerReceiver(receiver, new IntentFilter(taskStart));
			registerReceiver(receiver, new IntentFilter(taskStop));

			// Set up our adapter
			groupCursor=db.query("tag");

			// The from/to mappings bind the tag and name columns, and bindGroupView and
			// bindChildView also set those texts themselves.
			mAdapter = new MyExpandableListAdapter(
					groupCursor,
					this,
					R.layout.grouprow,
					R.layout.childrow,
					new String[] { "tag" }, // Name for group layouts
					new int[] { R.id.txt },
					new String[] { "name"},
					new int[] { R.id.name });
			setListAdapter(mAdapter);

			elv=getExpandableListView();
			elv.setBackgroundColor(Color.rgb(190,190,190));

			elv.setOnItemLongClickListener(new  AdapterView.OnItemLongClickListener() {

				// A long press on the unknown group opens the call log picker, on a user group a
				// menu of delete, ringtone, responder and add-contacts. Other rows do nothing.
				public boolean onItemLongClick (AdapterView<?> parent, View view, int position, long id){

					pos=position;
					// The group view's tag holds the tag _id: 2 is the unknown group. Only ids
					// above 2, the user groups, can be deleted or edited.
					if(view.getId() == R.id.group){        	
						if((""+view.getTag()).compareTo("2")==0){
							addfromLogBlackList();        			
						}

						else if(Integer.parseInt(""+view.getTag()) > 2){
							// the group view's tag holds the tag _id
							// From here on pos holds the tag _id rather than the list position.
							// Delete, addContacts and TagListAdapter2 use it as t_id.
							pos=Integer.parseInt(""+view.getTag());

							AlertDialog deleteAlert = new AlertDialog.Builder(act1.this)
							.setTitle("Do more with this Tag/Group.")
							.setMessage("Click Delete to delete this Tag/Group. Click more to set custom Ringtone or Set auto-SMS-responder.") 
							.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									if(pos<3)
										Toast.makeText(act1.this, "You cannot delete this Group !!", Toast.LENGTH_SHORT).show();
									else{
										// Removes the group row and then its membership links so
										// no tag_contact row points at a deleted tag.
										db.Delete_row_where("tag", "_id", ""+pos);
										db.Delete_row_where("tag_contact", "t_id", ""+pos);
										mAdapter.refreshList();								
									}									
								}})
								.setNeutralButton("More", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										new AlertDialog.Builder(act1.this)
										.setTitle("Do More On Selected Group")
										.setMessage("Set Custom Ringtone or Auto SMS Responder on selected Group : ")
										.setPositiveButton("Ringtone", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												ringtone();
											}
										})
										.setNegativeButton("Responder", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												autoSmsResponder();
											}
										})
										.setNeutralButton("Add Contects", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												addContacts();
											}
										})
										.show();

									} 
								})
								.setNegativeButton("Cancle", null).create();
							deleteAlert.show();
						}
					} 
					else {
						view.getId();
					} 
					// Returning true consumes the long press so no click fires after it.
					return true;

				}
			}); 

			elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				// For a contact (id below unknownFristId) shows its user tags with membership
				// boxes and a way to create a new tag; for an unknown row shows a delete prompt,
				// except the row whose id equals unknownFristId, which opens the add-number flow.
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, final long id) {

					if(id<unknownFristId){
						// Column 2 of the contact row is used as the name shown in the title.
						Cursor cName = db.query("contact","_id",""+id);
						cName.moveToFirst();
						String Name = cName.getString(2);
						cName.close();      
						contactId=id;  		


						ListView l=new ListView(act1.this);
						// Left-joins every tag with this contact's memberships, so t_id is set
						// only where the contact is a member; "limit 3,1024" skips the first three
						// tag rows and returns up to 1024 after them.
						String sql=" select tag._id _id, tag.tag tag, x.t_id t_id from tag left join (select tag_contact.t_id t_id from tag_contact where tag_contact._id =\""+contactId+"\") x on tag._id = x.t_id limit 3,1024";
						queryCursor = db.query_raw(sql);
						if(queryCursor!=null){ 
							TagListAdapter tagAdapter = new TagListAdapter(getApplicationContext(),R.layout.taglist,queryCursor,
									new String[]{"tag"}, new int[]{R.id.tag});
							l.setAdapter(tagAdapter);
						}  	    	  

						final View newtag = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newtag, null);

						AlertDialog tagsAlert = new AlertDialog.Builder(act1.this)
						.setTitle("Tags On : "+Name)
						.setView(l)
						.setPositiveButton("+ new Tag", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								try {

									new AlertDialog.Builder(act1.this)
									.setTitle("Add tag name :").setView(newtag)
									.setNeutralButton("Add tag",
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											EditText edit = (EditText)newtag.findViewById(R.id.edit);

											// Inserts the new tag, then finds its _id by name to
											// link the clicked contact; with duplicate names the
											// first matching row is used.
											String [] tag = {""+edit.getText().toString()};
											String [] column = {"tag"};
											db.query_insert("tag", column, tag);
											Cursor c2 = db.query("tag","tag",""+edit.getText().toString());
											if(c2!=null){
												c2.moveToFirst();
												String column1[]={"t_id","_id"};
												String values1[]={""+c2.getString(0),""+id};
												db.query_insert("tag_contact",column1,values1);
											}
											c2.close();

											mAdapter.refreshList();
										}}).create().show();// Add new Tag							
								} catch (Exception e) {

								}			
								// The tag list cursor is closed when "+ new Tag" is pressed,
								// whether or not the nested dialog saves anything.
								queryCursor.close();
							}
						})
						.setNegativeButton("Done", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								queryCursor.close();
							}
						})                
						.create();                    
						tagsAlert.show();
					}
					else{

						if(id==unknownFristId)
						{
							addfromLogBlackList();        			
						}else{

							AlertDialog deleteAlert = new AlertDialog.Builder(act1.this)
							.setTitle("Delete this number from unkown List ??")
							.setMessage("Do you want to delete this number from this List ??") 
							.setPositiveButton("yes", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

									// Deletes the unknown row by its id, which the child click
									// receives through getChildId.
									db.Delete_row("unknown",""+id);		
									Toast.makeText(act1.this, " Number Deleted !!", Toast.LENGTH_SHORT).show();
									mAdapter.refreshList();
								} })
								.setNegativeButton("no", null)
								.create();
							deleteAlert.show();
						}
					}
					// Returning false lets the list apply its default child click handling as
					// well.
					return false;							
				}
			});

			elv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				// Records the position so refreshList can collapse this group again after a
				// requery.
				public void onGroupCollapse(int groupPosition) {
					currentGoup = groupPosition;
				}
			});

		}
		catch (Exception e) {
		}

	}	

	/**
	 * Lists every contact by name with a box checked for members of the group whose _id is in pos;
	 * TagListAdapter2 writes each change at once, so Done only closes the dialog.
	 */
	void addContacts(){

		ListView l=new ListView(this);      	

		Uri URI;

		if(SdkVar>4)
			URI=content2.URI;
		else
			URI=content1.URI;

		// tcs is non-null only for contacts already linked to tag pos; TagListAdapter2 compares it
		// with the contact _id to check the box.
		String sql="select contact._id _id,contact.name name,x._id tcs from contact left join (select tag_contact._id _id from tag_contact where tag_contact.t_id=\""+pos+"\" ) x on contact._id=x._id  order by contact.name";
		Cursor myCursor = db.query_raw(sql);  	  
		if(myCursor!=null){   

			TagListAdapter2 tagAdapter = new TagListAdapter2(getApplicationContext(),R.layout.taglist,myCursor,
					new String[]{"name"}, new int[]{R.id.tag});
			l.setAdapter(tagAdapter);
		}  

		AlertDialog addContactsAlert = new AlertDialog.Builder(act1.this)
		.setTitle("Add multimple contact")
		.setView(l)
		.setNegativeButton("Done", null).create();
		addContactsAlert.show();

	}    	

	/**
	 * Moving the group cursor to the row whose _id is pos and calling getChildrenCursor fills
	 * childCursor with that group's members. onActivityResult applies the chosen ringtone to them.
	 */
	void ringtone(){

		String uri = null; 	        
		// getCursorPosition walks with moveToNext, so the cursor is reset before it first; the
		// found position then becomes current for getChildrenCursor.
		groupCursor.moveToPosition(-1); groupCursor.moveToPosition(getCursorPosition(groupCursor,0,""+pos));
		mAdapter.getChildrenCursor(groupCursor);

		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,"Select RingTone");

		// The stored ringtone preselects the picker; without one the default ringtone is offered.
		String sql=" select ringtone from tag where _id = \""+pos+"\"";
		queryCursor = db.query_raw(sql);

		if(queryCursor!=null){
			if(queryCursor.moveToFirst())
				uri = queryCursor.getString(0);			
		}
		startManagingCursor(queryCursor);
		if (uri!=null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uri));
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		}
		startActivityForResult(intent, Set_Ringtone);	
	}

	/**
	 * Lists saved SMS responder messages. Choosing one assigns it to every member of group pos; "+
	 * new Msg" stores a new message and assigns that; "Remove" deletes the responder rows of every
	 * contact linked to the group.
	 */
	public void autoSmsResponder(){
		ListView l=new ListView(this);

		SimpleCursorAdapter sca = null;
		String sql=" select * from smsresmsg ORDER BY _id ASC";
		queryCursor = db.query_raw(sql);
		startManagingCursor(queryCursor);

		if(queryCursor!=null) {    		
			sca = new SimpleCursorAdapter(this,                                                   
					android.R.layout.simple_spinner_dropdown_item,                                            
					queryCursor,                                                    
					new String[] {"msg"},                                   
					new int[] { android.R.id.text1 }     
			);

		}

		new AlertDialog.Builder( act1.this)
		.setTitle("Set Auto-SMS-Responder for selected Group: ")
		.setSingleChoiceItems(sca,-1, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {

				ContentValues cv2 = new ContentValues();

				try {
					// The list position equals the cursor position because the adapter is built on
					// this cursor in _id order.
					queryCursor.moveToPosition(position);
					smsresmsgId = queryCursor.getString(0);  			        	  	        
					// Positions groupCursor on group pos and reloads childCursor with that group's
					// members for setSmsResCur.
					groupCursor.moveToPosition(-1); groupCursor.moveToPosition(getCursorPosition(groupCursor,0,""+pos));
					mAdapter.getChildrenCursor(groupCursor);
					setSmsResCur(smsresmsgId);
				} catch (Exception e1) {
				}
			}
		})
		.setPositiveButton("+ new Msg",		
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				final View newtag = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newtag, null);
				new AlertDialog.Builder(act1.this)
				.setTitle("Add new SMS Msg :").setView(newtag)
				.setPositiveButton("Add Msg", new DialogInterface.OnClickListener() {				
					public void onClick(DialogInterface dialog, int which) {
						EditText edit = (EditText)newtag.findViewById(R.id.edit);								    

						groupCursor.moveToPosition(-1); groupCursor.moveToPosition(getCursorPosition(groupCursor,0,""+pos));
						mAdapter.getChildrenCursor(groupCursor);

						ContentValues cv = new ContentValues();
						try {
							cv.put("msg", ""+edit.getText().toString());
							// insert returns the new row id, which becomes the message id assigned
							// to the group's members.
							long msgId = db.myDataBase.insert("smsresmsg", null, cv);
							setSmsResCur(""+msgId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}}).show();
			}
		}).setNegativeButton("Done", null)
		.setNeutralButton("Remove", new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int which) {
				// Removes responder rows for contacts linked to the group in tag_contact, not for
				// other contacts.
				db.myDataBase.delete("smsresponder", "_id IN(SELECT _id FROM tag_contact where t_id = ?)", new String[]{""+pos});
			}
		})
		.show();

	}

	/**
	 * Writes one smsresponder row per row of childCursor, pairing the member id with msgId.
	 * replace() inserts each row or overwrites one that conflicts on a unique column; an empty
	 * childCursor writes nothing.
	 */
	void setSmsResCur(String msgId){		
		int cSize = childCursor.getCount();
		ContentValues cv = new ContentValues();
		try {
			for(int i=0; i<cSize; i++){

				childCursor.moveToPosition(i);
				cv.put("_id", ""+childCursor.getString(0));		

				cv.put("smsres_id", ""+msgId);
				db.myDataBase.replace("smsresponder", null, cv);
				cv.clear();
			}  
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the 0-based position of the first row whose column dataPos equals data, or -1 when
	 * none does; the cursor must start before its first row. Example: column values
	 * "0","1","2","7" with data "7" count pos up to 4 and return 3.
	 */
	int getCursorPosition(Cursor cur,int dataPos,String data){

		int pos=0;
		while(cur.moveToNext())
		{
			String curData=cur.getString(dataPos);
			pos++;
			if(data.compareTo(curData)==0){
				Log.i(TAG,"pos "+pos);
				return pos-1;
			}
		}
		return -1;
	}


	/**
	 * Looks up the responder message id for contactId, giving -1 when the query fails or has no
	 * row.
	 */
	long currentResponderId(){		
		long smsres_id;
		String sql="select smsres_id from smsresponder where _id=\""+contactId+"\"";
		Cursor c2 = db.query_raw(sql);
		if(c2!=null)
			if(c2.moveToFirst())
				smsres_id=c2.getLong(0);
			else 
				smsres_id=-1;
		else
			smsres_id=-1;
		return smsres_id;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(0,MENU_PROFILE,0,"Profile");
		menu.add(0,MENU_RELOAD,0,"ReLoad");
		menu.add(0,MENU_RESET_ALL,0,"Reset All");	
		menu.add(0,MENU_NEW_GROUP,0,"+New Group");
		menu.add(0,MENU_MANAGE,0,"Manage");
		menu.add(0,MENU_MORE,0,"More");
		menu.add(0,MENU_MORE+1,0,"Help");
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){   

		try {

			if(item.getTitle().toString().compareTo("Profile")==0){

				ListView l=new ListView(this);

				String sql=" select * from profile";
				listCursor = db.query_raw(sql);	          
				// With no saved profiles the list dialog is skipped and the save dialog opens
				// directly.
				if(listCursor.getCount()!=0){

					l.setAdapter(new SimpleCursorAdapter(this,
							R.layout.profile,
							listCursor,
							new String[] { "p_name" }, 
							new int[] { R.id.profile_name }
					)); 

					l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long id) {

							profileLoadId = id;

							Cursor proFile = db.query("profile", "_id",""+id);
							if(proFile.moveToFirst())
								profileLoadName = proFile.getString(1);
							else
								profileLoadName = "";
							proFile.close();

							voiChange=true;
							//restart the 30 second timer that runs setVoiSevice
							saveVoiTimer.cancel();
							saveVoiTimer.start();

							// The profile is loaded on a background task, which also resets the
							// rules not stored in it.
							new newProfileLoadTask().execute();
						}        	
					});

					l.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						public boolean onItemLongClick(AdapterView<?> arg0, View arg1,  int arg2, long id) {

							profileLoadId = id;

							// build an alertDialog profile delete
							new AlertDialog.Builder(act1.this)
							.setTitle("Delete Profile ??")
							.setMessage("Do you want to delete Profile  "+profileLoadName+" ??") 
							.setPositiveButton("yes", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

									Cursor proFile = db.query("profile", "_id",""+profileLoadId);
									if(proFile.moveToFirst())
										profileLoadName = proFile.getString(1);
									else
										profileLoadName = "";

									proFile.close();

									// The profile's saved rules are deleted before the profile row
									// itself.
									db.Delete_row_where("p_rule", "p_id", ""+profileLoadId);
									db.Delete_row("profile",""+profileLoadId);		
									Toast.makeText(act1.this, " Profile "+profileLoadName+" Deleted !!", Toast.LENGTH_SHORT).show();
									profileAlert.dismiss();
								} })
								.setNegativeButton("no", null)
								.create().show();

							return false;
						}

					});
					profileAlert = new AlertDialog.Builder(this)
					.setTitle("Load a Profile : ")
					.setView(l)
					.setPositiveButton(" Save Profile ", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							saveProfile();
							listCursor.close();
						}
					})

					.setNegativeButton("Done", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							listCursor.close();
						}
					})
					.create();
					profileAlert.show(); 
				}
				else{

					saveProfile();
					listCursor.close();
				}
			}

			else if(item.getTitle().toString().compareTo("ReLoad")==0) {
				// The "abc" action is what CallBlockService receives from this request before the
				// list is requeried.
				Intent intent = new Intent(act1.this, CallBlockService.class);
				intent.setAction("abc");		
				this.startService(intent);

				mAdapter.refreshList();
			}

			else if(item.getTitle().toString().compareTo("Reset All")==0)
			{
				// Reset All touches the tag, rule and unknown tables, so every group, contact and
				// unknown number ends with rule "0".
				String sql="UPDATE tag SET rule = \"0\"" +"WHERE 1";
				db.query_raw2(sql);
				sql="UPDATE rule SET rule = \"0\"" +"WHERE 1";
				db.query_raw2(sql);  
				sql="UPDATE unknown SET rule = \"0\"" +"WHERE 1";
				db.query_raw2(sql);  


				mAdapter.refreshList();
				Toast.makeText(act1.this, "All Contact & Unknown UnBlocked !!", Toast.LENGTH_LONG).show();
			}

			else if(item.getTitle().toString().compareTo("Manage")==0)
			{							
				Intent manageIntent=new Intent(this,addContactTag.class);
				startActivity(manageIntent);	
			}

			else if(item.getTitle().toString().compareTo("Help")==0)
			{			
				Intent helpIntent=new Intent(this,helpExpList.class);
				startActivity(helpIntent);
			}

			else if(item.getTitle().toString().compareTo("More")==0)
			{							
				View v = View.inflate(act1.this, R.layout.dialog,null);

				Button siteBtn = (Button) v.findViewById(R.id.site);        
				Button appBtn = (Button) v.findViewById(R.id.app);
				Button reviewBtn= (Button) v.findViewById(R.id.review);        
				Button freeAppBtn = (Button) v.findViewById(R.id.freeapp);

				siteBtn.setOnClickListener(this);
				appBtn.setOnClickListener(this);
				reviewBtn.setOnClickListener(this);
				freeAppBtn.setOnClickListener(this);

				AlertDialog moreAlert = new AlertDialog.Builder(act1.this)
				.setTitle("More on this app : ")
				.setView(v)
				.setIcon(R.drawable.logo2)
				.create(); 
				moreAlert.show();
			}

			else if(item.getTitle().toString().compareTo("+New Group")==0){

				final View newtag = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newtag, null);
				AlertDialog newGroupAlert = new AlertDialog.Builder(act1.this)
				.setTitle("Add new Group:")
				.setView(newtag)
				.setNeutralButton("Save",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						EditText edit = (EditText)newtag.findViewById(R.id.edit);

						String [] tag = {""+edit.getText().toString()};
						String [] column = {"tag"};
						db.query_insert("tag", column, tag);
						mAdapter.refreshList();
					}})
					.create();                  
				newGroupAlert.show();

			} 

		} 
		catch (Exception e) {
		}

		return true;

	}

	/**
	 * Saves the current rules under a typed name: a profile row, then a p_rule row for every
	 * contact and tag whose rule is not "0". Example: contact 12 with rule "1" and tag 5 with rule
	 * "2" give rows (id, 12, 1, false) and (id, 5, 2, true). Unknown numbers are not saved.
	 */
	public void saveProfile(){		
		final View newtag = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newtag, null);
		try {
			new AlertDialog.Builder(this)
			.setTitle("Save Current Profile :").setView(newtag)
			.setNeutralButton("Save",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					EditText edit = (EditText)newtag.findViewById(R.id.edit);

					String profileName=edit.getText().toString();

					ContentValues cv = new ContentValues();
					// insert in profile table
					cv.put("p_name", profileName);			
					// The returned row id becomes the p_id of every copied rule.
					long idx = db.myDataBase.insert("profile", "p_name", cv);
					//insert in p_rule table
					//for contacts
					String sql="INSERT INTO p_rule (P_id,c_id,rule,istag) SELECT '"+idx+"',_id, rule, 'false' FROM rule WHERE rule != \"0\" ";
					db.query_raw2(sql);
					//for group
					sql="INSERT INTO p_rule (P_id,c_id,rule,istag) SELECT '"+idx+"',_id, rule, 'true' FROM tag WHERE rule != \"0\" ";
					db.query_raw2(sql);

					Toast.makeText(act1.this, "Current Profile Saved AS "+profileName+" !!", Toast.LENGTH_LONG).show();
				}})
				.create().show();
		} catch (Exception e1) {
		}
	}

	/**
	 * Shows recent unnamed call log numbers; tapping one adds it to the unknown table, and with an
	 * empty log the manual entry dialog opens instead. The dialog is stored in profileAlert.
	 */
	public void addfromLogBlackList(){

		final ListView l=new ListView(this);
		String[] ss={"number","name"};
		// Call log entries with no cached name, newest first. The activity manages this cursor
		// until it is closed below.
		listCursor = managedQuery(CallLog.Calls.CONTENT_URI, null, "name IS NULL ", null, "date DESC");
		if(listCursor.getCount()!=0){

			l.setAdapter(new MyCursorAdapter2(this,
					R.layout.logrow,
					listCursor,
					new String[] { "number" },
					new int[] { R.id.blacknumber }
			)); 

			l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick (AdapterView<?> arg0, View arg1, int position, long id){

					// The tapped position is also the cursor position, since the list is built on
					// listCursor.
					listCursor.moveToPosition(position);

					ContentValues cv = new ContentValues();
					String number=listCursor.getString(listCursor.getColumnIndex("number"));

					cv.put("number",number);			
					db.myDataBase.insert("unknown", "p_name", cv);
					Toast.makeText(act1.this, "Added in List." , Toast.LENGTH_LONG).show();
					mAdapter.refreshList();
				}
			});		

			profileAlert = new AlertDialog.Builder(this)
			.setTitle("Pick unKnown Number from your call Log : click")
			.setView(l)
			.setPositiveButton(" ADD manually ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					addManuallyInBlackList();   
					// The cursor is released from activity management before closing so the
					// activity does not act on it afterwards.
					stopManagingCursor(listCursor);
					listCursor.close();
				}
			})
			.setNegativeButton("Done", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stopManagingCursor(listCursor);
					listCursor.close();
				}
			})
			.create();
			profileAlert.show();
		}
		else{
			addManuallyInBlackList();    		   
			stopManagingCursor(listCursor);
			listCursor.close();
		}
	}

	/**
	 * Inserts the typed number into the unknown table as entered, including an empty string.
	 */
	public void addManuallyInBlackList(){		
		final View newtag = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.addblacklist, null);
		try {
			new AlertDialog.Builder(this)
			.setTitle("Add a Number :").setView(newtag)
			.setNeutralButton("Save", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					EditText edit = (EditText)newtag.findViewById(R.id.editBlackNumber);
					String blackNumber=edit.getText().toString();					
					ContentValues cv = new ContentValues();					
					cv.put("number", blackNumber);			
					db.myDataBase.insert("unknown", "p_name", cv);
					Toast.makeText(act1.this, blackNumber + " Saved in unKnown Black List !!", Toast.LENGTH_LONG).show();
					mAdapter.refreshList();
				}})
				.create().show();
		} catch (Exception e1) {
		}
	}    

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK&&requestCode==Set_Ringtone){

			Uri uri= data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			Log.i(TAG,"--->"+uri);
			// onStop closed the members' cursor while the picker was up, so it is read again here.
			childCursor = db.query("tagged_only","tag_id",""+pos);
			try {
				if(SdkVar>4){

					content2 Rig2=new content2(getApplicationContext(),0);

					if(uri!=null)
						Rig2.setRingtone(childCursor, uri.toString(),false);
					else
						Rig2.setRingtone(childCursor, null,true); 

				}
				else{

					content1 Rig1=new content1(getApplicationContext(),0);

					if(uri!=null)
						Rig1.setRingtone(childCursor, uri.toString(),false);
					else
						Rig1.setRingtone(childCursor, null,true);     	    		

				}			
				ContentValues cv = new ContentValues();
				cv.put("_id", pos);

				if(uri!=null)
					cv.put("ringtone", uri.toString());
				else
					cv.putNull("ringtone");

				// Only the tag row whose _id equals pos is updated.
				db.myDataBase.update("tag", cv, "_id = ?", new String[]{""+pos});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * A single 3.8 second period; both callbacks are empty.
	 */
	CountDownTimer StartStatReport = new CountDownTimer(3800, 3800) {
		public void onTick(long millisUntilFinished) {
		}
		public void onFinish() {

		}
	}; 


	// runs 30 seconds after the last rule change and starts setVoiSevice if voice mail changes are pending.
	CountDownTimer saveVoiTimer = new CountDownTimer(30000, 30000) {
		// The interval equals the total time, so only onFinish does any work.
		public void onTick(long millisUntilFinished) {					
		}
		public void onFinish() {	

			// Rows in voichange mean voice mail changes are pending. With none, the service is not
			// started. onStop may have closed db by now, so the check opens its own.
			dbhelp vdb;
			// Without a database the check is skipped and the service is not started.
			try { vdb = new dbhelp(); } catch (Exception e) { return; }
			Cursor cdb = vdb.query("voichange");
			if(cdb.getCount()>0){
				Intent intent = new Intent(act1.this, setVoiSevice.class);	
				startService(intent);
			}
			vdb.close();
		}
	}; 

	//details dialog listner
	public void onClick(View v) {     
		// The site button opens a web page, freeapp and app both open the same store search, and
		// review opens a store details page, each as an ACTION_VIEW intent.
		if(v.getId()==R.id.site){


			Uri marketUri = Uri.parse("http://app-site.example/");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			startActivity(marketIntent);

		}
		else if(v.getId()==R.id.freeapp){

			Uri marketUri = Uri.parse("market://search?q=pub:examplepublisher");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			startActivity(marketIntent);    		
		}
		else if(v.getId()==R.id.app){

			Uri marketUri = Uri.parse("market://search?q=pub:examplepublisher");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			startActivity(marketIntent);    		
		}

		if(v.getId()==R.id.review){

			Uri marketUri = Uri.parse("market://details?id=com.example.app");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			startActivity(marketIntent);
		} 
	}



	/**
	 * Binds call log rows: the number, the call time relative to now, and an icon for incoming,
	 * outgoing or missed calls; other call types leave the image unchanged.
	 */
	class MyCursorAdapter2 extends SimpleCursorAdapter
	{
		ImageView iv;

		TextView number;
		TextView time;

		int flags;

		long id;
		long date;

		public MyCursorAdapter2(Context context, int layout, Cursor c, String[] from, int[] to)
		{
			super(context, layout, c, from, to);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			try {
				
				this.id = cursor.getLong(0);
				this.date = cursor.getLong(cursor.getColumnIndex(android.provider.CallLog.Calls.DATE));

				flags = DateUtils.FORMAT_ABBREV_RELATIVE;	    

				number = (TextView) view.findViewById(R.id.blacknumber);   	
				number.setText(cursor.getString(cursor.getColumnIndex("number")));

				time = (TextView) view.findViewById(R.id.blacktime);   	
				// Formats the call date against the current time with minute resolution and
				// abbreviated units.
				time.setText(DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, flags));

				iv = (ImageView) view.findViewById(R.id.blacktype_icon);

				switch (cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE))) {
				case CallLog.Calls.INCOMING_TYPE:
					iv.setImageDrawable(imgIcoming);
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					iv.setImageDrawable(imgOutgoing);
					break;
				case CallLog.Calls.MISSED_TYPE:
					iv.setImageDrawable(imgMissed);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}	  

	/**
	 * Binds tag rows from the query in the child click listener: column 0 tag _id, 1 tag name, 2
	 * t_id from the join. The box is checked when t_id equals the tag _id, meaning the clicked
	 * contact is a member.
	 */
	class TagListAdapter extends SimpleCursorAdapter{

		TagCheckListener tagListner=new TagCheckListener();

		Cursor c2;
		CheckBox tagCheck;
		TextView tagName;
		long tagId;
		String sql;

		public TagListAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);

		}

		public void bindView(View view, Context context, Cursor cursor){

			tagId=cursor.getLong(0);
			tagName=(TextView)view.findViewById(R.id.tag);
			tagCheck=(CheckBox)view.findViewById(R.id.listcb1);		    

			tagCheck.setTag(tagId);
			// Removed before setChecked so binding does not insert or delete memberships.
			tagCheck.setOnCheckedChangeListener(null);
			tagName.setText(cursor.getString(1));  

			Log.i(TAG,"---> "+tagId+"  "+cursor.getLong(2));
			if(tagId==cursor.getLong(2))
				tagCheck.setChecked(true);
			else
				tagCheck.setChecked(false);

			tagCheck.setOnCheckedChangeListener(tagListner);
		}

		class TagCheckListener implements CompoundButton.OnCheckedChangeListener{

			String  uri="";
			String tagId="";	
			String[] column= {"_id","t_id"};

			/**
			 * Checking links contactId to the tag and gives the contact the tag's stored ringtone;
			 * unchecking deletes the link and resets the contact's ringtone. The group list is
			 * requeried either way.
			 */
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				//insert delete to tag_contact
				try {
					if(isChecked){

						String values[]={""+contactId,""+v.getTag()};
						db.query_insert("tag_contact",column,values);
						//setRington

						queryCursor = db.myDataBase.rawQuery("select ringtone from tag where _id = ?", new String[]{""+v.getTag()});
						if (queryCursor!=null){

							if (queryCursor.moveToFirst()){

								uri=queryCursor.getString(0);
								queryCursor.close();
							}
						}

						if(SdkVar>4){

							content2 Rig2=new content2(getApplicationContext(),0);
							Rig2.setRingtone(""+contactId, uri,false);
						}
						else{
							content1 Rig1=new content1(getApplicationContext(),0);
							Rig1.setRingtone(""+contactId, uri,false);
						}						
					}
					else{
						//do delete group contactid & tagid
						String sql="Delete from tag_contact where _id=\""+contactId+"\" and t_id=\""+v.getTag()+"\"";
						db.Delete_raw(sql);							
						if(SdkVar>4){

							content2 Rig2=new content2(getApplicationContext(),0);
							Rig2.setRingtone(""+contactId, null,true);
						}
						else{
							content1 Rig1=new content1(getApplicationContext(),0);
							Rig1.setRingtone(""+contactId, null,true);
						}
					}    		
				} catch (Exception e) {
					e.printStackTrace();
				}
				//refresh checlist
				mAdapter.refreshList();
			}

			void doonclick(boolean isChecked, String contactId, String tagId){
			}
		}

	}

	/**
	 * Same checkbox pattern as TagListAdapter with the roles swapped: each row is a contact, and
	 * the group comes from pos.
	 */
	class TagListAdapter2 extends SimpleCursorAdapter{

		TagCheckListener tagListner=new TagCheckListener();
		CheckBox tagCheck;
		TextView tagName;
		long tagId;

		public TagListAdapter2(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);

		}

		public void bindView(View view, Context context, Cursor cursor){

			tagId=cursor.getLong(0);
			tagName=(TextView)view.findViewById(R.id.tag);
			tagCheck=(CheckBox)view.findViewById(R.id.listcb1);		    
			tagCheck.setOnCheckedChangeListener(null);
			tagName.setText(cursor.getString(1));  
			tagCheck.setTag(tagId);

			if(tagId==cursor.getLong(2))
				tagCheck.setChecked(true);
			else
				tagCheck.setChecked(false);

			tagCheck.setOnCheckedChangeListener(tagListner);
		}

		class TagCheckListener implements CompoundButton.OnCheckedChangeListener{

			String conId;
			String tagId;

			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				//insert delete to tag_contact
				try {
					// The tag id comes from pos and the contact id from the box tag, the reverse
					// of TagListAdapter's listener.
					tagId=""+pos;
					conId=""+v.getTag();
					if(isChecked){

						Log.i(TAG,"--->"+conId+"   "+tagId);

						String column[]={"_id","t_id"};
						String values[]={""+conId,tagId};
						String uri="";
						// The new tag_contact row links contact conId to group pos; the group's
						// stored ringtone is then applied to that contact.
						db.query_insert("tag_contact",column,values);
						//setRington
						queryCursor = db.myDataBase.rawQuery("select ringtone from tag where _id = ?", new String[]{tagId});
						if (queryCursor!=null){
							if (queryCursor.moveToFirst()){

								uri=queryCursor.getString(0);
								queryCursor.close();
							}
						}

						if(SdkVar>4){

							content2 Rig2=new content2(getApplicationContext(),0);
							Rig2.setRingtone(""+conId, uri,false);
						}
						else{
							content1 Rig1=new content1(getApplicationContext(),0);
							Rig1.setRingtone(""+conId, uri,false);
						}						
					}
					else{
						//do delete group contactid & tagid
						String sql="Delete from tag_contact where _id=\""+conId+"\" and t_id=\""+tagId+"\"";
						db.Delete_raw(sql);
						if(SdkVar>4){

							content2 Rig2=new content2(getApplicationContext(),0);
							Rig2.setRingtone(""+conId, null,true);
						}
						else{
							content1 Rig1=new content1(getApplicationContext(),0);
							Rig1.setRingtone(""+conId, null,true);
						}
					}     		
				} catch (Exception e) {
					e.printStackTrace();
				}

				mAdapter.refreshList();
			}
		}
	}

	/**
	 * Loads a profile: every contact's and group's rule is cleared to "0", then saved contact and
	 * group rules are applied for values 3, 2 and 1.
	 */
	private class newProfileLoadTask extends AsyncTask<Void, Void, Void> {        
		protected void onPreExecute() {           	  

			// Indeterminate and not cancelable, so the dialog stays until onPostExecute dismisses
			// it.
			pd=ProgressDialog.show(act1.this, ""+"Loading Profile "+profileLoadName+" ..", 
					" Wait a moment ..", true, false);
		}
		protected Void doInBackground(Void... args) {       	        	         	
			try {
				// The unknown table is not reset or restored, so unknown numbers keep their rules
				// across profile loads.
				String sql="UPDATE rule SET rule = \"0\"" +"WHERE 1";
				db.query_raw2(sql);						    	
				db.query_raw2("UPDATE tag SET rule = \"0\" WHERE 1");
				// Only the rule rows whose ids were saved with this rule value change. Group rules
				// are restored on tag rows without being copied to members as groupOnclick_3 does.
				sql="UPDATE rule SET rule = '3' WHERE _id IN(SELECT c_id AS _id FROM p_rule where p_id='"+profileLoadId+"'AND rule = '3' AND istag = 'false')";
				db.query_raw2(sql);

				sql="UPDATE rule SET rule = '2' WHERE _id IN(SELECT c_id AS _id FROM p_rule where p_id='"+profileLoadId+"'AND rule = '2' AND istag = 'false')";
				db.query_raw2(sql);

				sql="UPDATE rule SET rule = '1' WHERE _id IN(SELECT c_id AS _id FROM p_rule where p_id='"+profileLoadId+"'AND rule = '1' AND istag = 'false')";
				db.query_raw2(sql);

				sql="UPDATE tag SET rule = '3' WHERE _id IN(SELECT c_id AS _id FROM p_rule where p_id='"+profileLoadId+"'AND rule = '3' AND istag = 'true')";
				db.query_raw2(sql);        				


				sql="UPDATE tag SET rule = '2' WHERE _id IN(SELECT c_id AS _id FROM p_rule where p_id='"+profileLoadId+"'AND rule = '2' AND istag = 'true')";
				db.query_raw2(sql);        	        				


				sql="UPDATE tag SET rule = '1' WHERE _id IN(SELECT c_id AS _id FROM p_rule where p_id='"+profileLoadId+"'AND rule = '1' AND istag = 'true')";
				db.query_raw2(sql);
			} catch (Exception e) {
			}        	        		 				
			return null;            
		}

		/**
		 * Closes the progress dialog and the profile list, then requeries so the boxes show the
		 * loaded rules.
		 */
		protected void onPostExecute(Void unused)  {
			if (pd!= null) 
				pd.dismiss();
			if(profileAlert!=null)
				profileAlert.dismiss();        	
			mAdapter.refreshList();
			Toast.makeText(act1.this, " Profile Loaded " + profileLoadName + " !!"  , Toast.LENGTH_SHORT).show();
		}
	}
}
