/*
 * Lists groups from easy_tag with per-group call and SMS blocking checkboxes and a delete icon,
 * and lets the user create new groups. Toggling a checkbox updates the tag row, then copies the
 * same flag to the rule rows of every contact in that group. Deleting removes the tag and its
 * tag_contact memberships. Tapping a row opens ShowGroupContact, and saving a new name opens
 * GroupTab, both with the group id in "Id". The shared cursor is requeried after each change and
 * on every resume.
 */
package com.Quanolio.Tara.CallBlocker.Group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class GroupList extends Activity {
    android.widget.ListView listview;
    android.widget.Button addContact;
    android.widget.EditText edt;
    String tag = "GroupList";
    /**
     * Outer field written by the adapter's checkbox handler just before it builds the SQL that
     * copies the flag to contact rules; "1" is set when a box is ticked and "0" when it is
     * unticked.
     */
    String rule = "1";
    android.widget.TextView tvrow;
    android.widget.ListAdapter listadapter;
    android.content.Context cxt;
    com.Quanolio.Tara.CallBlocker.core.dbhelp db;
	android.app.AlertDialog alert1;
    android.database.Cursor cursor;
	
    public class GroupCallSMS extends CursorAdapter implements android.widget.CompoundButton.OnCheckedChangeListener,
    	android.view.View.OnClickListener
     {
    	String TableTask = "task";
    	/**
    	 * Target table and column for the propagation statement at the end of onCheckedChanged,
    	 * set by whichever checkbox fired.
    	 */
    	String RuleTable,ruleColmun;
    	java.lang.String tag = "ReminderCursorAdapter";
        android.widget.TextView tvGroupName;
        android.widget.CheckBox callblock,smsBlock;
        android.widget.ImageView ivDeleteGroup;
    	String groupId;
    	android.content.ContentValues cv = new ContentValues();
    	long id;
    	android.database.Cursor cursor;
    	int indexIsenable;
    	android.content.Context cxt;
    	int taskType;
    	dbhelp db;
        // Constructor
	public GroupCallSMS(android.content.Context context, android.database.Cursor contextCursor,com.Quanolio.Tara.CallBlocker.core.dbhelp d) {
     super(context, contextCursor);
     cursor = contextCursor;
     cxt=context;
     db=d;	          
	 }

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		tvGroupName = (android.widget.TextView)view.findViewById(R.id.tv_groupName);
				  callblock = (android.widget.CheckBox) view.findViewById(R.id.cb_grouplist_blocked);
				  smsBlock  = (android.widget.CheckBox) view.findViewById(R.id.cb_grouplist_sms);
				  ivDeleteGroup =(android.widget.ImageView) view.findViewById(R.id.iv_DeleteGroup);
				  ivDeleteGroup.setOnClickListener(this);
				  // Checking CB..
           callblock.setOnCheckedChangeListener(null);
           smsBlock.setOnCheckedChangeListener(null);

					  // Columns follow the onCreate query: 0 _id, 1 tag, 2 rule, 3 sms_rule; any
					  // value above zero leaves the box checked.
					  if(cursor.getInt(2) > 0)
					  {
						  callblock.setChecked(true);
					  }
					  else
					  {
						  callblock.setChecked(false);
					  }
					  if(cursor.getInt(3) > 0)
					  {
						  smsBlock.setChecked(true);
					  }
					  else
					  {
						  smsBlock.setChecked(false);
					  }
					  callblock.setOnCheckedChangeListener(this);
					  smsBlock.setOnCheckedChangeListener(this);
					
					  long id= cursor.getLong(0);
					  // Ids are stored as Strings, which onCheckedChanged and onClick cast back;
					  // all three views in the row carry the same id.
					  callblock.setTag(""+id);
					  smsBlock.setTag(""+id);
					  ivDeleteGroup.setTag(""+id);
					  
					  String groupName = cursor.getString(1); 
					  android.util.Log.i(tag, ".............Task typoe"+groupName);
					  tvGroupName.setText(groupName);
				  
	 	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {	
		return(android.view.View.inflate(cxt, R.layout.group_row_tag, null));	
	}
	  


	@Override
	public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) 
	{

		String rowId = (String) buttonView.getTag();
		// The checkbox id picks the column: cb_grouplist_blocked writes rule and cb_grouplist_sms
		// writes sms_rule, each on the group's tag row.
		if(buttonView.getId() == R.id.cb_grouplist_blocked)
		{
			RuleTable = "rule";
			ruleColmun = "rule";
			
			if(isChecked)
			{
				rule = "1";
				String sql = "UPDATE tag SET rule = \""+rule+"\" WHERE _id = "+rowId;
				db.query_raw2(sql);				
				Toast.makeText(cxt, "Call Blocked for this Group.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				rule = "0";
				String sql = "UPDATE tag SET rule = \""+rule+"\" WHERE _id = "+rowId;
				db.query_raw2(sql);				
				Toast.makeText(cxt, "Call Unblocked for this Group.", Toast.LENGTH_SHORT).show();
			}
		}
		else if(buttonView.getId() == R.id.cb_grouplist_sms)
		{
			RuleTable = "rule";
			ruleColmun = "sms_rule";
			if(isChecked)
			{
				rule = "1";
				String sql = "UPDATE tag SET sms_rule = \""+rule+"\" WHERE _id = "+rowId;
				db.query_raw2(sql);		
				Toast.makeText(cxt, "SMS Blocked for this Group.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				rule = "0";
				String sql = "UPDATE tag SET sms_rule = \""+rule+"\" WHERE _id = "+rowId;
				db.query_raw2(sql);			
				Toast.makeText(cxt, "SMS Unblocked for this Group.", Toast.LENGTH_SHORT).show();
			}
		}
		// Copies the same flag to each contact in the group. For example, unticking SMS for group
		// 4 sets sms_rule to "0" on every rule row whose _id appears in tag_contact with t_id 4.
		String sql = "UPDATE "+RuleTable+" SET "+ruleColmun+" = \""+rule+"\" WHERE _id IN(SELECT _id FROM tag_contact where t_id = \""+rowId+"\" )";
		db.query_raw2(sql);	
	}

		public void onClick(View v) 
		{
			// Kept in a field so the dialog's positive handler, which runs later, knows which
			// group to delete.
			groupId=(String)v.getTag();
			android.util.Log.i(tag,"===***="+groupId);
			 AlertDialog builder = new AlertDialog.Builder(cxt)
			 	.setTitle("Delete ")
			    .setMessage("Do you want to delete this group")
			    .setPositiveButton("Delete",new android.content.DialogInterface.OnClickListener() 
			    {
					public void onClick(android.content.DialogInterface dialog, int which) 
					{
						// The group row is removed first, then its memberships, then the cursor is
						// requeried so the deleted group leaves the list.
						db.Delete_row("tag",""+groupId);
						db.myDataBase.delete("tag_contact","t_id = "+groupId, null);
						cursor.requery();
					}
				})
			    .setNegativeButton("cancel",null)
			    .create();
			 		builder.show();
	 	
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
   
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         setContentView(R.layout.group_list);  
         cxt=this;
         this.setTitle("Group");
         setTheme(R.color.presedkey);
         listview = (android.widget.ListView) findViewById(R.id.lv_group); 
         addContact=(android.widget.Button) findViewById(R.id.btn_add);
		try {
			db=new com.Quanolio.Tara.CallBlocker.core.dbhelp();
		
			// Only used to log the number of tag rows; the list itself is read from easy_tag
			// below.
			android.database.Cursor tagCursor=db.query("tag");
		android.util.Log.i(tag,""+tagCursor.getCount());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
             cursor=db.query_raw("select _id,tag,rule,sms_rule from easy_tag");
            
            GroupCallSMS groupAdapter=new GroupCallSMS(cxt, cursor,db);

         listview.setAdapter(groupAdapter);     
         listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			public void onItemClick(android.widget.AdapterView<?> arg0, android.view.View arg1, int arg2,
					long arg3) {
				android.util.Log.i(tag, "click too hua hai..............");
                android.content.Intent intent=new android.content.Intent(cxt, com.Quanolio.Tara.CallBlocker.Group.ShowGroupContact.class);
                // arg3 is the row id CursorAdapter takes from the cursor's _id column, so it is
                // the group id.
                intent.putExtra("Id", arg3);
                startActivity(intent);		
			}
     		});
         addContact.setOnClickListener(new android.view.View.OnClickListener(){
        	public void onClick(android.view.View v) {
					dialogTag();
				}});
	}


    void dialogTag()
    {
       edt=new android.widget.EditText(cxt);
       edt.setHint("Enter Group name");
       alert1 = new android.app.AlertDialog.Builder(this)
          .setTitle("Create Group")
          .setView(edt)
          .setNeutralButton("Save",new android.content.DialogInterface.OnClickListener() {

			public void onClick(android.content.DialogInterface arg0, int arg1) 
			{
				String edtText=edt.getText().toString();
				// Empty names get a toast instead of an insert; the dialog closes either way.
				if(edtText.length()!=0)
				{
					ContentValues cv = new ContentValues();
	  				cv.put("tag", edtText);
	  				long id=db.myDataBase.insert("tag", null, cv);
					// insert returns -1 on failure, and then nothing else happens. On success, the
					// new id and the entered name go to GroupTab, with the name sent as both
					// tagName and Groupname.
					if(id!=-1)
					{
						 cursor.requery();
						android.content.Intent intent = new android.content.Intent(cxt, GroupTab.class);
						intent.putExtra("Id", id);
						intent.putExtra("isNewGroupClick", true);
						android.util.Log.i(tag,"insert id>>>>>>."+id);
						intent.putExtra("tagName", edtText);
						intent.putExtra("Groupname", edtText);
						startActivity(intent);
					}
				}else
					Toast.makeText(getApplicationContext(), "Enter Group Name", Toast.LENGTH_SHORT).show();
			}
        }).create();
   	alert1.show();
    }
    protected void onResume() {
        super.onResume();
        // Refreshes the groups after changes made on other screens; relies on onCreate having
        // already set cursor.
        cursor.requery();
     }
}
