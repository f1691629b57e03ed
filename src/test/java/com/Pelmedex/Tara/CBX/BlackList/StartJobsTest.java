/*
 * Runs the app's start-up paths end to end on Robolectric. It uses a fake phone (PhoneData) with
 * contacts, and services that start as they would on a device. setUp resets the shared CoreData
 * flags and grants the contacts and phone-state permissions, so every case starts from a fresh
 * process. nextActivity() pumps posted work and started services until a screen opens, and
 * runServices() keeps one controller per service. Results are read back from the app's database
 * through rows() and from the "cbx" preferences.
 */
package com.Pelmedex.Tara.CBX.BlackList;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Quanolio.Tara.CallBlocker.ADV.Ext.Adv_Task_Edit3;
import com.Quanolio.Tara.CallBlocker.ADV.Ext.Adv_Task_List;
import com.Quanolio.Tara.CallBlocker.BlackList.BlackListTab;
import com.Quanolio.Tara.CallBlocker.BlackList.CallSMSWhiteList;

import com.Quanolio.Tara.CallBlocker.Help.InstalationHelper;
import com.Quanolio.Tara.CallBlocker.core.CallBlockSettings;
import com.Quanolio.Tara.CallBlocker.core.Email;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.receiverService;
import com.Quanolio.Tara.CallBlocker.core.test_it;

import host.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    Application app;
    /**
     * The map is keyed by service class name and holds one controller per service. A later start
     * intent reuses the instance already created, as the platform does. running() reads the map.
     */
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        noDb();
        PhoneData.install();
        app = RuntimeEnvironment.getApplication();
        CoreData.UPdateDb = false; // as in a fresh process
        CoreData.ServiceEnabled = true;
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the app's posted and background work, and the services it starts, until it opens a screen. */
    Intent nextActivity() throws Exception {
        // The loop gives up after 20 seconds and returns null, so a case waiting for a screen
        // fails on that null rather than hanging.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Services are run on every pass because a started service can post more work or open
            // the awaited screen itself.
            runServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null)
                return next;
            // The short sleep lets background threads, such as AsyncTask work, make progress
            // between passes.
            Thread.sleep(20);
        }
        return null;
    }

    /** The app's services as the phone runs them: created at their first start, then started with each intent. */
    void runServices() throws Exception {
        // This drains the queue of start intents until getNextStartedService returns null,
        // including intents queued by services started earlier in the same loop.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            String name = s.getComponent().getClassName();
            if (!services.containsKey(name))
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), s).create());
            // Every intent, the first one included, is delivered through onStartCommand with flags
            // 0 and start id 1.
            services.get(name).withIntent(s).startCommand(0, 1);
        }
    }

    boolean running(Class<? extends Service> c) {
        // A service that was never started here counts as not running, as does one that called
        // stopSelf.
        return services.containsKey(c.getName()) && !shadowOf(services.get(c.getName()).get()).isStoppedBySelf();
    }

    void ring(String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The number rings and then returns to idle. idle() after each change lets the app's
        // phone-state listener handle that state before the next one.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        idle();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        idle();
    }

    /**
     * Columns are joined by "," and each row ends with ";". For example, rows (1,Ann) and (2,Bob)
     * give "1,Ann;2,Bob;". A null column is appended as "null", and an empty result gives "".
     */
    static String rows(dbhelp db, String sql) {
        Cursor c = db.myDataBase.rawQuery(sql, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext())
            for (int i = 0; i < c.getColumnCount(); i++)
                sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
        c.close();
        return sb.toString();
    }

    @Test
    public void newUserReachesFirstActWithContactsImported() throws Exception {
        long alice = PhoneData.addContact("Alice", "+1 555 0101");
        long bob = PhoneData.addContact("Bob", "555 0142");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent opens FirstActX, which leads to mainpage and then FirstAct, each
        // waited for with nextActivity().
        Robolectric.buildActivity(FirstActX.class, launch).setup();

        Intent next = nextActivity();
        assertEquals(mainpage.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(mainpage.class, next).setup();
        next = nextActivity();
        assertEquals(FirstAct.class.getName(), next.getComponent().getClassName());

        dbhelp db = new dbhelp();
        // In the expected rows, numindex is the number's last three digits, for example "555 0142"
        // gives 142.
        assertEquals(alice + ",Alice,+1 555 0101,101;" + bob + ",Bob,555 0142,142;",
                rows(db, "select _id, name, number, numindex from contact order by name"));
        // Each imported contact gets a rule row with rule 0 and the contact's own _id.
        assertEquals(alice + ",0,+1 555 0101;" + bob + ",0,555 0142;",
                rows(db, "select _id, rule, number from rule order by _id"));
        db.close();
        SharedPreferences cbx = cbx();
        // The default passed is true, so a false result proves the key was written false, not
        // merely absent.
        assertFalse(cbx.getBoolean("newUser", true));
        assertFalse(cbx.getBoolean("busy", true));

        // FirstAct's screen, then the first-run screens it opens.
        Activity first = Robolectric.buildActivity(FirstAct.class, next).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_blackList).getVisibility());
        // getNextStartedActivity gives the latest first: InstalationHelper sits on top of CallBlockSettings.
        Intent helper = shadowOf(app).getNextStartedActivity();
        assertEquals(InstalationHelper.class.getName(), helper.getComponent().getClassName());
        assertEquals(CallBlockSettings.class.getName(), nextStarted());
        Activity terms = Robolectric.buildActivity(InstalationHelper.class, helper).setup().get();
        terms.findViewById(R.id.done).performClick();
        // Done finishes the helper and records "terminology" as true.
        assertTrue(terms.isFinishing());
        assertTrue(cbx.getBoolean("terminology", false));
    }

    @Test
    public void busyStartStaysOnItsResetWhichClearsBusy() {
        // The busy flag is set before mainpage opens, as if a previous start had not finished.
        cbx().edit().putBoolean("busy", true).commit();
        Activity page = Robolectric.buildActivity(mainpage.class).setup().get();
        // Instead of moving on, mainpage stays open and shows its reset button.
        assertFalse(page.isFinishing());
        page.findViewById(R.id.fixoldbutton).performClick();
        assertFalse(cbx().getBoolean("busy", true));
        assertEquals(FirstAct.class.getName(), nextStarted());
    }

    /**
     * The contact load ends before the capability test: blocking starts when the test ends, a
     * contact blocked then is blocked when it rings, and a task made afterwards applies at once.
     */
    @Test
    public void freshInstallBlocksOnceTestAndLoadAreDoneAndRunsNewTasks() throws Exception {
        // Every permission the manifest requests is granted, so no start-up step is cut short for
        // lack of one.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        PhoneData.addContact("Alice", "5550101");
        PhoneData.addContact("Bob", "5550142");
        Robolectric.buildActivity(FirstActX.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Robolectric.buildActivity(mainpage.class, nextActivity()).setup();
        Intent next = nextActivity();
        assertEquals(FirstAct.class.getName(), next.getComponent().getClassName());
        // Blocking has not started while the capability probes are still pending, even though the
        // contact load is done.
        assertFalse(running(receiverService.class));
        idle(5000);
        probesDone();
        // Draining the start queue again delivers the start that comes once the probes finish.
        runServices();
        assertTrue(running(receiverService.class));

        Activity first = Robolectric.buildActivity(FirstAct.class, next).setup().get();
        // The first-run screens FirstAct launched on setup are cleared, so next() finds only the
        // screen the click opens.
        shadowOf(app).clearNextStartedActivities();
        click(first, R.id.layout_blackList);
        BlackListTab lists = next(first, BlackListTab.class);
        CallSMSWhiteList all = start(CallSMSWhiteList.class, tab(lists, "List All"));
        // Ticking Bob's blocked box in List All is expected to block his number.
        tap(row((ListView) all.findViewById(R.id.lv_group), R.id.tv_groupName, "Bob"), R.id.cb_grouplist_blocked);
        ring("5550142");
        // block_type 1 is the expected value for a blocked call from Bob.
        assertEquals("Bob|1", one("SELECT group_concat(name||'|'||block_type) FROM blockedlog"));

        // Advanced › a new task: All Contact, Call Block; then the user leaves the task list.
        click(first, R.id.layout_cbxAdv);
        // An empty task list opens the editor for a new task at once, which nextCtl picks up.
        ActivityController<Adv_Task_List> list = nextCtl(next(first, mainPageAdv.class), Adv_Task_List.class);
        ActivityController<Adv_Task_Edit3> edit = nextCtl(list.get(), Adv_Task_Edit3.class);
        click(edit.get(), R.id.btn_select_target);
        pick(3);
        click(edit.get(), R.id.btn_selectTask_action);
        pick(0);
        // Pausing and stopping both screens is the user leaving. The services they start are then
        // run before the next call.
        edit.pause().stop();
        list.pause().stop();
        runServices();
        idle();
        ring("5550101");
        // Alice is now logged after Bob, so the new task applied without a restart.
        assertEquals("Bob|1,Alice|1", one("SELECT group_concat(name||'|'||block_type) FROM blockedlog"));
    }

    @Test
    public void passwordGateRefusesWrongPasswordAndPassesTheRightOne() throws Exception {
        // These preferences make a returning user with a password of 1234, so FirstActX shows its
        // password gate and skips the first-run path.
        cbx().edit().putBoolean("newUser", false).putBoolean("UpdateDb_v4", false)
                .putBoolean("isTestDone", true).putBoolean("isPasswdSet", true).putString("Passwd", "1234").commit();
        Activity gate = Robolectric.buildActivity(FirstActX.class).setup().get();
        EditText pw = gate.findViewById(R.id.edt_password);
        assertEquals(View.GONE, gate.findViewById(R.id.tv_tryAgin).getVisibility());

        pw.setText("4321");
        gate.findViewById(R.id.btn_Submit).performClick();
        idle();
        assertEquals(View.VISIBLE, gate.findViewById(R.id.tv_tryAgin).getVisibility());
        // A wrong password shows the retry text, clears the field and opens nothing.
        assertEquals("", pw.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        pw.setText("1234");
        gate.findViewById(R.id.btn_Submit).performClick();
        assertEquals(FirstAct.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(running(receiverService.class)); // a returning user's launch starts blocking
        // The gate finishes once it has opened FirstAct.
        assertTrue(gate.isFinishing());
    }

    /** The views the main screen wires through android:onClick: Settings, the like/dislike and negative-rating panels. */
    @Test
    public void mainScreenSettingsAndRatingPanels() {
        Activity first = Robolectric.buildActivity(FirstAct.class).setup().get();
        // The screens FirstAct started on setup are cleared, so nextStarted() sees only what each
        // click opens.
        shadowOf(app).clearNextStartedActivities();

        first.findViewById(R.id.layout_setting).performClick();
        assertEquals(NotificationPreference.class.getName(), nextStarted());

        first.findViewById(R.id.layout_rate).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.review_option).getVisibility());
        first.findViewById(R.id.review_option_dislike).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.review_option).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rate_negative).getVisibility());
        // Dislike swaps the rating panel for the negative panel and stores Rate_Niv as true.
        assertTrue(cbx().getBoolean("Rate_Niv", false));

        first.findViewById(R.id.textView7).performClick();
        assertEquals(Email.class.getName(), nextStarted());
        // textView7 opens Email, hides the negative panel and resets Rate_Niv to false.
        assertEquals(View.GONE, first.findViewById(R.id.rate_negative).getVisibility());
        assertFalse(cbx().getBoolean("Rate_Niv", true));

        first.findViewById(R.id.layout_rate).performClick();
        first.findViewById(R.id.review_option_like).performClick();
        // Like opens this app's store listing.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void newDatabaseHoldsPresetRows() throws Exception {
        dbhelp db = new dbhelp(app);
        // A newly made database already holds tag rows 0 to 2, unknown row 5000001 and smsresmsg
        // rows 1 to 3.
        assertEquals("0;1;2;", rows(db, "select _id from tag order by _id"));
        assertEquals("5000001;", rows(db, "select _id from unknown"));
        assertEquals("1;2;3;", rows(db, "select _id from smsresmsg order by _id"));
        db.close();
    }

    /** The ITelephony probes can't be made on this host, so test_it records them unsupported. */
    @Test
    public void telephonyProbesRecordedUnsupported() throws Exception {
        Robolectric.buildService(test_it.class).create();
        idle(300);
        assertFalse(cbx().getBoolean("isTestDone", false)); // the probes leave the main thread free
        probesDone();
        SharedPreferences cbx = cbx();
        assertTrue(cbx.getBoolean("isTestDone", false));
        // The defaults are true, so false proves each probe result was written as unsupported.
        assertFalse(cbx.getBoolean("isTest_0", true));
        assertFalse(cbx.getBoolean("isTest_1", true));
        assertFalse(cbx.getBoolean("isTest_2", true));
    }
}
