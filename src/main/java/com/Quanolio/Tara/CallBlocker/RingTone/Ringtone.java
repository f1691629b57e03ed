/*
 * Hosts two tabs, Contacts showing the Contact activity and Group showing the Group activity, each
 * started from its own Intent, and reports start and stop to EasyTracker.
 */
package com.Quanolio.Tara.CallBlocker.RingTone;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TabHost;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class Ringtone extends TabActivity {

	Intent intent;
	Cursor cursor;
	Context cxt;
	long id;

	dbhelp db;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost;
		TabHost.TabSpec spec;
		cxt = this;
		intent = new Intent();
		setTitle("RingTone");
		setContentView(R.layout.tab_layout);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		intent.setClass(cxt, Contact.class);

		spec = tabHost.newTabSpec("Contacts")
				.setIndicator("Contacts",
						res.getDrawable(R.drawable.ic_launcher_contacts))
				.setContent(intent);
		tabHost.addTab(spec);

		// A fresh Intent is needed because the Contacts tab keeps the first one; calling setClass
		// on it again would point that tab at Group too.
		intent = new Intent();
		intent.setClass(cxt, Group.class);

		spec = tabHost.newTabSpec("Group")
				.setIndicator("Group", res.getDrawable(R.drawable.group))
				.setContent(intent);
		tabHost.addTab(spec);

	}

	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
