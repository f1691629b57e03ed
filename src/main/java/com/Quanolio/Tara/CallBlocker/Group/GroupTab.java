/*
 * Hosts two tabs for one group, an AllContact picker and SettingGroup, each started with the group
 * id from the "Id" extra, and sets the window title from the extras.
 */
package com.Quanolio.Tara.CallBlocker.Group;

import android.app.TabActivity;
import android.widget.TabHost;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.google.analytics.tracking.android.EasyTracker;

public class GroupTab extends TabActivity {
	java.lang.String groupName;
	android.content.Intent intent;
	long tagId;
	android.app.AlertDialog alert1;
	android.content.Context cxt;
	boolean settings,contact;
	java.lang.String tag = "GroupTab";
	
public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		android.content.res.Resources res = getResources();
		cxt=this;
		intent=new android.content.Intent();
		setContentView(R.layout.group_tab);
		tagId=getIntent().getLongExtra("Id", -1);
		settings=getIntent().getBooleanExtra("setting", false);
		contact=getIntent().getBooleanExtra("contact", false);
		groupName=getIntent().getStringExtra("name");
		String tagName=getIntent().getStringExtra("tagName");
		android.util.Log.i(tag, ">>>>>>>>>>>>>>>>>>>>>Group name  " + tagName);
		String EdtgroupName=getIntent().getStringExtra("Groupname");
		setTitle("Configure Group : " + tagName);
		
		TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost); 
		
		// Each tab gets its own Intent, so the extras added for one tab do not change the other.
		intent = new android.content.Intent();
		intent.setClass(cxt, AllContact.class);
		intent.putExtra("Id", tagId);
		TabHost.TabSpec spec = tabhost.newTabSpec("Add Contacts")
				.setIndicator("Add Contacts", res.getDrawable(R.drawable.group))
				.setContent(intent);
		tabhost.addTab(spec);
		
		intent = new android.content.Intent();
		intent.setClass(cxt, SettingGroup.class);
		intent.putExtra("Id", tagId);
		intent.putExtra("Groupname", EdtgroupName);
		spec = tabhost.newTabSpec("Setting")
				.setIndicator("Setting", res.getDrawable(R.drawable.settings))
				.setContent(intent);
		tabhost.addTab(spec);
		
		// The "setting" extra opens on the second tab, SettingGroup, instead of the first.
		if(settings)
		{
			tabhost.setCurrentTab(1);
		}
		
		setTitle("Configure Group : "+EdtgroupName);
	
		// These lines overwrite the earlier titles: Groupname is used when "contact" or "setting"
		// is true, otherwise tagName. GroupList sends neither flag, so a newly created group shows
		// its tagName.
		if(contact)
		{
			setTitle("Configure Group : "+EdtgroupName);
		}else
			setTitle("Configure Group : "+tagName);
		if(settings){
			setTitle("Configure Group : "+EdtgroupName);
		}
		
		} 

protected void onStart() {
    super.onStart();
    EasyTracker.getInstance().activityStart(this); 
}
 
@Override
protected void onStop() {
    super.onStop();
    EasyTracker.getInstance().activityStop(this); 
}
}
