/*
 * Lists the members of one group, picked by the "Id" extra, from tagged_only, and titles the
 * screen with the group's name from easy_tag. Two buttons open GroupTab for the same group, either
 * to add contacts or to change its settings. Each row's delete icon removes that member from
 * tag_contact. The list cursor is re-queried after a delete and on every onResume, so changes made
 * in GroupTab show when the user returns.
 */
package com.Quanolio.Tara.CallBlocker.Group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class ShowGroupContact extends Activity {

	/**
	 * Group row id from the extra, or -1 when it is missing. It is passed on to GroupTab and
	 * limits the delete.
	 */
	long Id;
	String Tag = "AdvanceReminder_MainAct";
	String tag = "ShowGroupContact";

	ImageButton addTask;

	// Object of Database class and Adapter for ListView
	dbhelp db;
	Cursor cursor;
	ListAdapter lvAdapter;
	ContentValues cv;

	// UI Element
	Context cxt;
	ListView lvGroup;
	AlertDialog alertType;
	Button addcontactinGroup;
	String groupTag;
	ImageButton select_type;
	Button setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_groupcontact_lv);
		
		cxt = this;
		
		lvGroup = (ListView) findViewById(R.id.lv_showcontact);

		// To Set Color to Activity Name.....
		setTitleColor(0xff00ffff);

		Id = getIntent().getLongExtra("Id", -1);

		// To Get data from the database and setting list adapter
		try {
			db = new dbhelp();

			String sql = "select * from tagged_only where tag_id = " + Id;
			
			// Column 0 is the member id, 1 the name and 2 the number, as bindView reads them.
			cursor = db.query_raw(sql);

			Log.i(Tag, "data is there " + cursor.getCount());

			// The adapter shares this cursor and db, so its re-query after a delete refreshes this
			// list.
			ShowGroupContactAdapter showcontactAdapter = new ShowGroupContactAdapter(cxt, cursor, db);

			if (lvGroup == null)
				Log.i(Tag, "Bheja Fry 2");
			lvGroup.setAdapter(showcontactAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// The group name drives the title and is passed to GroupTab under both "name" and
		// "Groupname".
		Cursor cursorTag = db.query_raw("select tag from easy_tag where _id=" + Id);		
		Log.i(tag,"Group Name>>>>>>>>." +cursorTag.getCount() );
		
		cursorTag.moveToFirst();
		groupTag = cursorTag.getString(0);
		Log.i(tag,"Group Name>>>>>>>>." +groupTag );
		setTitle("Contact in Group : "+groupTag);

		// To add contact to a group
		addcontactinGroup = (Button) findViewById(R.id.btn_contactAdd);		
		addcontactinGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  // "setting" false with "contact" true asks GroupTab for adding contacts to this
				  // group.
				  Intent intent = new Intent(cxt,GroupTab.class); 
				  intent.putExtra("Id", Id);
				  intent.putExtra("setting", false);
				  intent.putExtra("contact", true);
				  intent.putExtra("name", groupTag);
				  intent.putExtra("Groupname", groupTag);
				  startActivity(intent);

			}
		});

		// group Setting
		setting = (Button) findViewById(R.id.btn_setting);
		setting.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// "setting" true asks GroupTab for this group's settings, and "Groupname" seeds
				// the name field there.
				Intent intent = new Intent(cxt, GroupTab.class);
				intent.putExtra("Id", Id);
				intent.putExtra("setting", true);
				intent.putExtra("Groupname", groupTag);
				Log.i(tag,">>>>>>>>>>group name>>"+groupTag);
				startActivity(intent);

			}
		});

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
	protected void onResume() {
		super.onResume();

		// onResume also runs right after onCreate, so the list is re-queried once on first display
		// as well as after returning from GroupTab.
		cursor.requery();
	}




	// //////////////////////////////////////
	// To Get data from the database to Adapter
	// /////////////////////////////////////

	public class ShowGroupContactAdapter extends CursorAdapter implements View.OnClickListener {
		ContentValues cv;
		CheckBox callblock;
		CheckBox smsBlock;
		Context cxt;        
		long id;
		int taskType;
		int indexIsenable;
		String TableTask = "task";
		String RuleTable;
		String ruleColmun;
		String tag = "ReminderCursorAdapter";
		dbhelp db;
		Cursor cursor;
		TextView tvGroupName;
		
		TextView contactName;
		TextView contactNumber;
		ImageView ivDeleteContact;
		
		/**
		 * Keeps the cursor so onClick can re-query it after a delete.
		 */
		public ShowGroupContactAdapter(Context context, Cursor contextCursor, dbhelp d) {			
			super(context, contextCursor);
			cursor = contextCursor;
			cv = new ContentValues();
			cxt = context;
			db = d;
		}

		/**
		 * Called for each visible row. It stores the row's member id as a string tag on the delete
		 * icon, which is how onClick finds the row.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			contactName = (TextView) view.findViewById(R.id.tv_Grouplist_name);
			contactNumber = (TextView) view.findViewById(R.id.tv_Grouplist_number);
			ivDeleteContact = (ImageView)view.findViewById(R.id.iv_DeleteContact);
			// The adapter itself is the click listener for every row's delete icon.
			ivDeleteContact.setOnClickListener(this);
			long id;
			id=cursor.getLong(0);			
			ivDeleteContact.setTag(""+id);
			
			String cName = cursor.getString(1);
			String cNumber = cursor.getString(2);
			Log.i(tag, ".............name"+cName);
			
			contactName.setText(cName);
			contactNumber.setText(cNumber);
									
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// newView only inflates the row layout, and bindView fills it.
			return View.inflate(cxt, R.layout.show_group_contact_row, null);
		}

		@Override
		public void onClick(View v) {
			// Deletes the tag_contact row whose _id is the tagged id, limited to this group's
			// t_id, so the same contact in another group is left alone.
			db.myDataBase.delete("tag_contact", "_id = "+v.getTag()+" and t_id = "+Id, null);
			Log.i(tag,"===="+Id);
			// Re-querying the adapter's cursor rebinds the list without the deleted row.
			cursor.requery();
		}

	}

}
