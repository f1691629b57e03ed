/*
 * Builds a three-tab screen in which each tab hosts its own activity, started from an Intent: the
 * call blacklist, the combined call and SMS list of CallSMSWhiteList, and the SMS blacklist. The
 * first tab is selected once all three are added, and the activity's start and stop are reported
 * to EasyTracker.
 */
package com.Quanolio.Tara.CallBlocker.BlackList;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.Easy.BlackList;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class BlackListTab extends TabActivity
{

	Context cxt;
	Cursor cursor;
	dbhelp db;
	Intent intent;
	long id;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Resources res;
		res = getResources();
		TabHost tabhost;
		cxt = this;
		intent = new Intent();
		setContentView(R.layout.tab_layout);
		setTitle("Black List");
		setContentView(R.layout.tab_layout);
		
		tabhost = (TabHost) findViewById(android.R.id.tabhost);

		intent.setClass(cxt, BlackList.class);
		
		TabSpec blackCallSpec;
		blackCallSpec = tabhost
				.newTabSpec("Black Call").setIndicator("Black Call",
						res.getDrawable(R.drawable.ic_black_list))
				.setContent(intent);
		tabhost.addTab(blackCallSpec);
		
		// A fresh Intent is made for each tab, since setContent keeps the Intent it is given and
		// calling setClass again on the same object would retarget the tab added before.
		intent = new Intent();
		intent.setClass(cxt, CallSMSWhiteList.class);
		TabSpec listAllSpec;
		listAllSpec = tabhost
				.newTabSpec("List All").setIndicator("List All",
						res.getDrawable(R.drawable.ic_contactlist))
				.setContent(intent);
		tabhost.addTab(listAllSpec);
		intent =  new Intent();
		intent.setClass(cxt, com.Quanolio.Tara.CallBlocker.SMS.BlackList.class);
		
		TabSpec blackSmsSpec;
		blackSmsSpec = tabhost
				.newTabSpec("Black SMS").setIndicator("Black SMS",
						res.getDrawable(R.drawable.s5))
				.setContent(intent);
		tabhost.addTab(blackSmsSpec);

		// Index 0 is the Black Call tab, the first one added.
		tabhost.setCurrentTab(0);
		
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
}
