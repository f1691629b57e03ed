package com.Quanolio.Tara.CallBlocker.CBX;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The blocked log: newest first, labels, SMS text, call back, Clear Log. */
@RunWith(RobolectricTestRunner.class)
public class EngineBlockedLogTest {
    static final String DB = "/data/data/com.Pelmedex.Tara.CBX.BlackList/databases/DB_adv3";

    @Before
    public void setUp() throws Exception {
        new File(DB).delete();
        new File(DB + "-journal").delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        dbhelp db = new dbhelp(RuntimeEnvironment.getApplication());
        // As receiverService logs them: a contact's dropped call, then an unknown sender's SMS.
        long now = System.currentTimeMillis();
        db.myDataBase.execSQL("INSERT INTO blockedlog (name,number,date,block_type,extra) VALUES ('Bob','5551234',?,'1',''),"
                + "('5550101','Unknown',?,'0','Hello there')", new Object[] {now - 60000, now});
        db.close();
    }

    @Test
    public void logListsNewestFirstShowsSmsCallsBackAndClears() {
        blockedLog a = Robolectric.buildActivity(blockedLog.class, new Intent().putExtra("number", "5551234")).setup().get();
        ListView lv = a.getListView();
        shadowOf(lv).populateItems();
        View sms = lv.getChildAt(0), call = lv.getChildAt(1);
        assertEquals("5550101", ((TextView) sms.findViewById(R.id.line1)).getText().toString());
        assertEquals("SMS Droped", ((TextView) sms.findViewById(R.id.label)).getText().toString());
        assertEquals("Call Droped", ((TextView) call.findViewById(R.id.label)).getText().toString());
        assertEquals("5551234", ((TextView) call.findViewById(R.id.number)).getText().toString());
        sms.performClick();
        assertEquals("Hello there", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        call.findViewById(R.id.call_icon).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5551234", dial.getData().toString());
        sms.findViewById(R.id.call_icon).performClick(); // an unknown row calls back its name column
        assertEquals("tel:5550101", shadowOf(a).getNextStartedActivity().getData().toString());

        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.getItem(0));
        assertEquals(0, lv.getAdapter().getCount());
    }
}
