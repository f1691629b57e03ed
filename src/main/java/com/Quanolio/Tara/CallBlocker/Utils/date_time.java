/*
 * Formats stored timestamps for display with a 12-hour clock and an AM/PM marker.
 */
package com.Quanolio.Tara.CallBlocker.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class date_time {
	/** Formats a time in milliseconds since the epoch as a local date and time. */
	public static String mili_to_date(long mili) {
		return new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(new Date(mili));
	}
}
