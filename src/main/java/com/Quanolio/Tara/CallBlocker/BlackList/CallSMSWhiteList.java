/*
 * Lists every row of all_call_sms with a call-block checkbox and an SMS-block checkbox; the add
 * button is hidden at start. The inner GroupCallSMS adapter binds each row. On a toggle it writes
 * 1 or 0 into rule or sms_rule of either the rule table or, for ids of 5000001 and up, the unknown
 * table. It then requeries the shared cursor after a short delay. onResume also requeries that
 * cursor, and onStart and onStop report the activity to EasyTracker.
 */
package com.Quanolio.Tara.CallBlocker.BlackList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class CallSMSWhiteList extends Activity
{
	EditText edt;
	ListView listview;
	ListAdapter listadapter;
	Cursor cursor;
	String tag = "GroupList";
	dbhelp db;
	Context cxt;
	Button addContact;
	AlertDialog alert1;
	String rule = "1";
	String RuleTable;
	TextView tvrow;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_list);
		cxt = this;
		setTitle("Group");
		setTheme(R.color.presedkey);

		listview = (ListView) findViewById(R.id.lv_group);
		addContact = (Button) findViewById(R.id.btn_add);
		addContact.setVisibility(View.GONE);
		try
		{
			db = new dbhelp();
		} catch (Exception e)
		{

			e.printStackTrace();
		}
		// bindView reads columns by position, so the order of this select list matters: 0 is _id,
		// 1 is name, 2 is the call rule and 3 is the SMS rule.
		cursor = db.query_raw("select _id,name,rule,sms_rule from all_call_sms");
		// The adapter gets the same dbhelp instance that produced this cursor, and its checkbox
		// writes go through it.
		GroupCallSMS groupAdapter = new CallSMSWhiteList.GroupCallSMS(cxt, cursor, db);
		listview.setAdapter(groupAdapter);

		listview.setOnItemClickListener(new OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Row taps only log; blocking is changed through the row's checkboxes.
				Log.i(tag, "click to hua hai..............");
			}
		});

		/*
		 * This is Create Group Button
		 */
		addContact.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				dialogTag();
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	void dialogTag()
	{
		edt = new EditText(cxt);
		alert1 = new AlertDialog.Builder(this).setTitle("Create Group")
				.setView(edt)
				.setNeutralButton("Save", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).create();
		alert1.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Requeries each time the screen returns to the foreground, so rows changed while it was
		// hidden show their current rule values.
		cursor.requery();
	}

	/**
	 * Binds each all_call_sms row to a name and two checkboxes and is the listener for both boxes,
	 * so one handler uses the button id to decide which column to write.
	 */
	public class GroupCallSMS extends CursorAdapter implements OnCheckedChangeListener
	{
		int taskType, indexIsenable;
		String TableTask = "task";
		CheckBox callblock, smsBlock;
		Cursor cursor;
		TextView tvGroupName;
		Context cxt;
		dbhelp db;
		String tag = "ReminderCursorAdapter";
		ContentValues cv = new ContentValues();
		/**
		 * One-shot 1.5 s timer whose finish requeries the list. Each toggle cancels and restarts
		 * it, so toggles at 0 s and 1 s give a single requery at 2.5 s instead of one per click.
		 */
		CountDownTimer RefreshTimer = new CountDownTimer(1500, 1500)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{

			}

			@Override
			public void onFinish()
			{
				cursor.requery();
			}
		};

		public GroupCallSMS(Context context, Cursor contextCursor, dbhelp d)
		{
			super(context, contextCursor);
			cursor = contextCursor;
			cxt = context;
			db = d;

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{

			tvGroupName = (TextView) view.findViewById(R.id.tv_groupName);

			callblock = (CheckBox) view.findViewById(R.id.cb_grouplist_blocked);
			smsBlock = (CheckBox) view.findViewById(R.id.cb_grouplist_sms);

			// Listeners are removed before setChecked, so restoring a recycled row's state does
			// not fire onCheckedChanged and write to the database; they are reattached below.
			callblock.setOnCheckedChangeListener(null);
			smsBlock.setOnCheckedChangeListener(null);
			// Any positive stored value shows as checked; 0 or a negative value shows as
			// unchecked.
			if (cursor.getInt(2) > 0)
				callblock.setChecked(true);
			else
				callblock.setChecked(false);

			if (cursor.getInt(3) > 0)
				smsBlock.setChecked(true);
			else
				smsBlock.setChecked(false);

			callblock.setOnCheckedChangeListener(this);
			smsBlock.setOnCheckedChangeListener(this);
			// The row _id is boxed into a Long tag on both boxes; onCheckedChanged casts it back
			// to pick the row to update.
			long id = cursor.getLong(0);
			callblock.setTag(id);
			smsBlock.setTag(id);
			String name = cursor.getString(1);
			Log.i(tag, ".............Task typoe" + name);
			tvGroupName.setText(name);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			return View.inflate(cxt, R.layout.group_row, null);
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{

			Long rowId = (Long) buttonView.getTag();
			String ruleColumn = "rule";
			Log.i(tag, " row Id ->" + rowId);

			// Ids from 5000001 upwards belong to the unknown table
			if (rowId < 5000001L)
			{
				// RuleTable and rule are fields of the outer activity; they are written here and
				// read by the SQL built below.
				RuleTable = "rule";
				if (buttonView.getId() == R.id.cb_grouplist_blocked)
				{
					ruleColumn = "rule";
					if (isChecked)
					{
						rule = "1";
						Toast.makeText(cxt, "Call Blocked .", Toast.LENGTH_SHORT).show();
					}
					else
					{
						rule = "0";
						Toast.makeText(cxt, "Call Unblocked .", Toast.LENGTH_SHORT).show();
					}
				}
				else if (buttonView.getId() == R.id.cb_grouplist_sms)
				{
					ruleColumn = "sms_rule";
					if (isChecked)
					{
						rule = "1";
						Toast.makeText(cxt, "SMS Blocked .", Toast.LENGTH_SHORT).show();
					}
					else
					{
						rule = "0";
						Toast.makeText(cxt, "SMS Unblocked .", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else
			{
				// This branch writes the same columns as the branch above; only the call toast
				// text differs.
				RuleTable = "unknown";

				if (buttonView.getId() == R.id.cb_grouplist_blocked)
				{
					ruleColumn = "rule";
					if (isChecked)
					{
						rule = "1";
						Toast.makeText(cxt, "Call Blocked for this Group.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						rule = "0";
						Toast.makeText(cxt, "Call Unblocked for this Group.", Toast.LENGTH_SHORT).show();
					}
				}

				else if (buttonView.getId() == R.id.cb_grouplist_sms)
				{
					ruleColumn = "sms_rule";
					if (isChecked)
					{
						rule = "1";
						Toast.makeText(cxt, "SMS Blocked .", Toast.LENGTH_SHORT).show();
					}
					else
					{
						rule = "0";
						Toast.makeText(cxt, "SMS Unblocked .", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// For example, unchecking the SMS box on row 5000002 gives UPDATE unknown SET sms_rule
			// = "0" WHERE _id =5000002; the value is written as a quoted string.
			String sql = "UPDATE " + RuleTable + " SET " + ruleColumn + " = \"" + rule + "\" WHERE _id =" + rowId;
			Log.i(tag, sql);
			db.query_raw2(sql);
			RefreshTimer.cancel();
			RefreshTimer.start();

		}

	}

}
