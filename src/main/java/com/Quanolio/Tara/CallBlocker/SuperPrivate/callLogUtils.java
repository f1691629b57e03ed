/*
 * Moves one contact's entries, identified by the id given to the constructor, from the phone's
 * call log into the app's spcalllog table and back again. HideCall looks up the contact's phone
 * numbers. Search_byPHEQ turns each number into a PHONE_NUMBERS_EQUAL filter, and ReadCallLog
 * queries the system call log with it. writeColumnData copies each match into spcalllog, tagged
 * with the id, and then deletes it from the system log. showCallLog reverses this by re-inserting
 * the stored rows and then clearing them from spcalllog.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;

import java.util.Calendar;
import java.util.Date;

public class callLogUtils
{
	String tag = getClass().getSimpleName();
	ContentResolver cr;
	Context cxt;
	/**
	 * Contact id; it selects the contact's numbers and tags every row written to or read from
	 * spcalllog.
	 */
	long cid;
	Uri uriCall;
	public callLogUtils(Context cxt, long id)
	{
		super();
		this.cxt = cxt;
		this.cid = id;
		cr = cxt.getContentResolver();
		uriCall = CallLog.Calls.CONTENT_URI;
	}
	
	
	public void HideCall() {
		// Only the NUMBER column is requested, so the cursor handed on has the number at index 0,
		// where Search_byPHEQ reads it.
		Cursor pCur = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", new String[] {""+ cid}, null);           
    
		
		Search_byPHEQ( pCur );
	}
	void Search_byPHEQ( Cursor pCur )
	{
		int sz = pCur.getCount();

		// A contact with no stored numbers leaves the call log untouched.
		if( sz == 0 )
			return; //No Number is there
		 
		Log.i( tag , " PHn Count : " + sz );

		for( int i = 0 ; i < sz ; i++ )
		{
			pCur.moveToPosition( i );
			// escape the number so quotes in it cannot break the SQL clause
			String number = String.valueOf( pCur.getString( 0 ) );
			ReadCallLog( "PHONE_NUMBERS_EQUAL("+CallLog.Calls.NUMBER +", "+ DatabaseUtils.sqlEscapeString( number ) + ", 1/0)" );
		}
	}
	
	/**
	 * whrCluse is used as the raw selection with no arguments, so callers must embed and escape
	 * any values themselves.
	 */
	void ReadCallLog( String whrCluse )
	{
		String[] projection = new String[] {
			    CallLog.Calls.NUMBER,
			    CallLog.Calls.DATE,
			    CallLog.Calls.DURATION,
			    CallLog.Calls._ID,			    
			    CallLog.Calls.TYPE
			};
			
			Uri callsUri = CallLog.Calls.CONTENT_URI;
			
			Cursor c = cxt.getContentResolver()
				.query(callsUri, projection, whrCluse, null, null);
			writeColumnData( c );
	}
	
	private void writeColumnData(Cursor cur)
	{
		try {
	       // Column indexes are looked up only after moveToFirst succeeds; an empty cursor skips
	       // the whole copy and is just closed.
	       int  numberColumn = 0, dateColumn = 0, durationColumn = 0, typeColumn = 0;
	       int idColumn = 0;
	       
	        // column index
	       if (cur.moveToFirst())
	       {
	        numberColumn = cur.getColumnIndex(CallLog.Calls.NUMBER);
	        dateColumn = cur.getColumnIndex(CallLog.Calls.DATE);
	        durationColumn = cur.getColumnIndex(CallLog.Calls.DURATION);
	        typeColumn = cur.getColumnIndex(CallLog.Calls.TYPE);
	        idColumn = cur.getColumnIndex(CallLog.Calls._ID);
	           
			  try
			  {			  
				dbhelp db = new dbhelp();
				int  i = 0;
			    int sz = cur.getCount();
			    ContentValues cv = new ContentValues();
			    
			    for( i = 0 ; i < sz ; i++ )
			    {
				   cur.moveToPosition( i );
				   cv.put("number", cur.getString( numberColumn )); 
				   cv.put("date"  , cur.getLong( dateColumn ));
				   cv.put("duration", cur.getInt( durationColumn ));
				   cv.put("type" , cur.getInt( typeColumn));
				   cv.put("cid", cid );
				   
				   // The system row is deleted only when the copy succeeded (insert returns -1 on
				   // failure), so a failed insert leaves the call in the phone's log instead of
				   // losing it.
				   if( db.myDataBase.insert("spcalllog", null, cv ) != -1L )
				   {
					   int deleted = cr.delete(uriCall, "_ID="+cur.getLong( idColumn ), null); 
					   Log.i(tag, " del -->"+deleted);
				   }
				   // cv is reused for every row, so clearing it keeps one call's values from
				   // carrying into the next.
				   cv.clear();
			    }
			    db.close();		      	  
			  }//try
			  catch (Exception e) {
			    e.printStackTrace();
			   
			  }			 	
			  

	       }//end if  
		}
		finally
		{
	       // Closes the call-log cursor whether rows were found, copied or an exception was
	       // thrown.
	       cur.close();
		}
	}
	
	public void showCallLog() 
	{
		try {

			dbhelp db = new dbhelp();
			
			// All columns are read and picked by position (1 number, 2 date, 3 type, 6 duration),
			// so these indexes follow the spcalllog table's column order.
			Cursor c = db.myDataBase.query("spcalllog", null, "cid = "+cid,
									null, null, null, null );
			
			int sz = c.getCount();
			ContentValues cv = new ContentValues();
			for( int i = 0 ; i< sz ; i++ )
			{
				c.moveToPosition( i );
				cv.put (CallLog.Calls.NUMBER, c.getString( 1 ));
				cv.put (CallLog.Calls.DATE, c.getLong( 2 ));
				cv.put (CallLog.Calls.DURATION, c.getInt( 6 ));
				cv.put (CallLog.Calls.TYPE, c.getInt( 3 ));
				// Restored calls are marked new, with empty cached name and label.
				cv.put (CallLog.Calls.NEW, 1);
				cv.put (CallLog.Calls.CACHED_NAME, ""); // If you want to put a name.
				cv.put (CallLog.Calls.CACHED_NUMBER_TYPE, 0);
				cv.put (CallLog.Calls.CACHED_NUMBER_LABEL, "");
				cr.insert (CallLog.Calls.CONTENT_URI, cv ).toString();				
				cv.clear();
			}
			// Stored rows for this contact are removed only after every one was re-inserted; an
			// exception inside the loop jumps to the catch and keeps them.
			db.myDataBase.delete("spcalllog", "cid = "+cid, null);		
		}
		 
		catch (Exception ex) {
		ex.printStackTrace();
		}
	}
	
	
	void ReadTodaysCallLogOnly()
	{
		String[] projection = new String[] {
			    CallLog.Calls.NUMBER,
			    CallLog.Calls.DATE,
			    CallLog.Calls.DURATION,
			    CallLog.Calls._ID,			    
			    CallLog.Calls.TYPE
			};
			
			 Uri callsUri = CallLog.Calls.CONTENT_URI;
			 // DATE holds milliseconds and is compared with createDate's result passed as a string
			 // argument; rows come oldest first, and only their count is shown.
			 String mSelectionClause = CallLog.Calls.DATE +" >= ?";
			 String mSelectionArgs[] = { createDate(2013,4,1).toString() };
			 Cursor c = cxt.getContentResolver().query(callsUri, projection, 
					 mSelectionClause, mSelectionArgs, CallLog.Calls.DATE+ " ASC"  );
			
			 Toast.makeText(cxt, "Cout : "+c.getCount(), Toast.LENGTH_LONG ).show(); 
	}
	/**
	 * Calendar.set(year, month, day) changes only those fields, so hour, minute and second keep
	 * the current time's values, and month follows Calendar's zero-based numbering.
	 */
	public static Long createDate (int year, int month, int day)
	{
	  Calendar c = Calendar.getInstance();
	  c.set(year, month, day);
	  return c.getTimeInMillis();
	}
	
	/**
	 * Prints each row as number:date:id:duration:type, turning the millisecond date into a Date;
	 * the cursor is closed in every case.
	 */
	private void getColumnData(Cursor cur){
	  try {
	      // Get the column index
	      int idColumn = 0, numberColumn = 0, dateColumn = 0, durationColumn = 0, typeColumn = 0;
	       idColumn = cur.getColumnIndex(CallLog.Calls._ID);
	       numberColumn = cur.getColumnIndex(CallLog.Calls.NUMBER);
	       dateColumn = cur.getColumnIndex(CallLog.Calls.DATE);
	       durationColumn = cur.getColumnIndex(CallLog.Calls.DURATION);
	       typeColumn = cur.getColumnIndex(CallLog.Calls.TYPE);
	      
	       
	      // Read data from cursor
	      if (cur.moveToFirst()) 
	      {
	       String  id, number, duration, type;
	      long date;
	      
	       System.out.println("Reading Call Details: ");
	       do {
	          /* Get the field values */
	         id = cur.getString(idColumn);
	         number = cur.getString(numberColumn);
	         date = cur.getLong(dateColumn);
	         duration = cur.getString(durationColumn);
	          type = cur.getString(typeColumn);
	        
	         /* Prepare data */
	         
	         System.out.println(number+":"+ new Date(date) +":" + id+":"+duration+":"+ type);
	      } while (cur.moveToNext());        
	      }
	      } finally {
	     cur.close();
	  }
	}
	void ReadSMSLog()
	{
		// No projection is given, so getSmsData logs whatever columns the provider returns for
		// each conversation.
		Uri conversationsUri = Uri.parse("content://sms/conversations/");
		Cursor c = cxt.getContentResolver().query(conversationsUri, null,null, null, null);
		getSmsData( c );
	}
	void getSmsData(Cursor cur)
	{
		// Logs every column of every row as "name: value", with "-->" after each row.
		int sz = cur.getCount();
		int cSz = cur.getColumnCount();
		
		for( int i = 0 ; i < sz ; i++ )
		{
			cur.moveToPosition( i );
			for( int j = 0 ; j < cSz ; j++ )
				Log.i(tag, cur.getColumnName( j ) +": "+ cur.getString( j ));
			Log.i(tag,"-->");
		}
		
	}
}
