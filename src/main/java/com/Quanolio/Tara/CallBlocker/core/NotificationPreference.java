/*
 * Shows the settings screen built from the mypreference XML resource and reports the activity's
 * start and stop to the EasyTracker analytics tracker. createPreferenceHierarchy builds a
 * comparable tree in code: one "Notification Settings" category holding a "parent" checkbox and a
 * "child" text entry that depends on it.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.google.analytics.tracking.android.EasyTracker;

@SuppressWarnings("deprecation")
public class NotificationPreference extends PreferenceActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.mypreference);
        setTitle("Setting");
    }
    
    
    @Override
	protected void onStart() {
		super.onStart();
		// activityStart here pairs with activityStop in onStop, so the tracker sees each visible
		// span of the activity; both calls belong in these matching lifecycle methods.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

    
    
    

    /**
     * The category is added to root before it gets children, and the checkbox is added before the
     * entry that depends on it.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        // Inline preferences
        PreferenceCategory prefAttrsCat = new PreferenceCategory(this);
        prefAttrsCat.setTitle("Notification Settings");
        root.addPreference(prefAttrsCat);
            // Checkbox preference
            CheckBoxPreference parentCheckBoxPref = new CheckBoxPreference(this);
            parentCheckBoxPref.setKey("parent");
            parentCheckBoxPref.setTitle("Notification enabled");
            prefAttrsCat.addPreference(parentCheckBoxPref);

        
            EditTextPreference child = new EditTextPreference(this);
            // setDependency ties this entry to the preference keyed "parent", which disables the
            // entry while that box is unchecked. That key must already be in the hierarchy when
            // this preference is attached, which is why the checkbox is added first.
            child.setDependency("parent");
            child.setTitle("Set Notification value");
            child.setKey("child");
            child.setPositiveButtonText("set value");
            prefAttrsCat.addPreference(child);
           

        return root;
    }
}
