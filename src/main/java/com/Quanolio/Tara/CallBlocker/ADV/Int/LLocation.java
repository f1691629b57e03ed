/*
 * Holds one latitude and longitude pair in degrees, returned unchanged by its getters.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Int;

/**
 * One fix of the phone's location, as getNWloc hands it to its callback.
 */
public class LLocation {
	double lat, lng;

	public LLocation(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}
}
