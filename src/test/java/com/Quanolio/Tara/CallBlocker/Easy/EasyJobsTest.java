/*
 * Robolectric tests that drive the Easy call-blocker screens by clicking their views, then read
 * the results back from the app's tag, rule and unknown tables and from the shared preferences
 * returned by cbx(). setUp rebuilds the state and adds two contacts whose ids are kept in alice
 * and bob. Tab screens are started from the intent that tab(host, name) returns for a named tab of
 * EasyCallBlocker, and each becomes its own activity. One test follows the tabs in order, so its
 * later steps depend on what the earlier steps wrote.
 */
package com.Quanolio.Tara.CallBlocker.Easy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.addContactTag;
import com.Quanolio.Tara.CallBlocker.CBX.blockedLog;
import com.Quanolio.Tara.CallBlocker.core.CallBlockSettings;
import com.Quanolio.Tara.CallBlocker.core.selectCallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static host.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EasyJobsTest {
	/**
	 * Ids returned by contact() for the two people added in setUp; rule(id) looks up their row in
	 * table rule by this _id.
	 */
	long alice, bob;

	@Before
	public void setUp() throws Exception {
		reset();
		alice = contact("Alice", "5550101");
		bob = contact("Bob", "5550102");
	}

	/**
	 * Returns the rule column of one contact as a string, so asserts compare against "1" (blocked)
	 * and "0" (not blocked).
	 */
	String rule(long id) {
		return one("SELECT rule FROM rule WHERE _id = ?", id);
	}

	@Test
	public void easyCallBlockerTabs() {
		EasyCallBlocker host = Robolectric.buildActivity(EasyCallBlocker.class).setup().get();
		// Home: a master switch and Manage Group
		MainAct home = Robolectric.buildActivity(MainAct.class, tab(host, "Home")).setup().get();
		// The master box writes rule for every contact at once, so alice and bob both read "1".
		// The second click reverts this, and the revert is checked on alice only.
		home.findViewById(R.id.contact_check).performClick();
		assertEquals("1", rule(alice));
		assertEquals("1", rule(bob));
		home.findViewById(R.id.contact_check).performClick();
		assertEquals("0", rule(alice));
		home.findViewById(R.id.btn_manage).performClick();
		// nextStarted gives the class name of the activity just started, so Manage Group must open
		// addContactTag.
		assertEquals(addContactTag.class.getName(), nextStarted());

		// List All: ticking Alice blocks her and she leaves the list
		WhiteList all = Robolectric.buildActivity(WhiteList.class, tab(host, "WhiteList")).setup().get();
		ListView wl = (ListView) all.findViewById(R.id.white_listview);
		// row finds the list row whose text view shows the name, and tap clicks the box in that
		// row. Once Alice is blocked she drops out of this list, so the next lookup returns null.
		tap(row(wl, R.id.white_text1, "Alice"), R.id.white_check);
		assertEquals("1", rule(alice));
		assertNull(row(wl, R.id.white_text1, "Alice"));
		assertNotNull(row(wl, R.id.white_text1, "Bob"));

		// Black List: Alice is listed; unticking unblocks her
		BlackList black = Robolectric.buildActivity(BlackList.class, tab(host, "BlackList")).setup().get();
		// The Black List row shows the contact's number in black_text2, the same digits passed to
		// contact() in setUp.
		View r = row(black.getListView(), R.id.black_text1, "Alice");
		assertEquals("5550101", ((android.widget.TextView) r.findViewById(R.id.black_text2)).getText().toString());
		tap(r, R.id.black_check);
		assertEquals("0", rule(alice));

		// "+ Add in Call Black List" → Add Manually → a typed number lands in unknown
		black.findViewById(R.id.black_button).performClick();
		// Entry 4 of the add chooser is the manual entry; entries 0 to 3 start the pickers tested
		// in addChooserStartsEachPicker.
		pick(4);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.manuall_eDialog)).setText("5550123");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The started intent is read only after idle(), once the positive button's work has run.
		idle();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only create() is run on selectCallLog, and that step is enough to write the typed number
		// into unknown with rule 1.
		Robolectric.buildActivity(selectCallLog.class, pick).create();
		assertEquals("1", one("SELECT rule FROM unknown WHERE number = '5550123'"));

		black.findViewById(R.id.call_settings).performClick();
		assertEquals(CallBlockSettings.class.getName(), nextStarted());
		// The Log tab is checked through its intent's component only; blockedLog itself is never
		// built.
		assertEquals(blockedLog.class.getName(), tab(host, "Log").getComponent().getClassName());
	}

	@Test
	public void homeSwitchesSetTheRulesTheyName() {
		// Group 3 has Alice as its only member, so ticking the group must block Alice and leave
		// Bob alone.
		exec("INSERT INTO tag(_id, tag) VALUES (3, 'Family')");
		exec("INSERT INTO tag_contact(_id, t_id) VALUES (?, 3)", alice);
		// Adds a second unknown row beside 5000001, which the asserts below expect to exist with
		// rule 0.
		exec("INSERT INTO unknown(_id, name, number) VALUES (5000002, 'Unknown', '5550999')");
		MainAct home = Robolectric.buildActivity(MainAct.class).setup().get();
		tap(row((ListView) home.findViewById(R.id.group_listview), R.id.group_text, "Family"), R.id.group_check);
		assertEquals("1", one("SELECT rule FROM tag WHERE _id = 3"));
		assertEquals("1", rule(alice));
		assertEquals("0", rule(bob));

		// unknown_check sets rule on row 5000002 only. notInCnt_check then sets row 5000001 and
		// disables unknown_check.
		home.findViewById(R.id.unknown_check).performClick();
		assertEquals("1", one("SELECT rule FROM unknown WHERE _id = 5000002"));
		assertEquals("0", one("SELECT rule FROM unknown WHERE _id = 5000001"));
		home.findViewById(R.id.notInCnt_check).performClick();
		assertEquals("1", one("SELECT rule FROM unknown WHERE _id = 5000001"));
		assertFalse(home.findViewById(R.id.unknown_check).isEnabled());
		// With both unknown boxes set and no contact box, the stored checkAll value is 3.
		assertEquals(3, cbx().getInt("checkAll", -1));
		assertEquals("0", rule(bob));

		home.findViewById(R.id.inCall_check).performClick();
		// inCall_check sets rule on every group, which makes SUM(rule) over tag 4, and it also
		// blocks Bob, who is in no group.
		assertEquals("4", one("SELECT SUM(rule) FROM tag"));
		assertEquals("1", rule(bob));
		home.findViewById(R.id.inCall_check).performClick();
		// A second click clears rule in all three tables and puts checkAll back to 0.
		assertEquals("0", one("SELECT (SELECT SUM(rule) FROM tag) + (SELECT SUM(rule) FROM rule) + (SELECT SUM(rule) FROM unknown)"));
		assertEquals(0, cbx().getInt("checkAll", -1));
	}

	@Test
	public void homeBoxesComeBackAsLeft() {
		// The boxes are rebuilt from stored state: a fresh MainAct shows the two clicked boxes
		// checked and notInCnt unchecked.
		MainAct home = Robolectric.buildActivity(MainAct.class).setup().get();
		home.findViewById(R.id.contact_check).performClick();
		home.findViewById(R.id.unknown_check).performClick();
		home = Robolectric.buildActivity(MainAct.class).setup().get();
		assertTrue(((CheckBox) home.findViewById(R.id.contact_check)).isChecked());
		assertTrue(((CheckBox) home.findViewById(R.id.unknown_check)).isChecked());
		assertFalse(((CheckBox) home.findViewById(R.id.notInCnt_check)).isChecked());
	}

	@Test
	public void addChooserStartsEachPicker() {
		BlackList black = Robolectric.buildActivity(BlackList.class).setup().get();
		// The string nextPick reports for each of chooser entries 0 to 3, in chooser order.
		String[] picks = { "selectContact", "selectContact unknown", "selectCallLog", "selectCallLog last" };
		for (int i = 0; i < picks.length; i++) {
			black.findViewById(R.id.black_button).performClick();
			pick(i);
			assertEquals(picks[i], nextPick());
		}
		// a typed number of two characters starts nothing
		black.findViewById(R.id.black_button).performClick();
		pick(4);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.manuall_eDialog)).setText("12");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(nextPick());
	}

	@Test
	public void clearAllVariants() {
		BlackList black = Robolectric.buildActivity(BlackList.class).setup().get();
		// menu item, then what stays set in tag, rule, unknown
		String[][] cases = { { "Clear All Unknown", "1", "1", "0" }, { "Clear All Contact", "0", "0", "1" }, { "Clear All", "0", "0", "0" } };
		for (String[] c : cases) {
			for (String t : new String[] { "tag", "rule", "unknown" })
				exec("UPDATE " + t + " SET rule = 1, sms_rule = 1");
			cbx().edit().putInt("checkAll", 1).commit();
			menu(black, c[0]);
			assertEquals(c[0], c[1] + c[2] + c[3], one("SELECT (SELECT MAX(rule) FROM tag) || (SELECT MAX(rule) FROM rule) || (SELECT MAX(rule) FROM unknown)"));
			// sms_rule on contacts stays 1 in every case, because these call-screen menus reset
			// only rule.
			assertEquals(c[0], "1", one("SELECT MIN(sms_rule) FROM rule"));
			assertEquals(0, cbx().getInt("checkAll", -1));
		}
		for (String t : new String[] { "tag", "rule", "unknown" })
			exec("UPDATE " + t + " SET rule = 1");
		// On Home, Clear All must also uncheck the boxes on screen, including unknown_check, which
		// notInCnt had disabled.
		MainAct home = Robolectric.buildActivity(MainAct.class).setup().get();
		home.findViewById(R.id.notInCnt_check).performClick();
		menu(home, "Clear All");
		assertEquals("000", one("SELECT (SELECT MAX(rule) FROM tag) || (SELECT MAX(rule) FROM rule) || (SELECT MAX(rule) FROM unknown)"));
		assertFalse(((CheckBox) home.findViewById(R.id.notInCnt_check)).isChecked());
		assertFalse(((CheckBox) home.findViewById(R.id.unknown_check)).isChecked());
		assertEquals(0, cbx().getInt("checkAll", -1));
	}

	@Test
	public void homeMenusOpenTheirScreens() {
		// Pairs of a menu title and the string nextPick must report for it. Both the call and the
		// SMS Home screens must give the same four.
		String[][] items = { { "Settings", "NotificationPreference" }, { "Help", "helpExpList" }, { "Write to Dev", "Email" }, { "Manage Group", "addContactTag" } };
		android.app.Activity[] homes = { Robolectric.buildActivity(MainAct.class).setup().get(),
				Robolectric.buildActivity(com.Quanolio.Tara.CallBlocker.SMS.MainAct.class).setup().get() };
		for (android.app.Activity home : homes)
			for (String[] it : items) {
				menu(home, it[0]);
				assertEquals(it[0], it[1], nextPick());
			}
	}
}
