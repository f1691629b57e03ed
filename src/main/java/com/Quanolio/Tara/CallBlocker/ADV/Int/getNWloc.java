/*
 * Registers itself for network fixes as soon as it is constructed and forwards each fix to the
 * callback as an LLocation. In one-shot mode it unregisters before forwarding, so no listener is
 * left even if the callback throws.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Int;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks the phone for its network location and hands each fix to callback.getGPSResult(loc, 1),
 * 1 meaning a network fix. With keepListening false it gives one fix and stops listening; with
 * keepListening true it keeps giving fixes (at most one every 5 minutes) until stop().
 */
public class getNWloc implements LocationListener {
	LocationManager lm;
	boolean keepListening;
	getGPSinterface callback;

	public getNWloc(LocationManager lm, Context cxt, boolean keepListening, getGPSinterface callback) {
		this.lm = lm;
		this.keepListening = keepListening;
		this.callback = callback;
		// The minimum time between fixes is 0 in one-shot mode and 300000 ms otherwise. The
		// minimum distance is 0, so only time limits the updates.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, keepListening ? 5 * 60000 : 0, 0, this);
	}

	public void stop() {
		lm.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
		if (!keepListening)
			stop();
		callback.getGPSResult(new LLocation(location.getLatitude(), location.getLongitude()), 1);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
