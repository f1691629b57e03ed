/*
 * Robolectric tests for the SMS blocker screens. They mirror the Easy call tests but act on
 * sms_rule and sms_checkAll, and they check that rule and checkAll are left as they were. setUp
 * rebuilds the state with contacts alice and bob. Tab screens are built from the intents returned
 * by tab(host, name), and one test follows the tabs in order, with each step depending on the
 * last.
 */
package com.Quanolio.Tara.CallBlocker.SMS;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.blockedLog;
import com.Quanolio.Tara.CallBlocker.core.selectSMSLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.PhoneData;

import static host.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {
	long alice, bob;

	@Before
	public void setUp() throws Exception {
		reset();
		alice = contact("Alice", "5550101");
		bob = contact("Bob", "5550102");
	}

	/**
	 * Returns the sms_rule of one contact as a string, "1" when its SMS is blocked.
	 */
	String sms(long id) {
		return one("SELECT sms_rule FROM rule WHERE _id = ?", id);
	}

	@Test
	public void smsBlockerTabs() {
		SMSCallBlocker host = Robolectric.buildActivity(SMSCallBlocker.class).setup().get();
		// Home: "all" switches SMS blocking on for contacts, unknown numbers and groups, calls untouched
		MainAct home = Robolectric.buildActivity(MainAct.class, tab(host, "Home")).setup().get();
		// inCall_check here sets sms_rule on contacts and on unknown row 5000001, while call
		// blocking (rule) stays 0.
		home.findViewById(R.id.inCall_check).performClick();
		assertEquals("1", sms(alice));
		assertEquals("1", one("SELECT sms_rule FROM unknown WHERE _id = 5000001"));
		assertEquals("0", one("SELECT rule FROM rule WHERE _id = ?", alice));
		home.findViewById(R.id.inCall_check).performClick();
		assertEquals("0", sms(bob));

		// List All: ticking Bob blocks his SMS
		WhiteList all = Robolectric.buildActivity(WhiteList.class, tab(host, "WhiteList")).setup().get();
		ListView wl = (ListView) all.findViewById(R.id.white_listview);
		// Ticking Bob sets only his sms_rule and removes him from the unblocked list.
		tap(row(wl, R.id.white_text1, "Bob"), R.id.white_check);
		assertEquals("1", sms(bob));
		assertEquals("0", one("SELECT rule FROM rule WHERE _id = ?", bob));
		assertNull(row(wl, R.id.white_text1, "Bob"));

		// Black List: Bob listed, untick unblocks; "Add From SMS Log" → tap a stranger's SMS
		BlackList black = Robolectric.buildActivity(BlackList.class, tab(host, "BlackList")).setup().get();
		tap(row(black.getListView(), R.id.black_text1, "Bob"), R.id.black_check);
		assertEquals("0", sms(bob));
		PhoneData.addSms("5550777", "hi", 1, 1000);
		black.findViewById(R.id.black_button).performClick();
		// Entry 4 of this chooser starts the SMS log picker, whereas in the call chooser entry 4
		// is the manual entry.
		pick(4);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		selectSMSLog log = Robolectric.buildActivity(selectSMSLog.class, pick).setup().get();
		ListView lv = (ListView) log.findViewById(R.id.myListView3);
		// Clicking the first row adds that sender to unknown with SMS blocked and calls not
		// blocked.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals("1", one("SELECT sms_rule FROM unknown WHERE number = '5550777'"));
		assertEquals("0", one("SELECT rule FROM unknown WHERE number = '5550777'"));
		assertEquals(blockedLog.class.getName(), tab(host, "Log").getComponent().getClassName());
	}

	/**
	 * Sets both call and SMS blocking on every row of the three tables, so each case starts from
	 * everything blocked.
	 */
	void blockAll() {
		for (String t : new String[] { "tag", "rule", "unknown" })
			exec("UPDATE " + t + " SET rule = 1, sms_rule = 1");
	}

	/**
	 * Concatenates the highest sms_rule of tag, rule and unknown, giving strings such as "110".
	 */
	static final String SMS_RULES = "SELECT (SELECT MAX(sms_rule) FROM tag) || (SELECT MAX(sms_rule) FROM rule) || (SELECT MAX(sms_rule) FROM unknown)";

	@Test
	public void clearAllVariants() {
		BlackList black = Robolectric.buildActivity(BlackList.class).setup().get();
		// menu item, then what stays SMS-blocked in tag, rule, unknown
		String[][] cases = { { "Clear All Unknown", "110" }, { "Clear All Contact", "001" }, { "Clear All", "000" } };
		for (String[] c : cases) {
			blockAll();
			// checkAll is preset to 2 and must survive, which shows these menus touch only the SMS
			// preference.
			cbx().edit().putInt("sms_checkAll", 1).putInt("checkAll", 2).commit();
			menu(black, c[0]);
			assertEquals(c[0], c[1], one(SMS_RULES));
			// Call blocking on contacts stays 1 in every case.
			assertEquals(c[0], "1", one("SELECT MIN(rule) FROM rule"));
			assertEquals(0, cbx().getInt("sms_checkAll", -1));
			assertEquals(2, cbx().getInt("checkAll", -1));
		}
		blockAll();
		MainAct home = Robolectric.buildActivity(MainAct.class).setup().get();
		home.findViewById(R.id.contact_check).performClick();
		menu(home, "Clear All");
		assertEquals("000", one(SMS_RULES));
		// Unknown numbers stay blocked for calls after Clear All on the SMS Home screen.
		assertEquals("1", one("SELECT MIN(rule) FROM unknown"));
		assertFalse(((CheckBox) home.findViewById(R.id.contact_check)).isChecked());
		assertEquals(0, cbx().getInt("sms_checkAll", -1));
	}

	@Test
	public void homeBoxesComeBackAsLeft() {
		MainAct home = Robolectric.buildActivity(MainAct.class).setup().get();
		home.findViewById(R.id.contact_check).performClick();
		home.findViewById(R.id.unknown_check).performClick();
		// A second click undoes the first, so the reopened screen must show unknown_check
		// unchecked.
		home.findViewById(R.id.unknown_check).performClick();
		home = Robolectric.buildActivity(MainAct.class).setup().get();
		assertTrue(((CheckBox) home.findViewById(R.id.contact_check)).isChecked());
		assertFalse(((CheckBox) home.findViewById(R.id.unknown_check)).isChecked());
	}

	@Test
	public void addChooserStartsEachPicker() {
		BlackList black = Robolectric.buildActivity(BlackList.class).setup().get();
		// The SMS chooser has six entries; each picker string carries "sms", which the call
		// chooser's strings lack.
		String[] picks = { "selectContact sms", "selectContact sms unknown", "selectCallLog sms", "selectCallLog last sms",
				"selectSMSLog sms", "selectSMSLog last sms" };
		for (int i = 0; i < picks.length; i++) {
			black.findViewById(R.id.black_button).performClick();
			pick(i);
			assertEquals(picks[i], nextPick());
		}
	}
}
