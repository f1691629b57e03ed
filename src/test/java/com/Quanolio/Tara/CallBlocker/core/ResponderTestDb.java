package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/** The app's database for the responder tests: built fresh from the schema, as the app builds it. */
public class ResponderTestDb {
	static final String DIR = "/data/data/com.Pelmedex.Tara.CBX.BlackList/databases/";

	public static void fresh(Context cxt) throws Exception {
		new File(DIR + "DB_adv3").delete();
		new File(DIR + "DB_adv3-journal").delete();
		new DBhelper(cxt, DIR, "DB_adv3").createDataBase();
	}

	public static void exec(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DIR + "DB_adv3", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	/** The first column of the first row as text, or null when there is no row. */
	public static String one(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DIR + "DB_adv3", null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, args);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return s;
	}
}
