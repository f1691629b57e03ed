/*
 * Reports whether the active network is connected or connecting, using ConnectivityManager with
 * the context given at construction.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkStatus {

	private Context mainContext;

	public CheckNetworkStatus(Context context) {
		mainContext = context;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mainContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// With no active network, getActiveNetworkInfo returns null and the result is false.
		if (netInfo != null && netInfo.isConnectedOrConnecting())
			return true;
		else
			return false;
	}
}
