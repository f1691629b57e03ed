/*
 * Sets up one contact whose rule is 2 and whose responder entry is 3, starts the receiver service,
 * then plays two calls and a network fix. The test expects the last SMS sent to go to the first
 * caller, carrying the live status text followed by the geocoded place. TaskEngineGeocoder is
 * installed as a shadow, and its answer list supplies the address the app resolves.
 */
package com.Quanolio.Tara.CallBlocker.core;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.Quanolio.Tara.CallBlocker.ADV.Ext.TaskEngineGeocoder;

import host.PhoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Locale;

/** The location auto-reply (responder messages 2 and 3) through getNWloc and LocName. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TaskEngineGeocoder.class)
public class TaskEngineReplyTest {

	@Test
	public void locationReplyGoesToTheCallerWithThePlace() throws Exception {
		// The test starts without an app database, so dbhelp builds it when it first opens it.
		noDb();
		PhoneData.install();
		Application app = RuntimeEnvironment.getApplication();
		Address a = new Address(Locale.US);
		a.setAddressLine(0, "MG Road");
		a.setAddressLine(1, "Bengaluru");
		// answer is a static list, so it is emptied before the one address is added.
		TaskEngineGeocoder.answer.clear();
		TaskEngineGeocoder.answer.add(a);
		dbhelp db = new dbhelp(app);
		// The contact, rule and responder rows share id 7 and the same number, which links this
		// caller to responder entry 3.
		db.query_raw2("insert into contact (_id, number, name, numindex) values (7, '5551234567', 'Bob', 567)");
		db.query_raw2("insert into rule (_id, rule, number, numindex) values (7, 2, '5551234567', 567)");
		db.query_raw2("insert into smsresponder (_id, smsres_id) values (7, 3)");
		// LiveStatusMsg becomes the opening of the expected reply.
		cbx().edit().putBoolean("newUser", false).putBoolean("isTestDone", true)
				.putString("LiveStatusMsg", "In a meeting.").commit();
		receiverService s = Robolectric.buildService(receiverService.class).create().startCommand(0, 1).get();

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234567");
		// the call ends; this host's IDLE carries no number, the phones the code was written for gave it
		s.callStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "5551234567");
		// another caller rings before the phone knows where it is
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5559876543");
		// The second call rings and ends before any fix arrives, yet the destination check shows
		// the reply must still go to the first caller.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "5559876543");

		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(12.9716);
		l.setLongitude(77.5946);
		// Elapsed realtime is set to now, so the fix reads as current.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Runs the work the fix posted, which must include sending the reply.
		idle();

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5551234567", sms.getDestinationAddress());
		// The address lines are joined with a comma and no space, after the status text and " My
		// Location is ".
		assertEquals("In a meeting. My Location is MG Road,Bengaluru", sms.getText());
	}
}
