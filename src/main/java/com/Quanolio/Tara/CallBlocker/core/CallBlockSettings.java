/*
 * Lets the user pick one of two blocking modes with two checkboxes that behave like radio buttons.
 * The choice is saved as Hang_Up in the default shared preferences. A Music_Off option is shown
 * only in hang-up mode. Done writes callBlockSetting_done to the separate CBX preferences and
 * closes the screen. Initial check states are set before the listeners are attached, so opening
 * the screen writes nothing.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Pelmedex.Tara.CBX.BlackList.R;

public class CallBlockSettings extends Activity implements CompoundButton.OnCheckedChangeListener {
	SharedPreferences prefs; 
	boolean Hang_Up,Music_Off;
	 CheckBox 
	 cb_call_end,
	cb_call_hangup,
	cb_music_off;
	 
	 Button done;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_block_settings);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// When Hang_Up was never saved, the default comes from CoreData.deafultBlocking_Hangup.
		Hang_Up = prefs.getBoolean("Hang_Up", CoreData.deafultBlocking_Hangup);
		Music_Off = prefs.getBoolean("Music_Off",false);
		
		cb_call_end = (CheckBox) findViewById(R.id.cb_call_end);
		cb_call_hangup= (CheckBox) findViewById(R.id.cb_call_hangup);
		cb_music_off = (CheckBox) findViewById(R.id.cb_music_off);
		done= (Button) findViewById(R.id.done);
		
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SharedPreferences settings = getSharedPreferences("CBX", MODE_PRIVATE);
				SharedPreferences.Editor edt = settings.edit();
				// This flag goes to the "CBX" preferences, not the default ones used for the mode
				// settings.
				edt.putBoolean("callBlockSetting_done", true);
				
				edt.commit();
				finish();
			}
		});

		// Listeners are attached only further down, so these setChecked calls do not reach
		// onCheckedChanged.
		if(Hang_Up)
		{
		cb_call_end.setChecked(false);
		cb_call_hangup.setChecked(true);
		}
		else
		{
			cb_call_end.setChecked(true);
			cb_call_hangup.setChecked(false);
			findViewById(R.id.music_layout).setVisibility(View.GONE);
			
		}
		
		cb_music_off.setChecked(Music_Off);
		
		cb_call_end.setOnCheckedChangeListener(this);
		cb_call_hangup.setOnCheckedChangeListener(this);
		cb_music_off.setOnCheckedChangeListener(this);
		

	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		
		case R.id.cb_call_end:
			// Unchecking cb_call_end does nothing, so both boxes can end up clear while Hang_Up
			// keeps its last saved value.
			if(isChecked)
			{
				// Unchecking the other box fires onCheckedChanged again with false. For
				// cb_call_hangup that path hides the music layout, which this branch also hides.
				cb_call_hangup.setChecked(false);
				SharedPreferences.Editor edt = prefs.edit();
				edt.putBoolean("Hang_Up", false);
				edt.commit();
				findViewById(R.id.music_layout).setVisibility(View.GONE);

			}
			break;
		case R.id.cb_call_hangup:
			if(isChecked)
			{
				// Unchecking cb_call_end re-enters with false, which cb_call_end ignores, so
				// Hang_Up stays true.
				cb_call_end.setChecked(false);
				SharedPreferences.Editor dt = prefs.edit();
				dt.putBoolean("Hang_Up", true);
				dt.commit();
				findViewById(R.id.music_layout).setVisibility(View.VISIBLE);
			}
			else
				findViewById(R.id.music_layout).setVisibility(View.GONE);

			break;
		case R.id.cb_music_off:
			// Music_Off is saved on every toggle, whichever mode is selected.
			SharedPreferences.Editor mEd = prefs.edit();
			mEd.putBoolean("Music_Off", isChecked);
			mEd.commit();
			break;
		}
	}
}
