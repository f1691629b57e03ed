/*
 * Turns the system clock broadcasts into the app's own TimeChange broadcast. TIME_TICK reaches
 * only receivers registered in code, so the per-minute ticks come only while this service lives,
 * from registration in onCreate until removal in onDestroy.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Int;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * The clock for time tasks: on every minute and on any change of time, date or zone it sends
 * com.Quanolio.TimeChange, so that eveManSer checks the tasks' intervals and weekdays again.
 */
public class nwClr extends Service {
	BroadcastReceiver clock = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendBroadcast(new Intent("com.Quanolio.TimeChange"));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter f = new IntentFilter(Intent.ACTION_TIME_TICK);
		f.addAction(Intent.ACTION_TIME_CHANGED);
		f.addAction(Intent.ACTION_DATE_CHANGED);
		f.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(clock, f);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(clock);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
