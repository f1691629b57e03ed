package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;

public class DBhelper {
	public DBhelper(Context context, String dbPath, String dbName) {
	}

	public void createDataBase() throws Exception {
	}

	public void copyDataBase() throws Exception {
	}

	public static boolean DbDump(String fullPath) {
		return false;
	}
}
