/*
 * Opens a new and an old database file by name under one fixed directory, then walks the old
 * database's table names from sqlite_master and runs a select over each table.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class dbUpgread{
	
	static String DB_PATH = "/data/data/com.Pelmedex.CBX.Adv.Trial/databases/";
	
	public static void dbCopy(String dbNew,String dbOld){

	SQLiteDatabase.openDatabase(DB_PATH +dbNew , null, SQLiteDatabase.OPEN_READWRITE);
	SQLiteDatabase DBOld = SQLiteDatabase.openDatabase(DB_PATH +dbOld , null, SQLiteDatabase.OPEN_READWRITE);
	
	
	Cursor tabCur = DBOld.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
	
	int sz = tabCur.getCount();
	
	for(int i=0;i<sz;i++){
		
	tabCur.moveToPosition(i);	
	String TableName = tabCur.getString(0);
	
	DBOld.rawQuery("select * from "+TableName, null);
	
	
	}
		
		
		
	}
	
}
