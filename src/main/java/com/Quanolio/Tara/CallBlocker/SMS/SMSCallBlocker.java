/*
 * Hosts the SMS screens as four tabs: Home runs MainAct, Black List runs BlackList, List All runs
 * WhiteList and Log runs blockedLog. Each tab gets its own Intent naming the activity class, and
 * onStart and onStop report the activity to EasyTracker.
 */
package com.Quanolio.Tara.CallBlocker.SMS;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TabHost;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.blockedLog;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class SMSCallBlocker extends TabActivity {
long id;
Cursor cursor;
dbhelp db;
Context cxt;
Intent intent;
/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Resources res = getResources(); // Resource object to get Drawables
    cxt = this;
    // A new Intent is made for each tab, because setContent keeps the Intent it is given and the
    // earlier tab must keep pointing at its own class.
    intent = new Intent();
    setContentView(R.layout.tab_layout);
    getSharedPreferences("CBX", Context.MODE_PRIVATE).getBoolean("paid", false);
    setTitle("Easy SMS" );
    setContentView(R.layout.tab_layout);
    TabHost tabhost = (TabHost)findViewById(android.R.id.tabhost);
    intent.setClass(cxt , MainAct.class);
    // The first argument is the tab's tag; setIndicator gives the label and icon shown on the tab.
    TabHost.TabSpec tab = tabhost.newTabSpec("Home").setIndicator("Home", res.getDrawable(R.drawable.sms_on)).setContent(intent);
    tabhost.addTab(tab);
    
    intent = new Intent();
    intent.setClass(cxt, BlackList.class);
    TabHost.TabSpec tab1 = tabhost.newTabSpec("BlackList").setIndicator("Black List", res.getDrawable(R.drawable.s5)).setContent(intent);
    tabhost.addTab(tab1);
    intent = new Intent();
    intent.setClass(cxt, WhiteList.class);
    TabHost.TabSpec tab4 = tabhost.newTabSpec("WhiteList").setIndicator("List All", res.getDrawable(R.drawable.ic_contactlist)).setContent(intent);
    tabhost.addTab(tab4);

    intent = new Intent().setClass(this, blockedLog.class);
    TabHost.TabSpec tab3 = tabhost.newTabSpec("Log").setIndicator("Log", res.getDrawable(R.drawable.block1)).setContent(intent);
    tabhost.addTab(tab3);
    // Index 0 is the first tab added, so the screen opens on Home, which runs MainAct.
    tabhost.setCurrentTab(0);
}
protected void onStart() {
    super.onStart();
    // Google Analytics
 	EasyTracker.getInstance().activityStart(this);
}
protected void onStop() {
    super.onStop();
    // Google Analytics
 	EasyTracker.getInstance().activityStop(this);
}
}
