/*
 * Shared setup for the engine tests: a fresh phone and app database, reset static CoreData state,
 * and a user whose capability test already ran. The helpers seed contacts, start the engine with a
 * fixed intent, and feed call states through the shadow TelephonyManager.
 */
package com.Quanolio.Tara.CallBlocker.core;

import static host.AppTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;

import host.PhoneData;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The phone and the app's database as the engine's tests start them. */
public abstract class EngineTestBase {
    Application app;
    /**
     * Kept so that call can drive the shadow call state.
     */
    TelephonyManager tm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The engine reads the call state and the call log, so these grants are needed before it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
        PhoneData.install();
        // CoreData fields are static and outlive a test, so every one the tests read or rely on is
        // reset here.
        CoreData.ServiceEnabled = true;
        // Starts as true; the reload test clears it before it relies on receiverService handing
        // work on.
        CoreData.Busy_LoadingContact = true;
        CoreData.BlockFunction = CoreData.BlockFunction2 = CoreData.ruleUsed = "";
        CoreData.callBlocked = false;
        receiverService.sendRestart = true;
        appDb();
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An existing user whose capability test ran on this host: the ITelephony probes fail,
        // the headset and hook-key tricks pass.
        cbx().edit().putBoolean("newUser", false).putBoolean("isTestDone", true).putBoolean("isTest_3", true)
                .putBoolean("isTest_4", true).putBoolean("isTest_5", true).commit();
    }

    /**
     * The default store holds the settings the engine reads, such as Hang_Up, unlike the cbx
     * store.
     */
    android.content.SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(app); }

    /** A phone contact as the loader stores it, with the given rule flags. */
    static void contact(int id, String name, String number, int rule, int sms, int vip, int sp) throws Exception {
        // numindex is the number's last three digits: "5551234" gives 234. The number must have at
        // least three digits, all of them decimal.
        int idx = Integer.parseInt(number.substring(number.length() - 3));
        // The same id is used in contact, rule and current, so the rows for one contact join on
        // _id.
        exec("INSERT INTO contact (_id, number, name, numindex) VALUES (?,?,?,?)", id, number, name, idx);
        exec("INSERT INTO rule (_id, rule, sms_rule, vip, sp, number, numindex) VALUES (?,?,?,?,?,?,?)", id, rule, sms, vip, sp, number, idx);
        exec("INSERT INTO current (_id, rule) VALUES (?,?)", id, rule);
    }

    ServiceController<receiverService> startEngine() {
        // Starts with the action "xyz", unlike the "xxx" that boot and restart starts carry.
        ServiceController<receiverService> sc = Robolectric.buildService(receiverService.class, new Intent().setAction("xyz"));
        sc.create().startCommand(0, 1);
        return sc;
    }

    void call(int state, String number) {
        // The shadow passes the new state and number to the registered listeners, and idle(0) runs
        // whatever they queued.
        shadowOf(tm).setCallState(state, number);
        idle(0);
    }

}
