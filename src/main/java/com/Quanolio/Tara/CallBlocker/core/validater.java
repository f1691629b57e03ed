/*
 * Returns the current date in the default time zone, formatted as a four-digit year, month and day
 * separated by dashes.
 */
package com.Quanolio.Tara.CallBlocker.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class validater {
	public static String cbx_easy()
	{
		Calendar calstart=Calendar.getInstance();
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		Date est= calstart.getTime();
		String EST=df.format(est);		
		return EST;
	}
}
