/*
 * Checks the contact, call-log and SMS-log pickers against the app's rule and unknown tables. The
 * AppTest helpers seed a fresh database and a fake phone and read single values back. setUp leaves
 * two phone contacts, each with contact and rule rows, plus one unknown row with id 5000002.
 * intent turns a space-separated word list into true boolean extras that choose each picker's
 * mode. The tests tick rows, or start a picker without showing it, then assert which table and
 * column hold the 1.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.Intent;
import android.provider.CallLog;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.PhoneData;

import static host.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
	/**
	 * These are the ids of the two phone contacts. contact returns the id it also used for the
	 * contact and rule rows.
	 */
	long alice, bob;

	@Before
	public void setUp() throws Exception {
		reset();
		alice = contact("Alice", "5550101");
		bob = contact("Bob", "5550102");
		// A fixed id, so the contact picker in unknown mode has a row to show and the test can
		// look that row up by id.
		exec("INSERT INTO unknown(_id, name, number) VALUES (5000002, 'Unknown', '5550999')");
	}

	/**
	 * Each word becomes a boolean extra set to true. The empty string gives no extras, because
	 * split returns one empty word, which is skipped. For example, "sms unknown" sets sms and
	 * unknown.
	 */
	static Intent intent(Class<?> c, String extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (String e : extras.split(" "))
			if (!e.isEmpty())
				i.putExtra(e, true);
		return i;
	}

	@Test
	public void selectContactWritesTheColumnOfEachMode() {
		// extras, table, column written, row shown
		String[][] modes = { { "", "rule", "rule", "Alice" }, { "unknown", "unknown", "rule", "5550999" },
				{ "sms", "rule", "sms_rule", "Alice" }, { "sms unknown", "unknown", "sms_rule", "5550999" },
				{ "vip", "rule", "vip", "Alice" }, { "sp", "rule", "sp", "Alice" } };
		for (String[] m : modes) {
			// This is set again on every pass, since the previous pass's clear-all may have reset
			// it. It gives the rule column a second marked row besides the tapped one.
			exec("UPDATE rule SET rule = 1 WHERE _id = ?", bob);
			ActivityController<selectContact> ac = Robolectric.buildActivity(selectContact.class, intent(selectContact.class, m[0])).setup();
			selectContact a = ac.get();
			// In unknown mode the tapped row is the fixed unknown row; in every other mode it is
			// the first contact.
			long id = m[1].equals("rule") ? alice : 5000002;
			// The sum must be exactly 1, so the tap may set only the mode's own column. unknown
			// has only rule and sms_rule; rule also has vip and sp.
			String all = m[1].equals("rule") ? "rule + sms_rule + vip + sp" : "rule + sms_rule";
			tap(row((ListView) a.findViewById(R.id.myListView3), R.id.tag, m[3]), R.id.listcb1);
			assertEquals(m[0], "1", one("SELECT " + m[2] + " FROM " + m[1] + " WHERE _id = ?", id));
			assertEquals(m[0], "1", one("SELECT " + all + " FROM " + m[1] + " WHERE _id = ?", id));
			// The expected count is every row with the mode's column set. In plain mode, both
			// contacts have rule 1, so n is 2: the screen shows "Selected : 2 contact" and the
			// result carries count 2.
			String n = one("SELECT COUNT(*) FROM " + m[1] + " WHERE " + m[2] + " != 0");
			assertEquals(m[0], "Selected : " + n + " contact", ((TextView) a.findViewById(R.id.showcount)).getText().toString());
			assertEquals(m[0], Integer.parseInt(n), shadowOf(a).getResultIntent().getIntExtra("count", -1));

			// Clear-all must zero the tapped row's column and return a result count of 0.
			a.findViewById(R.id.clearall).performClick();
			assertEquals(m[0], "0", one("SELECT " + m[2] + " FROM " + m[1] + " WHERE _id = ?", id));
			assertEquals(m[0], 0, shadowOf(a).getResultIntent().getIntExtra("count", -1));
			// Each pass destroys its activity before the next pass builds a new one.
			ac.pause().stop().destroy();
		}
	}

	@Test
	public void callLogPicksLandInRuleOrUnknown() {
		// One call comes from a number no contact has, the other from the first contact, and the
		// later call is newer. The loop below clicks both rows twice.
		PhoneData.addCall("5550888", null, CallLog.Calls.MISSED_TYPE, 2000);
		PhoneData.addCall("5550101", "Alice", CallLog.Calls.INCOMING_TYPE, 3000);
		selectCallLog a = Robolectric.buildActivity(selectCallLog.class, intent(selectCallLog.class, "")).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.myListView3);
		// Two rounds of clicks still leave rule at 1 and only one unknown row, so the test expects
		// a second click neither to clear the mark nor to add a duplicate.
		for (int k = 0; k < 2; k++)
			for (int i = 0; i < 2; i++)
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		assertEquals("1", one("SELECT rule FROM rule WHERE _id = ?", alice));
		assertEquals("1", one("SELECT COUNT(*) FROM unknown WHERE number = '5550888' AND name = 'Unknown' AND rule = 1"));

		// the last call, with the SMS list's extra: a contact's sms_rule
		Robolectric.buildActivity(selectCallLog.class, intent(selectCallLog.class, "last sms")).create();
		// The picker was only created, never set up: last alone must make it act on the newest
		// call (the contact's, at 3000), and sms makes it write sms_rule.
		assertEquals("1", one("SELECT sms_rule FROM rule WHERE _id = ?", alice));
		// a typed number: a contact's goes to rule, any other to unknown
		Intent typed = intent(selectCallLog.class, "manually").putExtra("number", "5550102");
		Robolectric.buildActivity(selectCallLog.class, typed).create();
		assertEquals("1", one("SELECT rule FROM rule WHERE _id = ?", bob));
		// The same intent is reused with a number no contact has, so that number must land in
		// unknown.
		typed.putExtra("number", "5550333");
		Robolectric.buildActivity(selectCallLog.class, typed).create();
		assertEquals("1", one("SELECT rule FROM unknown WHERE number = '5550333'"));
		// the last call is from a contact not loaded yet: nothing is added and the screen closes
		PhoneData.addContact("Cara", "5550103");
		PhoneData.addCall("5550103", "Cara", CallLog.Calls.INCOMING_TYPE, 4000);
		assertTrue(Robolectric.buildActivity(selectCallLog.class, intent(selectCallLog.class, "last")).create().get().isFinishing());
	}

	@Test
	public void smsLogPicksLandInRuleOrUnknown() {
		// The second contact's SMS, at 2000, is the newest; the first contact's, at 1000, is the
		// oldest.
		PhoneData.addSms("5550102", "hello", 2, 2000);
		PhoneData.addSms("5550101", "hi", 1, 1000);
		selectSMSLog a = Robolectric.buildActivity(selectSMSLog.class, intent(selectSMSLog.class, "sms")).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.myListView3);
		// The assertions show that row 1 belongs to the first contact, which means the list puts
		// the newer message first. Only sms_rule changes because of the sms extra.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertEquals("1", one("SELECT sms_rule FROM rule WHERE _id = ?", alice));
		assertEquals("0", one("SELECT sms_rule FROM rule WHERE _id = ?", bob));

		// the last SMS, sent or received
		Robolectric.buildActivity(selectSMSLog.class, intent(selectSMSLog.class, "last")).create();
		// Without the sms extra, a last pick writes rule, here for the sender of the newest
		// message.
		assertEquals("1", one("SELECT rule FROM rule WHERE _id = ?", bob));
		// manually together with sms puts a typed number that no contact has into unknown's
		// sms_rule.
		Intent typed = intent(selectSMSLog.class, "manually sms").putExtra("number", "5550444");
		Robolectric.buildActivity(selectSMSLog.class, typed).create();
		assertEquals("1", one("SELECT sms_rule FROM unknown WHERE number = '5550444'"));
		// As with calls, a newest message from a contact absent from the database must simply
		// close the picker.
		PhoneData.addContact("Cara", "5550103");
		PhoneData.addSms("5550103", "hey", 1, 3000);
		assertTrue(Robolectric.buildActivity(selectSMSLog.class, intent(selectSMSLog.class, "last")).create().get().isFinishing());
	}

	@Test
	public void pickerListsStayAfterTheScreenIsCoveredOrLeft() {
		PhoneData.addCall("5550888", null, CallLog.Calls.MISSED_TYPE, 2000);
		PhoneData.addSms("5550102", "hello", 2, 2000);
		// Each picker is built with no extras over a phone that holds one call, one SMS and the
		// two contacts, so every list has rows.
		for (Class<? extends android.app.Activity> c : java.util.List.of(selectContact.class, selectCallLog.class, selectSMSLog.class)) {
			ActivityController<? extends android.app.Activity> ac = Robolectric.buildActivity(c, intent(c, "")).setup();
			int n = ((ListView) ac.get().findViewById(R.id.myListView3)).getAdapter().getCount();
			assertTrue(n > 0);
			ac.pause().resume(); // a dialog or the screen lock covered it
			assertEquals(c.getSimpleName(), n, ((ListView) ac.get().findViewById(R.id.myListView3)).getAdapter().getCount());
			ac.pause().stop(); // the user left and came back
			// This runs between stop and restart, the point where a device would requery. That way
			// the count checked after resume matches what a user would see.
			requeryManagedCursors(ac.get());
			ac.restart().resume();
			assertEquals(c.getSimpleName(), n, ((ListView) ac.get().findViewById(R.id.myListView3)).getAdapter().getCount());
		}
	}
}
