package com.Quanolio.Tara.CallBlocker.SMS;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

import host.PhoneData;

import static com.Quanolio.Tara.CallBlocker.core.ListsTestData.*;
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

	String sms(long id) {
		return value("SELECT sms_rule FROM rule WHERE _id = ?", id);
	}

	@Test
	public void smsBlockerTabs() {
		SMSCallBlocker host = Robolectric.buildActivity(SMSCallBlocker.class).setup().get();
		// Home: "all" switches SMS blocking on for contacts, unknown numbers and groups, calls untouched
		MainAct home = Robolectric.buildActivity(MainAct.class, tab(host, "Home")).setup().get();
		home.findViewById(R.id.inCall_check).performClick();
		assertEquals("1", sms(alice));
		assertEquals("1", value("SELECT sms_rule FROM unknown WHERE _id = 5000001"));
		assertEquals("0", value("SELECT rule FROM rule WHERE _id = ?", alice));
		home.findViewById(R.id.inCall_check).performClick();
		assertEquals("0", sms(bob));

		// List All: ticking Bob blocks his SMS
		WhiteList all = Robolectric.buildActivity(WhiteList.class, tab(host, "WhiteList")).setup().get();
		ListView wl = (ListView) all.findViewById(R.id.white_listview);
		click(row(wl, R.id.white_text1, "Bob"), R.id.white_check);
		assertEquals("1", sms(bob));
		assertEquals("0", value("SELECT rule FROM rule WHERE _id = ?", bob));
		assertNull(row(wl, R.id.white_text1, "Bob"));

		// Black List: Bob listed, untick unblocks; "Add From SMS Log" → tap a stranger's SMS
		BlackList black = Robolectric.buildActivity(BlackList.class, tab(host, "BlackList")).setup().get();
		click(row(black.getListView(), R.id.black_text1, "Bob"), R.id.black_check);
		assertEquals("0", sms(bob));
		PhoneData.addSms("5550777", "hi", 1, 1000);
		black.findViewById(R.id.black_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		selectSMSLog log = Robolectric.buildActivity(selectSMSLog.class, pick).setup().get();
		ListView lv = (ListView) log.findViewById(R.id.myListView3);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals("1", value("SELECT sms_rule FROM unknown WHERE number = '5550777'"));
		assertEquals("0", value("SELECT rule FROM unknown WHERE number = '5550777'"));
		assertEquals(blockedLog.class.getName(), tab(host, "Log").getComponent().getClassName());
	}
}
