package com.Quanolio.Tara.CallBlocker.CBX;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;

import host.PhoneData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** The phone and database the CBX tab tests start from, and the ways they reach the screens. */
public class CbxFixture {
    static final String DB = "/data/data/com.Pelmedex.Tara.CBX.BlackList/databases/DB_adv3";
    public SQLiteDatabase db;

    /** A clean database as the app builds it on first open, and an empty phone. */
    public CbxFixture() throws Exception {
        new File(DB).delete();
        new File(DB + "-journal").delete();
        PhoneData.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new dbhelp(RuntimeEnvironment.getApplication()).close();
        db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** A phone contact as the contact loader leaves it in the database. */
    public long contact(String name, String number) {
        long id = PhoneData.addContact(name, number);
        db.execSQL("INSERT INTO contact (_id, number, name) VALUES (?, ?, ?)", new Object[] {id, number, name});
        db.execSQL("INSERT INTO rule (_id, lookupkey) VALUES (?, ?)", new Object[] {id, "lookup-" + name});
        return id;
    }

    /** The first column of the first row, or null. */
    public String one(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        Cursor c = db.rawQuery(sql, a);
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    /** The same read on the phone's providers. */
    public static String phone(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        Cursor c = PhoneData.rows(sql, a);
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    /** The CBX screen as mainpage starts it, then the activity that its tab named starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> tab(String name) throws Exception {
        tabActivity t = Robolectric.buildActivity(tabActivity.class, new Intent().setAction("xyz")).setup().get();
        Intent in = shadowOf(shadowOf(t.getTabHost()).getSpecByTag(name)).getContentAsIntent();
        return Robolectric.buildActivity((Class<T>) Class.forName(in.getComponent().getClassName()), in).setup();
    }

    /** The activity the screen started last, started the same way. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Activity from) throws Exception {
        Intent in = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(in.getComponent().getClassName()), in).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list, laid out as the screen shows it. */
    public static View row(ListView list, int i) {
        idle();
        shadowOf(list).populateItems();
        return list.getChildAt(i);
    }

    /** Picks the options-menu item with this title, as a tap on it does. */
    public static void menu(Activity a, String title) {
        RoboMenu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        for (int i = 0; i < m.size(); i++)
            if (title.contentEquals(m.getItem(i).getTitle())) {
                a.onOptionsItemSelected(m.getItem(i));
                return;
            }
        fail("no menu item " + title);
    }

    public static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a button of the dialog shown last. */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The list a dialog shows as its view, laid out. */
    public static ListView dialogList() {
        return (ListView) shadowOf(dialog()).getView();
    }
}
