/*
 * Static helpers shared by the app's Robolectric tests. They put the app database file at DB into
 * one of several starting states and run SQL on it directly. They also build activities and tab
 * contents and drive menus, dialogs and list rows as a user would. The database helpers open and
 * close their own connection on every call, so they see what the app committed and hold nothing
 * open between steps. Screen helpers take the intents Robolectric recorded and feed them to new
 * controllers in place of the system's activity start. Most UI helpers idle the main looper, so
 * posted work has run by the time they return.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.tabActivity;
import com.Quanolio.Tara.CallBlocker.CBXEngin.ContactProviderUtil;
import com.Quanolio.Tara.CallBlocker.core.DBhelper;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The app as the tests reach it: its database, screens, menus, tabs, dialogs and preferences. */
public class AppTest {
    /**
     * The directory the app keeps its databases in. DB appends DB_adv3 to it, the same name
     * freshDb passes to DBhelper, so all helpers reach one file.
     */
    public static final String DIR = "/data/data/com.Pelmedex.Tara.CBX.BlackList/databases/";
    public static final String DB = DIR + "DB_adv3";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** No app database, as on a fresh install: the app builds it when it first opens it. */
    public static void noDb() {
        // The journal is deleted too, so a leftover rollback file cannot be applied to the new
        // database.
        new File(DB).delete();
        new File(DB + "-journal").delete();
    }

    /** A clean database built from the shipped schema. */
    public static void freshDb() throws Exception {
        noDb();
        // DBhelper writes into DIR under the same name as DB, so the later exec and one calls open
        // this file.
        new DBhelper(app(), DIR, "DB_adv3").createDataBase();
    }

    /** The app's database as the app builds it when it first opens it. */
    public static void appDb() throws Exception {
        noDb();
        // Opening and closing dbhelp once is what makes the app create the file and its tables.
        new dbhelp(app()).close();
    }

    /** The app's database as the app builds it at start, with the phone's contacts loaded into it. */
    public static void loadedDb() throws Exception {
        noDb();
        // The loader reads whatever contacts PhoneData holds at that moment, so contacts must be
        // added before calling this.
        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE");
        new ContactProviderUtil().LoadPhListInDB(app().getContentResolver(), new dbhelp(app()));
    }

    /** A clean database built from the shipped schema, and an empty phone. */
    public static void reset() throws Exception {
        freshDb();
        PhoneData.install();
    }

    public static void exec(String sql, Object... args) {
        // A new connection for each statement, closed right after, so every write is on disk
        // before the app reads next. args bind to the ? placeholders in order.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    /** Runs an insert; returns the new row's id. */
    public static long ins(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        // last_insert_rowid belongs to the connection, so it has to be read on the one that ran
        // the insert.
        Cursor c = db.rawQuery("select last_insert_rowid()", null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        db.close();
        return id;
    }

    /**
     * rawQuery binds only strings, so every argument, including long ids, becomes text; a null
     * argument becomes "null".
     */
    static String[] texts(Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++)
            a[i] = String.valueOf(args[i]);
        return a;
    }

    static String first(Cursor c) {
        // The cursor is closed in every case, and an empty result gives null.
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    /** The first column of the first row as text, or null when there is no row. */
    public static String one(String sql, Object... args) {
        // The connection is opened read-only, so a write statement passed to one fails instead of
        // changing the data.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
        String s = first(db.rawQuery(sql, texts(args)));
        db.close();
        return s;
    }

    /** The same read on the phone's providers. */
    public static String phone(String sql, Object... args) {
        return first(PhoneData.rows(sql, texts(args)));
    }

    /** A phone contact, with the contact and rule rows the contact loader writes for it; returns its id. */
    public static long contact(String name, String number) {
        return contact(name, number, number);
    }

    /** The same, with the number the rule row holds (null: none, as an older loader left it). */
    public static long contact(String name, String number, String ruleNumber) {
        // The phone's contact id is reused for both app rows, so tests can query contact and rule
        // by the returned id.
        long id = PhoneData.addContact(name, number);
        exec("INSERT INTO contact(_id, number, name) VALUES (?, ?, ?)", id, number, name);
        // lookupkey is "lookup-" followed by the name.
        exec("INSERT INTO rule(_id, lookupkey, number) VALUES (?, ?, ?)", id, "lookup-" + name, ruleNumber);
        return id;
    }

    /** The app's own preferences. */
    public static SharedPreferences cbx() {
        // Mode 0 makes the file private to the app; it is the file the app's screens read and
        // write as "CBX".
        return app().getSharedPreferences("CBX", 0);
    }

    public static void idle() {
        // Runs every task already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long ms) {
        // Moves the main looper's clock ahead by ms and runs whatever falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for test_it's probes, which run on a thread of their own, then runs what they posted. */
    public static void probesDone() throws InterruptedException {
        // Waits on every live thread named test_it; if none is running, this only idles.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("test_it")) t.join();
        idle();
    }

    /** A network fix at this place reaches the phone's location listeners. */
    public static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Both the wall-clock time and elapsed realtime are set, so the fix is current by either
        // measure.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    /** The intent a tab of a TabActivity starts (the host runs no activity inside a tab). */
    public static Intent tab(Activity host, String tag) {
        return tab((TabHost) host.findViewById(android.R.id.tabhost), tag);
    }

    public static Intent tab(TabHost th, String tag) {
        // Reads the intent set as the tab's content without starting it.
        return shadowOf(shadowOf(th).getSpecByTag(tag)).getContentAsIntent();
    }

    /** The CBX screen as mainpage starts it, then the activity that its tab named starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> cbxTab(String name) throws Exception {
        // The tab host is set up from an intent whose action is xyz. The named tab's intent is
        // then built and set up as a separate activity.
        tabActivity t = Robolectric.buildActivity(tabActivity.class, new Intent().setAction("xyz")).setup().get();
        Intent in = tab(t.getTabHost(), name);
        // The unchecked cast trusts the caller's T to match the tab's class; a mismatch shows up
        // only where the result is used.
        return Robolectric.buildActivity((Class<T>) Class.forName(in.getComponent().getClassName()), in).setup();
    }

    static RoboMenu optionsMenu(Activity a) {
        // A new menu is made on every call and filled by the activity's own onCreateOptionsMenu;
        // onPrepareOptionsMenu is not run.
        RoboMenu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        return m;
    }

    /** Picks the options-menu item with this title, as the user does. */
    public static void menu(Activity a, String title) {
        RoboMenu m = optionsMenu(a);
        for (int i = 0; i < m.size(); i++)
            if (title.contentEquals(m.getItem(i).getTitle())) {
                a.onOptionsItemSelected(m.getItem(i));
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    /** Picks the options-menu item at this place. */
    public static void menu(Activity a, int item) {
        // item is a position in the order onCreateOptionsMenu added the items.
        a.onOptionsItemSelected(optionsMenu(a).getItem(item));
    }

    /** The class of the next activity the app started, or null. */
    public static String nextStarted() {
        Intent i = shadowOf(app()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The next activity the app started, as its class's simple name and its true flags, e.g. "selectCallLog last sms". */
    public static String nextPick() {
        Intent i = shadowOf(app()).getNextStartedActivity();
        if (i == null)
            return null;
        // The regex removes everything up to the last dot, leaving the simple class name.
        String s = i.getComponent().getClassName().replaceAll(".*\\.", "");
        if (i.getExtras() != null)
            for (String k : new java.util.TreeSet<String>(i.getExtras().keySet()))
                if (Boolean.TRUE.equals(i.getExtras().get(k)))
                    s += " " + k;
        return s;
    }

    public static <T extends Activity> ActivityController<T> ctl(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup();
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        return ctl(c, i).get();
    }

    /** The screen `from` started last, checked to be `c`, started with its intent. */
    public static <T extends Activity> ActivityController<T> nextCtl(Activity from, Class<T> c) {
        // Only intents started from this activity are read. If none was started, i is null and the
        // component lookup throws before the class check.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return ctl(c, i);
    }

    public static <T extends Activity> T next(Activity from, Class<T> c) {
        return nextCtl(from, c).get();
    }

    /** Runs the picker `c` that `from` started for a result; `tick` works it, then its result goes back. */
    public static <T extends Activity> T pickFor(Activity from, Class<T> c, java.util.function.Consumer<T> tick) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // The child is fully set up before tick runs. Its result code and intent are read
        // afterwards and delivered to from as the reply to i.
        T child = start(c, i);
        tick.accept(child);
        shadowOf(from).receiveResult(i, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks a view of a list row, then lets the app's posted work run. */
    public static void tap(View row, int viewId) {
        row.findViewById(viewId).performClick();
        // Runs the main-looper work due within the next two seconds, so delayed updates that the
        // click posted run as well.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, once the app's posted work ran. */
    public static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a button of the dialog shown last. */
    public static void press(int which) {
        // which is one of the DialogInterface.BUTTON_ constants; the dialog's posted work runs
        // before and after the click.
        dialog().getButton(which).performClick();
        idle();
    }

    /** Types a number in the "ADD manually" dialog shown last and saves it. */
    public static void typeNumber(String number) {
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.editBlackNumber)).setText(number);
        press(DialogInterface.BUTTON_NEUTRAL);
    }

    /** Taps item n of the dialog shown last. */
    public static void pick(int n) {
        // Unlike dialog, this does not idle first, so the dialog must already be showing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
    }

    /** The list a dialog shows as its view. */
    public static ListView dialogList() {
        // The cast assumes the dialog's custom view is the ListView itself.
        return (ListView) shadowOf(dialog()).getView();
    }

    /**
     * What a phone's activity does when the user comes back, and Robolectric's skips: it requeries
     * each cursor it manages. At this target a false result is ignored.
     */
    public static void requeryManagedCursors(Activity a) {
        for (Cursor c : shadowOf(a).getManagedCursors()) c.requery();
    }

    /** Row pos of a list as its adapter makes it. */
    public static View item(ListView lv, int pos) {
        // Builds a new row view with no convertView; it is not attached to the list.
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** The row of a list showing this text, bound as the list shows it. */
    public static View row(ListView lv, int viewId, String text) {
        ListAdapter ad = lv.getAdapter();
        // Rows are bound one at a time with no recycled view. The first match wins, and null means
        // no row shows the text. In every row checked, the view at viewId must be a TextView.
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, lv);
            if (text.contentEquals(((TextView) v.findViewById(viewId)).getText()))
                return v;
        }
        return null;
    }

    /** A list laid out as the screen shows it. */
    public static ListView list(Activity a, int id) {
        return shown((ListView) a.findViewById(id));
    }

    static ListView shown(ListView lv) {
        // populateItems adds the adapter's rows to the list as children, so getChildAt returns
        // them.
        shadowOf(lv).populateItems();
        return lv;
    }

    /** Row i of a list, laid out as the screen shows it. */
    public static View row(ListView list, int i) {
        // Idles first, so any adapter change the app posted is in place before the rows are built.
        idle();
        return shown(list).getChildAt(i);
    }

    /** Row pos of a screen's list, laid out on a phone-sized screen. */
    public static View row(Activity a, int listId, int pos) {
        ListView lv = (ListView) a.findViewById(listId);
        // An exact 480 by 1600 pixel size decides how many rows become children. A pos past the
        // last row laid out gives null.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 1600);
        return lv.getChildAt(pos);
    }

    public static void tapRow(Activity a, int listId, int pos) {
        ListView lv = (ListView) a.findViewById(listId);
        // Passes the laid-out row, its position and the adapter's id, so item-click listeners get
        // what a real tap gives them.
        lv.performItemClick(row(a, listId, pos), pos, lv.getItemIdAtPosition(pos));
    }

    /** Ticks row n of the contact picker. */
    public static void tickContact(Activity picker, int n) {
        ((CheckBox) row(picker, R.id.myListView3, n).findViewById(R.id.listcb1)).performClick();
    }
}
