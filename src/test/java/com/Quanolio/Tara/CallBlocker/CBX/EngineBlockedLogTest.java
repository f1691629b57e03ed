/*
 * Builds blockedLog over two seeded rows and checks the display order and labels. It also checks
 * that an SMS row shows its text, that the call icon calls the right number, and that the first
 * menu item empties the log. READ_PHONE_STATE is granted before the database opens.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import static host.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The blocked log: newest first, labels, SMS text, call back, Clear Log. */
@RunWith(RobolectricTestRunner.class)
public class EngineBlockedLogTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        appDb();
        // As receiverService logs them: a contact's dropped call, then an unknown sender's SMS.
        long now = System.currentTimeMillis();
        // The ? values bind in order. The call row is dated a minute before the SMS row, and the
        // SMS row keeps the sender's number in the name column and 'Unknown' in number.
        exec("INSERT INTO blockedlog (name,number,date,block_type,extra) VALUES ('Bob','5551234',?,'1',''),"
                + "('5550101','Unknown',?,'0','Hello there')", now - 60000, now);
    }

    @Test
    public void logListsNewestFirstShowsSmsCallsBackAndClears() {
        // Opened with the call row's number as an extra.
        blockedLog a = Robolectric.buildActivity(blockedLog.class, new Intent().putExtra("number", "5551234")).setup().get();
        ListView lv = a.getListView();
        // Idling lets the list finish loading before its rows are read.
        idle();
        assertEquals(2, lv.getChildCount()); // laid out below the ad view, both rows drawn
        View sms = lv.getChildAt(0), call = lv.getChildAt(1);
        // For the unknown sender's row, line1 shows the name column, which holds its number.
        assertEquals("5550101", ((TextView) sms.findViewById(R.id.line1)).getText().toString());
        assertEquals("SMS Droped", ((TextView) sms.findViewById(R.id.label)).getText().toString());
        assertEquals("Call Droped", ((TextView) call.findViewById(R.id.label)).getText().toString());
        assertEquals("5551234", ((TextView) call.findViewById(R.id.number)).getText().toString());
        sms.performClick();
        // Tapping an SMS row shows its extra column, the message text, in a dialog.
        assertEquals("Hello there", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        call.findViewById(R.id.call_icon).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5551234", dial.getData().toString());
        sms.findViewById(R.id.call_icon).performClick(); // an unknown row calls back its name column
        assertEquals("tel:5550101", shadowOf(a).getNextStartedActivity().getData().toString());

        // Menu item 0 clears the log, leaving the adapter empty.
        menu(a, 0);
        assertEquals(0, lv.getAdapter().getCount());
    }
}
