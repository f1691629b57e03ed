/*
 * Builds the main tabbed screen, where each tab hosts its own activity launched through an Intent:
 * contactList, unKnown, act1 and blockedLog. The unknown-caller tab is added only while the
 * "expire" flag in the private "CBX" preferences is false. Creation also reads the device ID from
 * the telephony service into the IMEI field. Start and stop are reported to EasyTracker analytics.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.act1;
import com.google.analytics.tracking.android.EasyTracker;

public class tabActivity extends TabActivity  {

	int adsCount=0;
	String IMEI="";
	
	String TAG="Tab Activity";
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        //get stored value of paid
        SharedPreferences settings = getSharedPreferences("CBX",MODE_PRIVATE);
        settings.getBoolean("paid", false);
        // The flag defaults to false when the key was never written, so a fresh install shows the
        // Unknown tab.
        boolean expire=settings.getBoolean("expire", false);
        
        setContentView(R.layout.tab_layout);

        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, contactList.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("Contacts").setIndicator("Contacts",
                          res.getDrawable(R.drawable.ic_launcher_contacts))
                      .setContent(intent);
        tabHost.addTab(spec);
        
        	// Create an Intent to launch an Activity for the tab (to be reused)
        if(expire!=true){
            intent = new Intent().setClass(this, unKnown.class);

            // Initialize a TabSpec for each tab and add it to the TabHost
            spec = tabHost.newTabSpec("Unknown").setIndicator("Unknown",
                              res.getDrawable(R.drawable.unuser))
                          .setContent(intent);
            tabHost.addTab(spec);
        }

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, act1.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("Group").setIndicator("Group",
                          res.getDrawable(R.drawable.group))
                      .setContent(intent);
        tabHost.addTab(spec);

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, blockedLog.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("Log").setIndicator("Log",
                          res.getDrawable(R.drawable.block))
                      .setContent(intent);
        tabHost.addTab(spec);
        // Index 0 is always Contacts, because that tab is added first and unconditionally.
        tabHost.setCurrentTab(0);
        
        // Code for getting android device  IMEI
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission; without it the platform throws a
        // SecurityException here and creation fails.
        IMEI=tm.getDeviceId();
    }
    @Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the tracker counts each period this screen is
		// visible.
		EasyTracker.getInstance().activityStart(this);
	}
    @Override
    protected void onStop() {
    	super.onStop();
    	EasyTracker.getInstance().activityStop(this);
    }
    
}
