package com.Quanolio.Tara.CallBlocker.ADV.Int;

public class LLocation {
	double lat, lng;

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}
}
