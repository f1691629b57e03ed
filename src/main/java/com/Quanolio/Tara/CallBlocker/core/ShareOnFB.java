package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;

public class ShareOnFB {
	public static boolean share(Activity act, String appName, String path) {
		return false;
	}
}
