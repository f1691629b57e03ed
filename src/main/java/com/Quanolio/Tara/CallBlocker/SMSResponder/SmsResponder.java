/*
 * Builds the responder's tab screen. onCreate inflates tab_layout, finds the TabHost and adds four
 * tabs, each with a tag, an indicator label and icon, and an Intent naming the activity it
 * launches as its content. Tabs appear in the order they are added here.
 */
package com.Quanolio.Tara.CallBlocker.SMSResponder;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TabHost;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Tab screen for the responder. Each tab hosts its own activity: Contact, Group, Manage and
 * UnknownResponder.
 */
public class SmsResponder extends TabActivity {

	Intent intent;
	Context cxt;
	dbhelp db;
	Cursor cursor;
	long id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources res = getResources();
		cxt = this;
		intent = new Intent();

		setTitle("Responder");

		setContentView(com.Pelmedex.Tara.CBX.BlackList.R.layout.tab_layout);
		// android.R.id.tabhost is the id TabActivity expects, so tab_layout must declare its
		// TabHost with that id.
		TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost);

		// Each tab gets its own Intent; a new one is created before every setClass call.
		intent.setClass(cxt, Contact.class);
		TabHost.TabSpec tab = tabhost.newTabSpec("Contacts").setIndicator("Contacts", res.getDrawable(com.Pelmedex.Tara.CBX.BlackList.R.drawable.ic_launcher_contacts))
				.setContent(intent);
		tabhost.addTab(tab);

		intent = new Intent();
		intent.setClass(cxt, Group.class);
		TabHost.TabSpec tab1 = tabhost.newTabSpec("Group").setIndicator("Group", res.getDrawable(com.Pelmedex.Tara.CBX.BlackList.R.drawable.group)).setContent(intent);
		tabhost.addTab(tab1);

		intent = new Intent();
		intent.setClass(cxt, Manage.class);
		TabHost.TabSpec tab2 = tabhost.newTabSpec("Manage").setIndicator("Manage", res.getDrawable(com.Pelmedex.Tara.CBX.BlackList.R.drawable.ic_menu_manage)).setContent(intent);
		tabhost.addTab(tab2);

		// Replies for unknown numbers (the unknown list and its "All other unknown numbers" row).
		intent = new Intent();
		intent.setClass(cxt, UnknownResponder.class);
		tabhost.addTab(tabhost.newTabSpec("Unknown").setIndicator("Unknown", res.getDrawable(com.Pelmedex.Tara.CBX.BlackList.R.drawable.unuser)).setContent(intent));

	}

	@Override
	protected void onStart() {
		super.onStart();
		// EasyTracker reports this screen to Google Analytics; the start here is paired with
		// activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
