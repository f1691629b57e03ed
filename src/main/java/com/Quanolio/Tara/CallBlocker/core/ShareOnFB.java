/*
 * Looks through the apps that accept an image share and starts the first whose package name
 * contains the given text, ignoring case, passing the file's URI.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;

/**
 * Hands a file to the phone's app whose package name contains appName (e.g. "facebook")
 * through an ACTION_SEND share intent.
 */
public class ShareOnFB {
	/** True when such an app was found and the file handed to it. */
	public static boolean share(Activity act, String appName, String path) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		for (ResolveInfo ri : act.getPackageManager().queryIntentActivities(share, 0)) {
			if (ri.activityInfo.packageName.toLowerCase().contains(appName.toLowerCase())) {
				// Setting the class sends the intent straight to that activity, so no chooser
				// appears.
				share.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
				act.startActivity(share);
				return true;
			}
		}
		return false;
	}
}
