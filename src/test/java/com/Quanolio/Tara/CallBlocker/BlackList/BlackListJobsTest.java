/*
 * Checks BlackListTab's tabs and its combined CallSMSWhiteList list. Each row there has a call box
 * and an SMS box, which write rule and sms_rule to the rule table for contacts or to the unknown
 * table for ids from 5000001 up. setUp resets the database and adds one contact and one unknown
 * row.
 */
package com.Quanolio.Tara.CallBlocker.BlackList;

import android.view.View;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static host.AppTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BlackListJobsTest {
	/**
	 * The contact's id, which is also its _id in the rule table.
	 */
	long alice;

	@Before
	public void setUp() throws Exception {
		reset();
		alice = contact("Alice", "5550101");
		exec("INSERT INTO unknown(_id, name, number) VALUES (5000002, 'Unknown', '5550999')");
	}

	@Test
	public void callAndSmsBoxesPerRow() {
		BlackListTab host = Robolectric.buildActivity(BlackListTab.class).setup().get();
		assertEquals(com.Quanolio.Tara.CallBlocker.Easy.BlackList.class.getName(), tab(host, "Black Call").getComponent().getClassName());
		assertEquals(com.Quanolio.Tara.CallBlocker.SMS.BlackList.class.getName(), tab(host, "Black SMS").getComponent().getClassName());
		// Built from the tab's own intent, just as the tab host would launch it.
		CallSMSWhiteList all = Robolectric.buildActivity(CallSMSWhiteList.class, tab(host, "List All")).setup().get();
		ListView lv = (ListView) all.findViewById(R.id.lv_group);

		View r = row(lv, R.id.tv_groupName, "Alice");
		tap(r, R.id.cb_grouplist_blocked);
		assertEquals("1", one("SELECT rule FROM rule WHERE _id = ?", alice));
		// Only the call column changes; sms_rule stays 0.
		assertEquals("0", one("SELECT sms_rule FROM rule WHERE _id = ?", alice));
		tap(r, R.id.cb_grouplist_sms);
		assertEquals("1", one("SELECT sms_rule FROM rule WHERE _id = ?", alice));
		// With both boxes set, the contact's row is expected to leave the list.
		assertNull(row(lv, R.id.tv_groupName, "Alice"));

		// ids from 5000001 are rows of unknown
		View u = null;
		// The unknown row is found by adapter item id, and getView builds a row view even for a
		// position that is not laid out.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItemId(i) == 5000002)
				u = lv.getAdapter().getView(i, null, lv);
		tap(u, R.id.cb_grouplist_sms);
		assertEquals("1", one("SELECT sms_rule FROM unknown WHERE _id = 5000002"));
		assertEquals("0", one("SELECT rule FROM unknown WHERE _id = 5000002"));
		// Null shows that no rule row was created for that id, so the write went only to unknown.
		assertNull(one("SELECT sms_rule FROM rule WHERE _id = 5000002"));
	}
}
