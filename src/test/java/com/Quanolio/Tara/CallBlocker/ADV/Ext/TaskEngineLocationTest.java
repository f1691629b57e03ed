/*
 * Drives the saved-location screens through Robolectric. DisplayLocLv lists places, mapAct adds
 * one by name plus typed address or current fix, and with the CLOC extra mapAct resolves a phone
 * number instead. setUp empties the database, installs the PhoneData fake and loads the geocoder
 * shadow with one address, so every geocode answers 12.9716, 77.5946. Each test acts on views,
 * then checks view text or location rows read back through dbhelp.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

import host.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** Saved locations and caller location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TaskEngineGeocoder.class)
public class TaskEngineLocationTest {
	Application app;
	dbhelp db;

	@Before
	public void setUp() throws Exception {
		noDb();
		PhoneData.install();
		app = RuntimeEnvironment.getApplication();
		db = new dbhelp(app);
		Address a = new Address(Locale.US);
		a.setAddressLine(0, "MG Road");
		a.setAddressLine(1, "Bengaluru");
		a.setLatitude(12.9716);
		a.setLongitude(77.5946);
		// Clearing first keeps exactly one address in the static list; otherwise addresses from
		// earlier tests would pile up ahead of this one.
		TaskEngineGeocoder.answer.clear();
		TaskEngineGeocoder.answer.add(a);
	}

	/**
	 * Clicks the list's add button and builds mapAct from the intent the list really started, so
	 * its extras reach mapAct. Any earlier started intent must already be consumed, or
	 * getNextStartedActivity returns that one instead.
	 */
	mapAct newLocation(ActivityController<DisplayLocLv> list) {
		list.get().findViewById(R.id.loc_cbutton).performClick();
		Intent i = shadowOf(list.get()).getNextStartedActivity();
		return Robolectric.buildActivity(mapAct.class, i).setup().get();
	}

	@Test
	public void savedLocationAppearsInTheList() {
		ActivityController<DisplayLocLv> list = Robolectric.buildActivity(DisplayLocLv.class).setup();
		// Draining this intent is what lets newLocation pick up the add button's intent rather
		// than this one.
		shadowOf(list.get()).getNextStartedActivity(); // the list is empty, so it opened mapAct
		mapAct m = newLocation(list);
		((EditText) m.findViewById(R.id.editnewloc)).setText("Office");
		((EditText) m.findViewById(R.id.editAddress)).setText("MG Road, Bengaluru");
		m.findViewById(R.id.searchAddress).performClick();
		// The search fills tvgeocode as "lat, lng" from the shadow's single address.
		assertEquals("12.9716, 77.5946", ((TextView) m.findViewById(R.id.tvgeocode)).getText().toString());
		m.findViewById(R.id.mapsubmit).performClick();
		// A finishing activity shows the submit was accepted, not rejected for missing input.
		assertTrue(m.isFinishing());

		// The list is expected to re-read its rows on resume; without this cycle the new row would
		// not be shown.
		list.pause().resume();
		ListView lv = list(list.get(), R.id.loc_listview);
		assertEquals("Office", ((TextView) lv.getChildAt(0).findViewById(R.id.loc_tvname)).getText().toString());
		// Only the first address line is shown under the name.
		assertEquals("MG Road", ((TextView) lv.getChildAt(0).findViewById(R.id.loc_disname)).getText().toString());
	}

	@Test
	public void locationNeedsANameAndAPlace() {
		mapAct m = Robolectric.buildActivity(mapAct.class).setup().get();
		// Neither submit may save: the first has no name, the second a name but no place, so the
		// table stays at 0 rows.
		m.findViewById(R.id.mapsubmit).performClick();
		((EditText) m.findViewById(R.id.editnewloc)).setText("Home");
		m.findViewById(R.id.mapsubmit).performClick();
		assertEquals(0, db.query("location").getCount());

		// found by the current network location instead, named by the geocoder
		m.findViewById(R.id.current).performClick();
		// The stored lat and lng come from this fix, while the address is built from the
		// geocoder's lines joined by a comma without a space.
		fix(13.0, 77.6);
		m.findViewById(R.id.mapsubmit).performClick();
		Cursor c = db.query_raw("select name, address, lat, lng from location");
		assertTrue(c.moveToFirst());
		// Joining the four columns into one string checks them all in a single assertion.
		assertEquals("Home MG Road,Bengaluru 13.0 77.6", c.getString(0) + " " + c.getString(1) + " " + c.getDouble(2) + " " + c.getDouble(3));
	}

	@Test
	public void callerLocationOfANumber() {
		// The CLOC extra switches mapAct to caller-location mode, where editnewloc holds a phone
		// number.
		mapAct m = Robolectric.buildActivity(mapAct.class, new Intent(app, mapAct.class).putExtra("CLOC", true)).setup().get();
		((EditText) m.findViewById(R.id.editnewloc)).setText("+16502530000");
		m.findViewById(R.id.mapsubmit).performClick();
		// The expected place is not the shadow's address, so this text must come from the number
		// itself rather than from the geocoder.
		assertEquals("Mountain View, CA", ((TextView) m.findViewById(R.id.tvgeocode)).getText().toString());
	}
}
