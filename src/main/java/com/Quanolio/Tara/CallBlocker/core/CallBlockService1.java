/*
 * Works like CallBlockService, but reloads contacts only when the count has changed. onCreate
 * reads the device id, which the older loader uses. On API levels above 4 the provider's count is
 * compared with the stored ContactSize; on older levels content1's count is compared with the
 * contact table's row count. A load runs only on a mismatch. newTask then copies rule values into
 * current, and the preferences are written and busy cleared. taskStop is broadcast twice on the
 * background thread and again in onPostExecute, so receivers can see it up to three times in one
 * run.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Quanolio.Tara.CallBlocker.CBXEngin.ContactProviderUtil;

public class CallBlockService1 extends Service   {
	
	String TAG = "CallBlockService1";
	
	String taskStart = com.Quanolio.Tara.CBX_Data.IntentData.taskStart;
	String taskStop = com.Quanolio.Tara.CBX_Data.IntentData.taskStop;
	String IMEI="";
	boolean  highVer2 =false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is passed only to content1.LoadContact in the older-API branch.
		IMEI = tm.getDeviceId();
		new DataBasetask().execute();
    	
	}
 
		@Override
		        public int onStartCommand(Intent mIntent, int flags, int startId) 
		        {
		          onStart(mIntent, startId);
		          return START_STICKY;
		        }
		
		@Override
		public void onStart(Intent mIntent, int startId)
		{
			// a sticky restart delivers a null intent
			Log.i(TAG,"Staring---------------------->"+(mIntent != null ? mIntent.getAction() : null));
			
		}
 
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private class DataBasetask extends AsyncTask<Void, Void, Void> {
	     
	    @Override
	    protected void onPreExecute() 
	    {
	      sendBroadcast(new Intent(taskStart));      
	    }
 
	    @Override
	    protected Void doInBackground(Void... unused)
	    {
	       try{
	        
				SharedPreferences settings = getSharedPreferences("CBX",MODE_PRIVATE);
				// ContactSize comes from the last completed run and defaults to 0. On a first run,
				// a provider holding any contacts differs from it and triggers a load.
				int sizeOfContact = settings.getInt("ContactSize",0);

				SharedPreferences.Editor editor = settings
						.edit();
				editor.putBoolean("busy", true);
				editor.commit();
				
				CoreData.Busy_LoadingContact =true;
				
				int sz=0;
				
				dbhelp db = new dbhelp();
				Cursor cDB = db.query("contact");
				int szDB=0;
				
				// A null cursor leaves szDB at 0; it is compared only in the older branch.
				if(cDB != null)
				{
					szDB = cDB.getCount();
					cDB.close();
				}
				
				   if (Integer.parseInt(Build.VERSION.SDK) > 4) 
				   {
					
					   
					    ContactProviderUtil cpu = new ContactProviderUtil();
						sz=cpu.Size(getContentResolver());
					   
						// For example, a stored 120 against a provider count of 121 triggers a
						// reload. Equal counts skip it even if contacts were edited.
						if(sz != sizeOfContact)
						{
							   cpu.LoadPhListInDB(getContentResolver(),db);
							   Log.i(TAG, " Loding Contact");
						}
					   
				  }
				  else
				  {
				   
				   content1 con = new content1(getApplicationContext());
				    sz = con.size();
				    
				    // The older branch compares against the contact table's row count, not the
				    // stored ContactSize.
				    if(sz != szDB)
					{
					   	con.LoadContact(IMEI);
					}
				   
				     con.close();
				   
				    }
					
				// The one dbhelp serves both the count query and the newer branch's load, and it
				// is closed only after both.
				db.close();
				

	    	   newTask();
	    	   
				 CoreData.Busy_LoadingContact =false;
	    	      // Sent before the preferences below are written, so a receiver reading "busy"
	    	      // now still sees true.
	    	      sendBroadcast(new Intent(taskStop));   

	    	   editor = getSharedPreferences("CBX", MODE_PRIVATE).edit();
	   
				// sz is the source count and is saved even when no reload ran.
				editor.putInt("ContactSize", sz);
				editor.putBoolean("newUser", false);
				editor.putBoolean("busy", false);
				editor.putBoolean("UpdateDb_v4", false);
				editor.putString("ver", "CBX_DB4");

				editor.commit();
				
				sendBroadcast(new Intent(taskStop));
			    
	    	  
			}
			catch(Exception e)
			{
				// On failure only busy and the static flag are cleared; onPostExecute still sends
				// taskStop once.
				getSharedPreferences("CBX", MODE_PRIVATE).edit().putBoolean("busy", false).commit();
				CoreData.Busy_LoadingContact =false;
			}
			return null;
	    }
	 
	    @Override
	    protected void onPostExecute(Void unused)
	    {
	      sendBroadcast(new Intent(taskStop));   
	      stopSelf();
	      
	 
	    }
	}
	
	
	void newTask()
	{
		 try
		 {
		 dbhelp db = new dbhelp(); 
		
		 
		 // The notify table is emptied before rule values are copied into current.
		 db.Delete_table("notify");
		 
		String sql="";
	
		
		// Copies rule values 3, 2, 1 and 0 from rule into current rows with matching _id; other
		// values leave current unchanged.
		sql = "UPDATE current SET rule = \"3\""
				+ "WHERE _id IN(SELECT _id FROM rule where rule = \"3\")";
		db.query_raw2(sql);

		sql = "UPDATE current SET rule = \"2\""
				+ "WHERE _id IN(SELECT _id FROM rule where rule = \"2\")";
		db.query_raw2(sql);

		sql = "UPDATE current SET rule = \"1\""
				+ "WHERE _id IN(SELECT _id FROM rule where rule = \"1\")";
	db.query_raw2(sql);

	sql = "UPDATE current SET rule = \"0\""
			+ "WHERE _id IN(SELECT _id FROM rule where rule = \"0\")";
	db.query_raw2(sql);

		
		db.close();
		 }catch(Exception e){}
	}
	
}
