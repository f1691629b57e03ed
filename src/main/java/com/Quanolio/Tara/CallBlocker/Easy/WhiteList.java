/*
 * Shows the rows of a database view in a fast-scroll checklist. The view comes from the view field
 * and the adapter from the overridable adapter method, so a subclass can change both. The database
 * and cursor are opened in onStart and the database is closed in onStop. onResume requeries, so
 * rows changed elsewhere are reloaded.
 */
package com.Quanolio.Tara.CallBlocker.Easy;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.CheckListAdapter;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * List All tab: rows from the "easy_white_list" view (contacts and unknown numbers whose rule is
 * 0). Ticking a row blocks it, and it moves to the Black List tab.
 */
public class WhiteList extends Activity
{

	/** The view listed; SMS.WhiteList lists sms_white_list. */
	protected String view = "easy_white_list";
	protected dbhelp db;
	Cursor cursor;
	CheckListAdapter mAdapter;
	ListView white_lv;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_white_listview);
		white_lv = (ListView) findViewById(R.id.white_listview);
		white_lv.setFastScrollEnabled(true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		try
		{
			// A new dbhelp on each start replaces the one closed in onStop, and the adapter is
			// handed the same instance.
			db = new dbhelp();
			cursor = db.query(view);
			mAdapter = adapter(cursor);
			white_lv.setAdapter(mAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		if (db != null)
			db.close();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (cursor != null)
			cursor.requery();
	}

	/** Rows whose tick blocks calls; SMS.WhiteList's block SMS. */
	protected CheckListAdapter adapter(Cursor c)
	{
		// The final false goes to CheckListAdapter; SMS.WhiteList passes one more argument, true.
		return new CheckListAdapter(getApplicationContext(), db, c, R.layout.easy_white_row, new int[] { R.id.white_check, R.id.white_text1, R.id.white_text2 }, false);
	}
}
