package com.Quanolio.Tara.CallBlocker.Easy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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

import static com.Quanolio.Tara.CallBlocker.core.ListsTestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EasyJobsTest {
	long alice, bob;

	@Before
	public void setUp() throws Exception {
		reset();
		alice = contact("Alice", "5550101");
		bob = contact("Bob", "5550102");
	}

	String rule(long id) {
		return value("SELECT rule FROM rule WHERE _id = ?", id);
	}

	@Test
	public void easyCallBlockerTabs() {
		EasyCallBlocker host = Robolectric.buildActivity(EasyCallBlocker.class).setup().get();
		// Home: a master switch and Manage Group
		MainAct home = Robolectric.buildActivity(MainAct.class, tab(host, "Home")).setup().get();
		home.findViewById(R.id.contact_check).performClick();
		assertEquals("1", rule(alice));
		assertEquals("1", rule(bob));
		home.findViewById(R.id.contact_check).performClick();
		assertEquals("0", rule(alice));
		home.findViewById(R.id.btn_manage).performClick();
		assertEquals(addContactTag.class.getName(), nextStarted());

		// List All: ticking Alice blocks her and she leaves the list
		WhiteList all = Robolectric.buildActivity(WhiteList.class, tab(host, "WhiteList")).setup().get();
		ListView wl = (ListView) all.findViewById(R.id.white_listview);
		click(row(wl, R.id.white_text1, "Alice"), R.id.white_check);
		assertEquals("1", rule(alice));
		assertNull(row(wl, R.id.white_text1, "Alice"));
		assertNotNull(row(wl, R.id.white_text1, "Bob"));

		// Black List: Alice is listed; unticking unblocks her
		BlackList black = Robolectric.buildActivity(BlackList.class, tab(host, "BlackList")).setup().get();
		View r = row(black.getListView(), R.id.black_text1, "Alice");
		assertEquals("5550101", ((android.widget.TextView) r.findViewById(R.id.black_text2)).getText().toString());
		click(r, R.id.black_check);
		assertEquals("0", rule(alice));

		// "+ Add in Call Black List" → Add Manually → a typed number lands in unknown
		black.findViewById(R.id.black_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.manuall_eDialog)).setText("5550123");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(selectCallLog.class, pick).create();
		assertEquals("1", value("SELECT rule FROM unknown WHERE number = '5550123'"));

		black.findViewById(R.id.call_settings).performClick();
		assertEquals(CallBlockSettings.class.getName(), nextStarted());
		assertEquals(blockedLog.class.getName(), tab(host, "Log").getComponent().getClassName());
	}
}
