/*
 * Wraps one SQLiteDatabase handle over the file at DB_PATH + DB_NAME and offers string-built
 * select, insert, update, delete and image helpers on it. The Context constructors go through
 * createDBS, which tries to open the existing file and, if that throws, runs dbh to have DBhelper
 * create it and then opens again. After a successful open it stores DataBaseVersionCode under
 * "DBVC" in the "CBX" preferences. Every query method writes its result into the shared cursor
 * field and returns it, so a later query replaces the cursor an earlier caller may still hold.
 * Most methods swallow SQL errors, so callers get the previous cursor, possibly null, instead of
 * an exception.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;

public class dbhelp {

	   Context cxt ;
       /**
        * myPath below is built from these two fields only once, at construction, but createDBS and
        * both openDataBase methods rebuild a local path from the current values, while DBCopy uses
        * the field.
        */
       public String DB_PATH = "/data/data/com.Pelmedex.Tara.CBX.BlackList/databases/";
       public String DB_NAME ="DB_adv3";
       public int DataBaseVersionCode=4;
       public String myPath = DB_PATH + DB_NAME;
       public SQLiteDatabase myDataBase;
  	   /**
  	    * Each query method assigns its result here and returns it, and close() closes whatever was
  	    * assigned last.
  	    */
  	   private Cursor cursor;
  	   
  	   /**
  	    * Stays "000" unless dbh runs, which only happens when the first open fails.
  	    */
  	   String IMEI ="000";
  	   
  	   /**
  	    * Set from Build.VERSION.SDK only inside dbh, so it stays 0 when the database file opened
  	    * on the first try.
  	    */
  	   int SdkVar = 0;
       

	   /**
	    * Opens the default path read-write with no creation step, so a missing file surfaces as
	    * the exception from openDatabase.
	    */
	   public dbhelp() throws Exception
       {
    	       try
    	       {
    	        myDataBase = SQLiteDatabase.openDatabase(myPath, null , SQLiteDatabase.OPEN_READWRITE);
    	       }
    	       catch(Exception e)
    	       {	
    	    	 throw(e);
    	       }
       }
       
       /**
        * Opens or creates the default database through createDBS; an error from the creation retry
        * is rethrown.
        */
       public dbhelp(Context context)throws Exception
       {
    	       try
      	       {
                createDBS(context);
      	       }
              catch(Exception e)
              {
            	  throw(e);
              }
       }
       
       /**
        * DB_NAME and myPath are both reassigned because the field initializer already built myPath
        * from the default name, e.g. DbName "X" gives myPath DB_PATH + "X".
        */
       public dbhelp(Context context,String DbName)throws Exception
       {
    	       try
      	       {   
    	    	    DB_NAME = DbName; 
    	    	    myPath = DB_PATH + DB_NAME;
    	    	    createDBS(context);
      	       }
              catch(Exception e)
              {
            	 e.printStackTrace();
            	  throw(e);
              }
       }
       
       /**
        * Opens read-only, so insert, update or delete calls on this instance fail inside SQLite
        * and, in the helpers that swallow errors, change nothing.
        */
       public dbhelp(boolean readOnly )throws Exception
       {
    	   String  myPath = DB_PATH + DB_NAME;
    	       try
     	       {
    				myDataBase = SQLiteDatabase.openDatabase(myPath, null,
							SQLiteDatabase.OPEN_READONLY);  
     	       }
             catch(Exception e)
              {
            	  throw(e);
              }
       }
       
      /**
       * The preference write comes after the open in both branches, so "DBVC" is recorded only
       * when one of the two opens succeeds.
       */
      void createDBS(Context context)throws Exception
      {
    	  
    	              String  myPath = DB_PATH + DB_NAME;

   	        	       try
   	          	       {
   					      myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
					     SharedPreferences settings = context.getSharedPreferences("CBX" , Context.MODE_PRIVATE);
    			         SharedPreferences.Editor editor = settings.edit();
    			         editor.putInt("DBVC",DataBaseVersionCode);
    			         editor.commit();
   	          	       }
   	                 catch(Exception e)
   	                 {

    	    	        // Any exception from the first open, not only a missing file, leads to dbh
    	    	        // and a second open; an error in either is rethrown to the constructor.
    	    	        try
    	    	        {
    	    	         dbh(context);
      					 myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
     					     SharedPreferences settings = context.getSharedPreferences("CBX" , Context.MODE_PRIVATE);
     	    			     SharedPreferences.Editor editor = settings.edit();
     	    			     editor.putInt("DBVC",DataBaseVersionCode);
     	    			     editor.commit();
     	    	        }
    	    	        catch(Exception e1)
    	    	        {
    	    	    	  throw(e1);
    	    	        }
   	                 }
      }
       
       /**
        * Assigns a new handle to myDataBase from the current DB_PATH and DB_NAME, with no creation
        * fallback.
        */
       public void openDataBase()throws Exception
       {
    	          String  myPath = DB_PATH + DB_NAME;
         	        try
        	        {
					myDataBase = SQLiteDatabase.openDatabase(myPath, null,
							SQLiteDatabase.OPEN_READWRITE);
        	        }
        	        catch(Exception e)
        	        {
        	        	throw(e);
        	        }
       }
       
       /**
        * Throws NullPointerException if no open has succeeded, since myDataBase is then still
        * null.
        */
       public boolean isOpen()
       {
    	      return myDataBase.isOpen();
       }
       
       /**
        * Same open-then-create fallback as createDBS, but the version code is not written to
        * preferences.
        */
       public void openDataBase(Context context)throws Exception
       {
   	          String  myPath = DB_PATH + DB_NAME;
 	        try
	        {	     
 					myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
	        }
	        catch(Exception e)
	        {
	        	try
 	    	         {   dbh(context);
						myDataBase = SQLiteDatabase.openDatabase(myPath, null,
	 							SQLiteDatabase.OPEN_READWRITE);
 	    	         }
	        	     catch(Exception e1){throw(e1);}
	        }
     }
       
       /**
        * The telephony and SDK reads follow createDataBase, so if createDataBase throws, IMEI and
        * SdkVar keep their old values and the exception is rethrown.
        */
       public void dbh(Context context) throws Exception 
       {
       	DBhelper myDbHelper = new DBhelper(context, DB_PATH , DB_NAME);
       	try {
       		myDbHelper.createDataBase();
       		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
       		IMEI = tm.getDeviceId();
       		SdkVar =  Integer.parseInt(Build.VERSION.SDK);
       	} catch (Exception ioe) {
       		
       		throw ioe;
       		
       	}
       }
       
   	 /**
   	  * Any exception from copyDataBase is discarded, so the caller cannot tell whether the copy
   	  * happened.
   	  */
   	 public void DBRESET(Context context)
   	 {
   	 DBhelper myDbHelper = new DBhelper(context, DB_PATH , DB_NAME);
   	   try{myDbHelper.copyDataBase();}catch (Exception e){}
   	 }
   	  
   	 /**
   	  * Passes the field myPath, which reflects the name given at construction, and returns
   	  * DbDump's result.
   	  */
   	 public boolean DBCopy()
   	 {
      return DBhelper.DbDump(myPath);
   	 }
     
     public Cursor query(String table)
     {
     // Double quotes make SQLite read the table name as an identifier.
     String sql ="select * from \"" + table + "\"";
     
     try {
  		    cursor = myDataBase.rawQuery(sql,null);
     }
     catch (Exception e){}
     return cursor;
     }
     
     /**
      * Column list and table go in unquoted, so col may list several columns, e.g. "a,b" gives
      * select a,b from table.
      */
     public Cursor queryOnly(String table,String col)
     {
     String sql ="select " + col + " from " + table;
     try {
  		    cursor = myDataBase.rawQuery(sql,null);
     }
     catch (Exception e){}
     return cursor;
     }
     
     public Cursor queryTime(String table)
     {
    	 try 
    	 {
    		 // The time column is compared as text against the local date-time, so the ordering is
    		 // chronological only for values stored as YYYY-MM-DD HH:MM:SS.
    		 String sql= "select * from " + table  + " where time < DATETIME ('NOW','localtime')";
    		 cursor = myDataBase.rawQuery(sql,null);
		} catch (Exception e) {
			
		}
    		return cursor;
     }
     
     /**
      * The value is bound as a parameter; String.valueOf turns a null val into the text "null",
      * which is what gets compared.
      */
     public Cursor query(String table,String para,String val)
     {
     	try
     	{
               String sql ="select * from \"" + table +"\" where " +"\"" + para + "\"" +" = ?" ;	
       	    cursor = myDataBase.rawQuery(sql,new String[]{String.valueOf(val)});
     	}
     	catch(Exception e)
     	{
     	}
     	return cursor;
     }
     
     /**
      * Same statement as query(table, para, val), but errors are rethrown so callers can tell a
      * failure from an empty result.
      */
     public Cursor queryX(String table,String para,String val) throws Exception
     {
     	try
     	{
     	String sql ="select * from \"" + table +"\" where " +"\"" + para + "\"" +" = ?" ;	
    	    cursor = myDataBase.rawQuery(sql,new String[]{String.valueOf(val)});
     	}
     	catch(Exception e)
     	{
     		throw(e);
     	}
     	return cursor;
     }
     
     public Cursor query_like(String table,String para,String val)
     {
     	try
     	{
     		String sql ="select * from \"" + table +"\" where " +"\"" + para + "\"" +" like ?" ;	
       	    // Only a leading % is added, so this matches values ending in val, e.g. "1234" matches
       	    // "0011234" but not "12345".
       	    cursor = myDataBase.rawQuery(sql,new String[]{"%" + val});
     	}
     	catch(Exception e)
     	{
     		e.printStackTrace();
     	}
     	return cursor;
     }
     
     
     
     public Cursor query_not(String table,String para)
     {
     	try
     	{
     		   		// The column alone is the condition, so rows are kept only where it holds a
     		   		// non-zero number; NULL and 0 are left out.
     		   		String sql ="select * from " + table +" where " + "\"" + para +"\"" ;	
    	    cursor = myDataBase.rawQuery(sql,null);
     	}
     	catch(Exception e)
     	{
     	}
     	return cursor;
     }
     
     /**
      * Runs a caller-built select unchanged; errors are printed and the previous cursor is
      * returned.
      */
     public Cursor query_raw(String sql)
     {
   
     	try
     	{    	    cursor = myDataBase.rawQuery(sql,null);
     	}
     	catch(Exception e)
     	{
     		e.printStackTrace();
     	}
     	return cursor;
     }
     
     /**
      * For statements that return no rows; errors are only printed.
      */
     public void query_raw2(String sql)
     {
     	try
     	{    	    myDataBase.execSQL(sql);
     	}
     	catch(Exception e)
     	{
     		e.printStackTrace();
     	}
     }
     
     /**
      * Removes every row but keeps the table.
      */
     public void Delete_table(String table)
     {
     String sql ="Delete from " + table;
     try {
  		    myDataBase.execSQL(sql);
     }
     catch (Exception e){}
     }
     
     public void Delete_row(String table,String id)
     {
     // The table name goes in unquoted here, unlike in the query helpers; only the _id value is
     // bound.
     String sql ="Delete from " + table +" where _id = ?";
     try {
  		    myDataBase.execSQL(sql, new Object[]{String.valueOf(id)});
     }
     catch (Exception e){}
     }
     
     /**
      * Runs any caller-built statement; failures are dropped silently.
      */
     public void Delete_raw(String sql)
     {
   
 
     try {
  		    myDataBase.execSQL(sql);
     }
     catch (Exception e){}
     }

     
     /**
      * Like Delete_row, but the caller picks the column to match.
      */
     public void Delete_row_where(String table,String para,String id)
     {
     String sql ="Delete from " + table +" where " + para + " = ?";
     try {
  		    myDataBase.execSQL(sql, new Object[]{String.valueOf(id)});
     }
     catch (Exception e){}
     }
     
     
     /**
      * For name {"a","b"} this builds Insert into t ("a","b") values (?,?) and binds both values.
      * val needs at least as many entries as name, or the loop throws before the try. An empty
      * name leaves both lists unclosed, and the failing statement is swallowed.
      */
     public void query_insert(String table,String[] name,String[] val)
     {
     String sql ="Insert  into " + table;
     String paraname =" (";
     String paraval =" values (";
    	 
    	int length=name.length;
    	Object[] args = new Object[length];
    	for(int i=0;i<length;i++)	
 		{
 		paraname += "\"" + name[i] + "\"" ;
 		paraval += "?";
 		args[i] = String.valueOf(val[i]);
 		
 		// Only the last column closes both lists instead of adding a comma.
 		if((i+1) != length) 
 		{
 		paraname += ","; 		    		
     	paraval += ",";
 		}
 		else
 		{
 		paraname += ")"; 		    		
     	paraval += ")";
 		}
 		}
     
     try {
  		    myDataBase.execSQL(sql + paraname + paraval, args);
     }
     catch (Exception e){}
     }
     
     
     
     /**
      * All values go in as strings; cv is cleared before returning or rethrowing.
      */
     public void query_replace(String table,String[] name,String[] val) throws Exception
     {
         ContentValues cv = new ContentValues();
	    	int size = name.length;
	    	for (int i = 0 ; i < size; i++)
	    	{
    	        cv.put(name[i], val[i]);    		
			}
	    	try
	    	{
	     	// replace reports SQL errors by returning -1, which is ignored here, so the catch sees
	     	// only failures that are not SQL errors.
	     	myDataBase.replace(table,null,cv);
	        cv.clear();
	    	}
	    	catch (Exception e)
	     	{
	    		cv.clear();
	    		throw(e);
	     	}
     }
     
     
     
     // inserts the row; if the insert fails, updates the row with the given _id instead
     public void query_insert_update(String table,String[] name,String[] val,String id)
     {
     String sql ="Insert  into " + table;
     String paraname =" (";
     String paraval =" values (";
    	 
    	int length=name.length;
    	Object[] args = new Object[length];
    	for(int i=0;i<length;i++)
 		{		
 		paraname += "\"" + name[i] + "\"" ;
 		paraval += "?" ;
 		args[i] = String.valueOf(val[i]);
 		
 		if((i+1) != length)
 		{
 		paraname += ","; 		    		
     	paraval += ",";
 		}
 		else
 		{
 		paraname += ")"; 		    		
     	paraval += ")";
 		}
 		}
     
     // Any insert failure, not just a key clash, falls through to query_update with the same names
     // and values and the given id.
     try {
  		    myDataBase.execSQL(sql + paraname + paraval, args);
     }
     catch (Exception e) 
     {
    	 query_update(table, name, val, id);
     }
     }
     
     // updates the row with the given _id; if the update fails, inserts the row instead
     public void query_update_insert(String table,String[] name,String[] val,String id)
     {
         String sql ="UPDATE " + table+" SET";
         String paraname =" ";
         String paraval ="";
        	Object[] args = new Object[name.length + 1];
        	 
        	for(int i=0;i<name.length;i++)	
     		{		 		
     		paraname += name[i] + " = ?";
     		args[i] = String.valueOf(val[i]);
     		
     		if((i+1) != name.length) 		
     		paraname += " , ";
     		else
     		paraname += " Where _id = ?";
     		}
        	args[name.length] = String.valueOf(id);
         
         // execSQL does not report how many rows changed, so an update that matches no _id still
         // succeeds and skips the insert; only a failing statement reaches query_insert.
         try {
      		    myDataBase.execSQL(sql + paraname + paraval, args);
         }
         catch (Exception e)
         {
        	query_insert(table, name, val);
         }   
     }
     
     /**
      * Unlike query_insert, the values are pasted into the SQL as written, so text needs its own
      * quotes. Only the image bytes are bound, e.g. name {"n"} with val {"'x'"} gives Insert into
      * t (n,image) values ('x',?).
      */
     public void query_insert_with_image(String table,String[] name,String[] val,byte[] b)
     {
     String sql ="Insert  into " + table;
     String paraname =" (";
     String paraval =" values (";
    	 
    	int length=name.length;
    	for(int i=0;i<length;i++)	
 		{
 		paraname += name[i] ;
 		paraval += val[i];
 		
 		if((i+1) != length) 
 		{
 		paraname += ","; 		    		
     	paraval += ",";
 		}
 		else
 		{
 		paraname += ",image)"; 		    		
     	paraval += ",?)";
 		}
 		}
     
     try {
  		    myDataBase.execSQL(sql + paraname + paraval, new Object[]{b});
     }
     catch (Exception e){}
     }
      
     public Cursor time_now()
     {
     // datetime('now') gives UTC, unlike the local time used by queryTime.
     String sql ="select datetime('now')";	
     try {
  		    cursor = myDataBase.rawQuery(sql,null);
     }
     catch (Exception e)
     {
     }
     return cursor;
     }
     
     
     
     /**
      * For name {"a","b"} and id "7" the statement is UPDATE t SET a = ? , b = ? Where _id = ?
      * with args {val[0], val[1], "7"}. An empty name leaves no SET list, and the resulting error
      * is only printed.
      */
     public void query_update(String table,String[] name,String[] val,String id)
     {
     String sql ="UPDATE " + table+" SET";
     String paraname =" ";
     String paraval ="";
    	Object[] args = new Object[name.length + 1];
    	 
    	for(int i=0;i<name.length;i++)	
 		{		 		
 		paraname += name[i] + " = ?";
 		args[i] = String.valueOf(val[i]);
 		
 		if((i+1) != name.length) 		
 		paraname += " , ";
 		else
 		paraname += " Where _id = ?";
 		}
    	args[name.length] = String.valueOf(id);
     
 
     
     try {
  		    myDataBase.execSQL(sql + paraname + paraval, args);
     }
     catch (Exception e){e.printStackTrace();}   
     }
     
     
     
     public void query_Update_All(String table,String row ,String val)
     {
    	 try
    	 {
    	 ContentValues cv = new ContentValues();
    	 cv.put(row,val);
    	 // A null whereClause makes the update touch every row of the table.
    	 myDataBase.update(table, cv, null, null);
    	 }
    	 catch (Exception e) {
    		 e.printStackTrace();
		}
     }
     
     public void query_Update_one(String table,String row ,String val,String id)
     {
    	 try
    	 {
    	 ContentValues cv = new ContentValues();
    	 cv.put(row,val);
    	 // Changes one column of the row whose _id equals id.
    	 myDataBase.update(table, cv, "_id = ?", new String[]{String.valueOf(id)});
    	 }
    	 catch (Exception e) {
    		 e.printStackTrace();
		}
     }
     
     
     /**
      * Unlike the other update helpers, this lets exceptions propagate to the caller.
      */
     public void update_image(Bitmap bitmap, String Table, int id)
     {
      	
       	byte[] b = getBitmapAsByteArray(bitmap);
       	myDataBase.execSQL("UPDATE " + Table + " SET image = ? WHERE _id = ?",
					new Object[] { b, id });
       }
     
     public void insert_image(Bitmap bitmap, String Table)
     {
    	  	byte[] b = getBitmapAsByteArray(bitmap);
      	// Inserts a row with only the image column set; the other columns take their defaults.
      	myDataBase.execSQL("INSERT into " + Table + " (image ) values ( ? ) ",
					new Object[] { b });
     }
     
     /**
      * Same as the Bitmap overload, but stores the bytes as given.
      */
     public void insert_image(byte[] b, String Table)
     {
      	myDataBase.execSQL("INSERT into " + Table + " (image ) values ( ? ) ",
					new Object[] { b });
     }
     
	 private byte[] getBitmapAsByteArray(Bitmap bitmap)
	 {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 0 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
	    return outputStream.toByteArray();
	 }
     
     /**
      * Decodes the first matching row's image blob and returns null when no row matches. The local
      * cursor shadows the field, so the shared cursor is left untouched.
      */
     public Bitmap getImage(String Table,int id)
     {
       	Bitmap bitmap = null;
      	String sql ="select image from " + Table  + " where _id = " + id;
       	Cursor cursor = myDataBase.rawQuery(sql, null);
       if (cursor.getCount() > 0) 
      	 {
      		cursor.moveToFirst();
 			byte[] bitmapData = cursor.getBlob(cursor.getColumnIndex("image"));
 			cursor.close();
 			bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
      	 }
 	    return bitmap;
     }
     
     
     /**
      * Only the cursor most recently stored by a query method is closed; earlier returned cursors
      * stay with their callers.
      */
     public void close()
     {
       if (cursor != null) 
          {
         cursor.close();
          }

         if (myDataBase != null)
          myDataBase.close();
     }
     

     
}
