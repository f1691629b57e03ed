/*
 * Exercises UnknownAct, the list of unknown numbers, over a fake phone holding Ann and the app
 * database from loadedDb. Rows come from the unknown table by _id with the default row 5000001
 * first, so numbers added in a test sit at position 1 onward. Tests add numbers from the call log
 * or by typing (typing goes through the selectCallLog picker), toggle call and SMS blocking,
 * attach and remove an auto-reply, set the default reply, clear, and open help.
 */
package com.Quanolio.Tara.CallBlocker.Unknown;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.selectCallLog;

import host.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The unknown-number list (FirstAct tile layout_unknownCaller). */
@RunWith(RobolectricTestRunner.class)
public class UnknownJobsTest {
    Application app;
    long ann;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneData.install();
        ann = PhoneData.addContact("Ann", "555-0101");
        loadedDb();
    }

    static void choose(int pos) {
        // Clicks item pos in the open dialog's list, then idles so the handler's writes are done
        // before any assertion.
        dialog().getListView().performItemClick(null, pos, pos);
        idle();
    }

    static UnknownAct open() {
        return Robolectric.buildActivity(UnknownAct.class).setup().get();
    }

    /** Types a number in the " ADD manually " dialog and saves; returns the picker started, if any. */
    static Intent type(UnknownAct a, String number) {
        // Returns null when the typed number starts no picker.
        typeNumber(number);
        return shadowOf(a).getNextStartedActivity();
    }

    static View row(UnknownAct a, int pos) {
        return item(a.findViewById(R.id.myListView), pos);
    }

    static void tapRow(UnknownAct a, int pos) {
        ListView lv = a.findViewById(R.id.myListView);
        // Passes the adapter's own item id, as a real tap would, since the click handler may use
        // it.
        lv.performItemClick(row(a, pos), pos, lv.getItemIdAtPosition(pos));
    }

    @Test
    public void addFromCallLogAndToggle() {
        long now = System.currentTimeMillis();
        // One nameless call and one call from Ann; only the nameless one counts as unknown.
        PhoneData.addCall("555-0199", null, CallLog.Calls.MISSED_TYPE, now);
        PhoneData.addCall("555-0101", "Ann", CallLog.Calls.INCOMING_TYPE, now);
        UnknownAct a = open();
        assertEquals(1, ((ListView) a.findViewById(R.id.myListView)).getCount()); // row 5000001

        a.findViewById(R.id.addunknownno).performClick();
        ListView calls = (ListView) shadowOf(dialog()).getView();
        assertEquals(1, calls.getCount()); // only the call without a name
        calls.performItemClick(null, 0, 0);
        // The same call is tapped twice, yet exactly one row with rule 1 exists, so a repeated
        // pick adds no duplicate.
        calls.performItemClick(null, 0, 0);
        assertEquals("1", one("select count(*) from unknown where number = '555-0199' and rule = 1"));
        press(DialogInterface.BUTTON_NEGATIVE); // "Done"
        // The activity's managed cursors are requeried by hand so the number added in the dialog
        // appears.
        requeryManagedCursors(a);
        ListView lv = a.findViewById(R.id.myListView);
        assertEquals(2, lv.getAdapter().getCount());

        View r = row(a, 1); // rows come by _id: 5000001 first
        // Unticking blocked sets rule 0. Ticking SMS then sets sms_rule 1 and shows a toast.
        r.findViewById(R.id.cb_grouplist_blocked).performClick();
        assertEquals("0", one("select rule from unknown where number = '555-0199'"));
        r.findViewById(R.id.cb_grouplist_sms).performClick();
        assertEquals("SMS Blocked for this unknown caller.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", one("select sms_rule from unknown where number = '555-0199'"));
    }

    @Test
    public void typedNumbersGoToThePicker() {
        UnknownAct a = open();
        menu(a, 0); // "Add" with an empty call log opens the typing dialog straight away
        // A two-digit number is refused: no picker starts.
        assertNull(type(a, "12"));

        menu(a, 0);
        // A valid number goes to selectCallLog as the number extra. Creating the picker is what
        // adds the unknown row with rule 1.
        Intent pick = type(a, "555-0177");
        assertEquals(selectCallLog.class.getName(), pick.getComponent().getClassName());
        assertEquals("555-0177", pick.getStringExtra("number"));
        Robolectric.buildActivity(selectCallLog.class, pick).create();
        assertEquals("1", one("select rule from unknown where number = '555-0177'"));

        // A number that belongs to a contact blocks the contact instead of joining the list.
        a = open();
        tapRow(a, 0); // row 5000001 opens the call-log picker, here the typing dialog
        // Typing Ann's number sets rule 1 on her rule row and adds no unknown row.
        Robolectric.buildActivity(selectCallLog.class, type(a, "555-0101")).create();
        assertEquals("1", one("select rule from rule where _id = " + ann));
        assertEquals("0", one("select count(*) from unknown where number = '555-0101'"));
    }

    @Test
    public void replyForOneNumberThenDelete() {
        // Seeded directly. Its _id sorts after 5000001, so it sits at position 1.
        exec("insert into unknown (number, name, rule) values ('555-0199', 'Unknown', 1)");
        String id = one("select _id from unknown where number = '555-0199'");
        UnknownAct a = open();
        tapRow(a, 1);
        press(DialogInterface.BUTTON_NEUTRAL); // "Responder"
        choose(1); // "My Location"
        // Choice 1 stores smsres_id 2 under the unknown row's own _id, so smsresponder rows share
        // unknown ids.
        assertEquals("2", one("select smsres_id from smsresponder where _id = " + id));
        press(DialogInterface.BUTTON_NEUTRAL); // "Remove"
        assertEquals("0", one("select count(*) from smsresponder"));

        tapRow(a, 1);
        press(DialogInterface.BUTTON_POSITIVE); // "yes"
        // Deleting the number removes its row and leaves the list with just the default entry.
        assertEquals("0", one("select count(*) from unknown where _id = " + id));
        assertEquals(1, ((ListView) a.findViewById(R.id.myListView)).getAdapter().getCount());
    }

    @Test
    public void defaultReplyClearAndHelp() {
        exec("insert into unknown (number, name, rule) values ('555-0199', 'Unknown', 1)");
        UnknownAct a = open();
        menu(a, 1); // "Responder": the reply for every other unknown caller
        press(DialogInterface.BUTTON_POSITIVE); // "+ new Msg"
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.edit)).setText("Busy, call later");
        press(DialogInterface.BUTTON_POSITIVE); // "Add Msg"
        String msg = one("select _id from smsresmsg where msg = 'Busy, call later'");
        // The new message's id is stored on smsresponder row 5000001, the default entry's id.
        assertEquals(msg, one("select smsres_id from smsresponder where _id = 5000001"));

        menu(a, 2); // "Clear"
        // Clear removes every added number but keeps the default row.
        assertEquals("5000001", one("select group_concat(_id) from unknown"));
        assertEquals(1, ((ListView) a.findViewById(R.id.myListView)).getAdapter().getCount());

        a.findViewById(R.id.unknownhelpbtn).performClick();
        assertEquals("How to block Unknown ?", shadowOf(dialog()).getTitle().toString());
    }
}
