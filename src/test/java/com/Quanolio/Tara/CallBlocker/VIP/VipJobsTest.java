/*
 * Tests VipMainAct, the VIP list, over a fake phone with Ann and Bob and the loaded app database.
 * A contact is VIP when its rule row has vip = 1; the list shows such rows, and ticking
 * black_check clears the flag. Adding goes through a five-choice chooser whose choices start
 * selectContact, selectCallLog or selectSMSLog with vip set, and with last set for the two
 * last-entry choices. The buy and last buttons depend on the isValid preference, and Clear All
 * resets sms_rule.
 */
package com.Quanolio.Tara.CallBlocker.VIP;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.selectCallLog;
import com.Quanolio.Tara.CallBlocker.core.selectContact;
import com.Quanolio.Tara.CallBlocker.core.selectSMSLog;

import host.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The VIP / white list (FirstAct tile layout_whiteList). */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    Application app;
    long ann;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneData.install();
        ann = PhoneData.addContact("Ann", "555-0101");
        PhoneData.addContact("Bob", "555-0102");
        loadedDb();
    }

    /** Picks choice `which` in the "+ Add in VIP/White List" chooser; returns the picker started. */
    static Intent choose(VipMainAct a, int which) {
        a.findViewById(R.id.black_button).performClick();
        dialog().getListView().performItemClick(null, which, which);
        // Idles after the dialog click so the picker start is recorded before it is read.
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void addLastCallThenRemove() {
        PhoneData.addCall("555-0101", "Ann", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
        ActivityController<VipMainAct> c = Robolectric.buildActivity(VipMainAct.class).setup();
        VipMainAct a = c.get();
        ListView lv = a.getListView();
        // Nobody is VIP at first.
        assertEquals(0, lv.getCount());

        Intent pick = choose(a, 2); // "Add Last Call"
        assertEquals(selectCallLog.class.getName(), pick.getComponent().getClassName());
        // Creating the picker with the chooser's intent is enough to mark Ann, the last caller, as
        // VIP.
        Robolectric.buildActivity(selectCallLog.class, pick).create();
        assertEquals("1", one("select vip from rule where _id = " + ann));
        // pause then resume makes the list reread the rule table.
        c.pause().resume();
        assertEquals(1, lv.getAdapter().getCount());

        View row = item(lv, 0);
        assertEquals("Ann", ((android.widget.TextView) row.findViewById(R.id.black_text1)).getText().toString());
        // Unticking Ann clears vip and empties the list.
        row.findViewById(R.id.black_check).performClick();
        assertEquals("0", one("select vip from rule where _id = " + ann));
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void chooserStartsEachPickerWithVip() {
        VipMainAct a = Robolectric.buildActivity(VipMainAct.class).setup().get();
        // Maps each choice to its picker: 0 to contacts, 1 and 2 to the call log, 3 and 4 to the
        // SMS log. Choices 2 and 4 are the last-entry variants.
        Class<?>[] picker = {selectContact.class, selectCallLog.class, selectCallLog.class, selectSMSLog.class, selectSMSLog.class};
        for (int i = 0; i < 5; i++) {
            Intent next = choose(a, i);
            assertEquals(picker[i].getName(), next.getComponent().getClassName());
            assertEquals(true, next.getBooleanExtra("vip", false));
            assertEquals(i == 2 || i == 4, next.getBooleanExtra("last", false));
        }
    }

    @Test
    public void buyButtonsUnlessValid() {
        VipMainAct a = Robolectric.buildActivity(VipMainAct.class).setup().get();
        // Without isValid, last_button is hidden and buy_button opens the paid app's store page.
        assertEquals(View.GONE, a.findViewById(R.id.last_button).getVisibility());
        a.findViewById(R.id.buy_button).performClick();
        assertEquals("market://details?id=" + CoreData.PaidAppPkg, shadowOf(a).getNextStartedActivity().getDataString());

        // commit writes at once, so the next build reads isValid as true.
        cbx().edit().putBoolean("isValid", true).commit();
        a = Robolectric.buildActivity(VipMainAct.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.btn_buy).getVisibility());
        a.findViewById(R.id.last_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(selectCallLog.class.getName(), next.getComponent().getClassName());
        // With isValid, last_button goes straight to selectCallLog with both last and vip set.
        assertEquals(true, next.getBooleanExtra("last", false) && next.getBooleanExtra("vip", false));
    }

    @Test
    public void clearAllMenuResetsSmsRules() {
        exec("update rule set sms_rule = 1, vip = 1");
        exec("update unknown set sms_rule = 1");
        cbx().edit().putInt("checkAll", 1).commit();
        VipMainAct a = Robolectric.buildActivity(VipMainAct.class).setup().get();
        menu(a, 0); // "Clear All"
        // Clear All zeroes sms_rule in rule and unknown and resets checkAll to 0. Both contacts
        // keep vip = 1.
        assertEquals("0", one("select count(*) from rule where sms_rule = 1"));
        assertEquals("0", one("select count(*) from unknown where sms_rule = 1"));
        assertEquals("2", one("select count(*) from rule where vip = 1"));
        assertEquals(0, cbx().getInt("checkAll", -1));
    }
}
