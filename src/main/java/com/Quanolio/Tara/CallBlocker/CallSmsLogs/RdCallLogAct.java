/*
 * Reads the device call log and prints it, and can watch the SMS inbox for changes. onCreate
 * builds a callLogReader for contact id 1 and a fixed number, which queries the matching calls and
 * logs their columns. getData instead queries every call and hands the cursor to getColumnData,
 * which prints one line per call and closes the cursor. smsSentObserver registers
 * MyContentObserver on the inbox and shows a Toast through cxt, so it needs onCreate to have run
 * first.
 */
package com.Quanolio.Tara.CallBlocker.CallSmsLogs;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;

import java.util.Date;

public class RdCallLogAct extends Activity {

	/**
	 * Set by smsSentObserver and passed to the observer, so onChange callbacks are posted to the
	 * looper of the thread that called it.
	 */
	Handler handler;
	Context cxt;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		
        callLogReader clr = new callLogReader(this, 1 , "5550100000");
        clr.ReadCallLog();
        cxt=this;
    }

    /** Prints every call log row of the cursor to the console. */
    private void getColumnData(Cursor cur){
    	  
    	try {
	    	  // Column indexes are looked up once, before the loop. An empty cursor prints
	    	  // nothing, but the finally block still closes it, so callers must not use the cursor
	    	  // afterwards.
	    	  if (cur.moveToFirst()) {
          	  int callId;
        	  int phoneNumber; 
        	  int callDate; 
        	  int callDuration; 
        	  int callType;
        	  String phoneNumberString; 
        	  String callDayTime; 
        	  String callDurationString; 
	              String callTypeString; 
	              
	              callId = cur.getColumnIndex( CallLog.Calls._ID);
	              phoneNumber = cur.getColumnIndex( CallLog.Calls.NUMBER ); 
	              callType = cur.getColumnIndex( CallLog.Calls.TYPE ); 
	              callDate = cur.getColumnIndex( CallLog.Calls.DATE ); 
	              callDuration = cur.getColumnIndex( CallLog.Calls.DURATION);
	              
	              System.out.println( "Reading Call Details: "); 
	              do
	              {
            	  String callIdString = cur.getString(callId);
	              phoneNumberString = cur.getString( phoneNumber ); 
	              callTypeString = cur.getString( callType ); 
	              // DATE holds milliseconds since the epoch, so it is read as a long and shown
	              // through Date.toString in the device time zone.
	              callDayTime = new Date(cur.getLong( callDate )).toString(); 
	              callDurationString = cur.getString( callDuration);
	              
	              System.out.println(phoneNumberString +":"+ callDayTime+":"+callIdString +":"+callDurationString +":"+callTypeString);
	             } while (cur.moveToNext()) ;
	          }
		} finally {
			cur.close();
		}
      } // getColumnData
    
    
    void smsSentObserver() {
		handler = new Handler();

		Uri uri = Uri.parse("content://sms/inbox/");
		// With notifyForDescendants set to true, a change to any URI under the inbox also triggers
		// the observer.
		this.getContentResolver().registerContentObserver(uri, true,
				new MyContentObserver(handler));

		uri = Uri.parse("content://sms/inbox");
		Toast.makeText(cxt, "Reg Done ", Toast.LENGTH_LONG).show();
	}
    
  
    	
    	class MyContentObserver extends ContentObserver {
    		public MyContentObserver(Handler handler) {
    			super(handler);
    		}

    		@Override
    		public boolean deliverSelfNotifications() {
    			// Returning false asks not to be sent change notifications that this observer
    			// itself caused.
    			return false;
    		}

    		@Override
    		public void onChange(boolean arg0) {
    			super.onChange(arg0);
    			Log.i("SMS", "SMS RECIEVE");
    		}
    	}
    	/**********************************************************************************
    	 * Queries the whole call log and prints it.
    	 **********************************************************************************/
    	void getData(){
    		
    		   // The projection holds exactly the five columns that getColumnData looks up, so
    		   // none of its getColumnIndex calls returns -1.
    		   String[] projection = new String[] {CallLog.Calls.NUMBER,CallLog.Calls.DATE,CallLog.Calls.DURATION,CallLog.Calls._ID, CallLog.Calls.TYPE};
    		    
    		    Uri callsUri = CallLog.Calls.CONTENT_URI;

    		    Cursor c = getContentResolver().
    		                query(callsUri, projection, null, null, CallLog.Calls.DATE + " ASC");

    		    getColumnData( c );
    		    
    	} // getData
    
    
}
