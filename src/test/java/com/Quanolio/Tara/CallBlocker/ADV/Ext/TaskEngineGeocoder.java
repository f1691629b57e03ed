/*
 * Robolectric shadow for every Geocoder in these tests: one shared static list answers both
 * reverse lookups and name lookups for all instances. Tests fill `answer` before the code under
 * test geocodes.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's geocoder for these tests. Robolectric's ShadowGeocoder keeps its answer per Geocoder
 * object, and LocName and mapAct make their own, so this shadow gives every Geocoder the same
 * answer (and answers the blocking getFromLocationName too).
 */
@Implements(Geocoder.class)
public class TaskEngineGeocoder {
	/**
	 * Static, so the last fill outlives a test; each setUp must clear it before adding. The same
	 * list object is returned, not a copy.
	 */
	public static List<Address> answer = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		// max is ignored, so a list longer than max comes back whole.
		return answer;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		return answer;
	}
}
