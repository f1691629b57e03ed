/*
 * Shows the battery charge as a percent, with a low or high icon, and opens SystemTask when the
 * below-level row is tapped. The reading is taken once in onStart, so the screen refreshes only
 * when it becomes visible again.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.SystemTask.SystemTask;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * The battery condition: shows the phone's battery level and opens the low-battery task editor
 * (SystemTask), where the level that blocks calls is set.
 */
public class Adv_Battery extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battery);
		setTitle("Battery");
		findViewById(R.id.layout_battery_below).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Adv_Battery.this, SystemTask.class));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		// the last battery broadcast is sticky, so no receiver has to stay registered
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Stays -1 when no battery broadcast has been sent yet, and the text and icon below treat
		// that as unknown.
		int level = -1;
		if (battery != null) {
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Scales the raw level to a percent: level 150 on scale 200 gives 75. A scale of 0 or
			// less falls back to 100, so the division cannot fail.
			level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / (scale > 0 ? scale : 100);
		}
		((TextView) findViewById(R.id.tv_battery_Name)).setText(level < 0 ? "Battery : unknown" : "Battery : " + level + "%");
		((ImageView) findViewById(R.id.bat_img)).setImageResource(level >= 0 && level <= 20
				? R.drawable.stat_sys_battery_20 : R.drawable.stat_sys_battery_80);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
