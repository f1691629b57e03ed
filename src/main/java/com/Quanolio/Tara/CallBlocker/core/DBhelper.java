/*
 * Creates the app's SQLite database by running the shipped SQL script. createDataBase does so only
 * when no file exists, and copyDataBase always does, over any old file. A separate helper copies a
 * database file to external storage. The script runs in one transaction, so a failing statement
 * rolls back every statement before it.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Builds a database at dbPath + dbName from the schema shipped as assets/dbName.sql (one SQL
 * statement per line, "--" lines are comments).
 */
public class DBhelper {
	Context cxt;
	String dbPath, dbName;

	public DBhelper(Context context, String dbPath, String dbName) {
		this.cxt = context;
		this.dbPath = dbPath;
		this.dbName = dbName;
	}

	/** Builds the database unless its file is already there. */
	public void createDataBase() throws Exception {
		if (!new File(dbPath + dbName).exists())
			copyDataBase();
	}

	/** Builds the database afresh from the shipped schema, replacing any file already there. */
	public void copyDataBase() throws Exception {
		File file = new File(dbPath + dbName);
		// Creates the folder first, since opening a database in a missing directory fails.
		file.getParentFile().mkdirs();
		// Removes the old file and its journal files, so the script starts from nothing.
		SQLiteDatabase.deleteDatabase(file);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		BufferedReader in = new BufferedReader(new InputStreamReader(cxt.getAssets().open(dbName + ".sql"), "UTF-8"));
		try {
			db.beginTransaction();
			String line;
			// Each line is run as a whole statement, so a statement cannot span lines.
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() != 0 && !line.startsWith("--"))
					db.execSQL(line);
			}
			db.setTransactionSuccessful();
		} finally {
			if (db.inTransaction())
				db.endTransaction();
			in.close();
			db.close();
		}
	}

	/** Copies the database file at fullPath to external storage; true when the copy was made. */
	public static boolean DbDump(String fullPath) {
		try {
			File from = new File(fullPath);
			File to = new File(Environment.getExternalStorageDirectory(), from.getName());
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			// Copies 8 KB at a time until read signals the end of the file.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
