/*
 * Keeps a network location listener running while the service lives. It stores each fix in the
 * static loc that eveManSer reads, then broadcasts so the tasks are checked against it. Clearing
 * loc on destroy makes every location event fail until a new fix arrives.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Int;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;

/**
 * Network location watcher for location tasks: keeps the latest network fix in loc and sends
 * com.Quanolio.eve_E on each one, so that eveManSer checks the tasks against it.
 */
public class NWw extends Service {
	static LLocation loc;
	getNWloc nw;

	@Override
	public void onCreate() {
		super.onCreate();
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		nw = new getNWloc(lm, this, true, new getGPSinterface() {
			public void getGPSResult(LLocation l, int type) {
				loc = l;
				sendBroadcast(new Intent("com.Quanolio.eve_E"));
			}
		});
	}

	@Override
	public void onDestroy() {
		nw.stop();
		loc = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
