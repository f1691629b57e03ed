/*
 * Tab screen that shows two logs for one id taken from the long extra "CID" of the launching
 * intent. The first tab hosts RdCallLogAct with the id under "cid", the second hosts smsLog with
 * it under "CID", and the first tab is selected on open. onStart and onStop report the activity to
 * EasyTracker.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TabHost;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CallSmsLogs.RdCallLogAct;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class PrivateLogTab extends TabActivity {

	Intent intent;
	long id;
	Cursor cursor;
	dbhelp db;
	Context cxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		cxt = this;
		intent = new Intent();
		setContentView(R.layout.tab_layout);
		
		Intent i = getIntent();
		// getExtras() needs the launching intent to carry extras; getLong yields 0 if "CID" itself
		// is absent.
		id = i.getExtras().getLong("CID");

		setTitle("My Private Log");
		setContentView(R.layout.tab_layout);
		TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost);

		// First Tab = Private Call

		intent.setClass(cxt, RdCallLogAct.class);
		intent.putExtra("cid", id);
		TabHost.TabSpec tab = tabhost.newTabSpec("Private Call Log")
				.setIndicator("Private Call Log", res.getDrawable(R.drawable.ic_black_list))
				.setContent(intent);
		tabhost.addTab(tab);

		// Second Tab = Private Message
		intent = new Intent();
		intent.setClass(cxt, smsLog.class);
		intent.putExtra("CID", id);
		TabHost.TabSpec smsTab = tabhost.newTabSpec("Private SMS Log")
				.setIndicator("Private SMS Log", res.getDrawable(R.drawable.ic_contactlist))
				.setContent(intent);
		tabhost.addTab(smsTab);

		tabhost.setCurrentTab(0);

	}// Oncreate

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

}// class PrivateLogTab
