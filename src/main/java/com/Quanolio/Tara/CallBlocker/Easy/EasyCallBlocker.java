/*
 * Hosts the app's four tabs and opens on Home: MainAct as Home, BlackList, WhiteList labelled
 * "List All", and blockedLog as Log. Each tab gets its own Intent naming the activity class it
 * runs, and the back key is consumed here.
 */
package com.Quanolio.Tara.CallBlocker.Easy;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.blockedLog;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class EasyCallBlocker extends TabActivity
{

	Intent intent;
	Context cxt;
	Cursor cursor;
	dbhelp db;
	long id;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		cxt = this;
		intent = new Intent();
		setContentView(R.layout.tab_layout);
		getSharedPreferences("CBX", Context.MODE_PRIVATE).getBoolean("paid", false);
		setContentView(R.layout.tab_layout);
		TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost);
		
	
		// A new Intent is created before each tab, so each TabSpec keeps an Intent naming only its
		// own activity.
		intent.setClass(cxt, MainAct.class);
		TabHost.TabSpec tab = tabhost.newTabSpec("Home").setIndicator("Home", res.getDrawable(R.drawable.ic_menu_home)).setContent(intent);
		tabhost.addTab(tab);
		intent = new Intent();
		intent.setClass(cxt, BlackList.class);
		TabHost.TabSpec tab1 = tabhost.newTabSpec("BlackList").setIndicator("Black List", res.getDrawable(R.drawable.ic_menu_blocked_user)).setContent(intent);
		tabhost.addTab(tab1);
		intent = new Intent();
		intent.setClass(cxt, WhiteList.class);
		TabHost.TabSpec tab2 = tabhost.newTabSpec("WhiteList").setIndicator("List All", res.getDrawable(R.drawable.ic_menu_friendslist)).setContent(intent);
		tabhost.addTab(tab2);
		
		intent = new Intent().setClass(this, blockedLog.class);
		TabHost.TabSpec tab3 = tabhost.newTabSpec("Log").setIndicator("Log", res.getDrawable(R.drawable.block)).setContent(intent);
		tabhost.addTab(tab3);

		
		// Index 0 is the first tab added, Home.
		tabhost.setCurrentTab(0);

	}

	@Override
	 protected void onStart()
	 {
	 super.onStart();
	 // Each start is matched by activityStop in onStop for analytics tracking.
	 EasyTracker.getInstance().activityStart(this);
	 }

	 @Override
	 protected void onStop()
	 {
	 super.onStop();
	 EasyTracker.getInstance().activityStop(this);
	 }

	


@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	
	// Returning true marks the back key as handled, so the default handling that would finish this
	// activity does not run. All other keys go to the superclass.
	if (keyCode== KeyEvent.KEYCODE_BACK)
   {
		Toast.makeText(cxt,"Hahaha",Toast.LENGTH_SHORT);
        return true;
    }
	else return super.onKeyDown(keyCode, event);
	
	
}
}
