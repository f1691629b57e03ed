package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import host.PhoneData;

import static org.robolectric.Shadows.shadowOf;

/** Test data for the lists' tests: a fresh app database and phone, contacts as the loader leaves them. */
public class ListsTestData {
	public static final String DIR = "/data/data/com.Pelmedex.Tara.CBX.BlackList/databases/";

	/** A clean database built from the shipped schema, and an empty phone. */
	public static void reset() throws Exception {
		new File(DIR + "DB_adv3").delete();
		new File(DIR + "DB_adv3-journal").delete();
		new DBhelper(RuntimeEnvironment.getApplication(), DIR, "DB_adv3").createDataBase();
		PhoneData.install();
	}

	/** A phone contact, with the contact and rule rows the contact loader writes for it; returns its id. */
	public static long contact(String name, String number) {
		long id = PhoneData.addContact(name, number);
		exec("INSERT INTO contact(_id, number, name) VALUES (?, ?, ?)", id, number, name);
		exec("INSERT INTO rule(_id, lookupkey, number) VALUES (?, ?, ?)", id, "lookup-" + name, number);
		return id;
	}

	public static void exec(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DIR + "DB_adv3", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	/** The first column of the first row, or null when there is none. */
	public static String value(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DIR + "DB_adv3", null, SQLiteDatabase.OPEN_READONLY);
		String[] a = new String[args.length];
		for (int i = 0; i < args.length; i++)
			a[i] = String.valueOf(args[i]);
		Cursor c = db.rawQuery(sql, a);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return v;
	}

	/** The intent a tab of a TabActivity starts. */
	public static Intent tab(Activity host, String tag) {
		TabHost th = (TabHost) host.findViewById(android.R.id.tabhost);
		return shadowOf(shadowOf(th).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Picks the options-menu item with this title, as the user does. */
	public static void menu(Activity a, String title) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			if (title.contentEquals(it.getTitle())) {
				a.onOptionsItemSelected(it);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** The row of a list showing this text, bound as the list shows it. */
	public static View row(ListView lv, int viewId, String text) {
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			View v = ad.getView(i, null, lv);
			if (text.contentEquals(((android.widget.TextView) v.findViewById(viewId)).getText()))
				return v;
		}
		return null;
	}

	public static void click(View row, int viewId) {
		row.findViewById(viewId).performClick();
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The class of the next activity the app started, or null. */
	public static String nextStarted() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The next activity the app started, as its class's simple name and its true flags, e.g. "selectCallLog last sms". */
	public static String nextPick() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null)
			return null;
		String s = i.getComponent().getClassName().replaceAll(".*\\.", "");
		if (i.getExtras() != null)
			for (String k : new java.util.TreeSet<String>(i.getExtras().keySet()))
				if (Boolean.TRUE.equals(i.getExtras().get(k)))
					s += " " + k;
		return s;
	}

	public static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CBX", 0);
	}
}
