/*
 * Loads contacts once per service creation on a background thread. The AsyncTask broadcasts
 * taskStart, then marks "busy" in the CBX preferences and sets CoreData.Busy_LoadingContact. It
 * may update the rule table, loads contacts into the database, and copies rule values into the
 * current table through newTask. Finally it stores the contact count, clears busy and records the
 * database version. onPostExecute broadcasts taskStop and stops the service, so start commands
 * themselves trigger no work.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Quanolio.Tara.CBX_Data.IntentData;
import com.Quanolio.Tara.CallBlocker.CBXEngin.ContactProviderUtil;
import com.Quanolio.Tara.CallBlocker.DataBase.DBupdate;

public class CallBlockService extends Service   {
	
	String TAG = "CallBlockService";
	
	String taskStart = IntentData.taskStart;
	String taskStop = IntentData.taskStop;
	String IMEI="";
	boolean  highVer2 =false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		 
		new DataBasetask().execute();
	
	}
 
		@Override
		        public int onStartCommand(Intent mIntent, int flags, int startId) 
		        {
		          onStart(mIntent, startId);
		          // START_STICKY lets the system recreate the service after it is killed;
		          // recreation runs onCreate, which starts a fresh load.
		          return START_STICKY;
		        }
		
		@Override
		public void onStart(Intent mIntent, int startId)
		{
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
	    	    int sz=0;
	    	   SharedPreferences settings = getSharedPreferences("CBX",MODE_PRIVATE);
				SharedPreferences.Editor editor = settings
						.edit();
				// "busy" and Busy_LoadingContact are cleared at the end of the try, or by the catch
				// if anything below throws.
				editor.putBoolean("busy", true);
				editor.commit();
				
				CoreData.Busy_LoadingContact =true;
				
	         	// Build.VERSION.SDK is the API level as a string. Levels above 4 load through
	         	// ContactProviderUtil; lower levels use content1.
	         	if (Integer.parseInt(Build.VERSION.SDK) > 4)
				{
	         		// The rule update runs only when CoreData.UPdateDb is set, and it uses its own
	         		// dbhelp, closed before the loading one is opened.
	         		if(CoreData.UPdateDb)
	         		{
	         		dbhelp db = new dbhelp();
	         		DBupdate.update_rule(db);
	         		db.close();
	         		}
	         		
	         		dbhelp db = new dbhelp();
	         		
	         		ContactProviderUtil cpu = new ContactProviderUtil();
	         		// On newer levels sz is the value LoadPhListInDB returns. In the older branch
	         		// it is con.size(), taken before loading. Either way it is saved as
	         		// ContactSize.
	         		sz=cpu.LoadPhListInDB(getContentResolver(),db);
					   
					db.close();
				}
				else
				{
					content1 con = new content1(getApplicationContext());
				    sz = con.size();
					con.LoadContact(IMEI);
					con.close();
				}
	    	   
	    	   // newTask catches its own exceptions, so a failure there still lets the preferences
	    	   // below be written.
	    	   newTask();

	    	   editor = getSharedPreferences("CBX", MODE_PRIVATE).edit();
	
				editor.putInt("ContactSize", sz);
				editor.putBoolean("newUser", false);
				editor.putBoolean("busy", false);
				editor.putBoolean("UpdateDb_v4", false);
				editor.putString("ver", "CBX_DB4");

				editor.commit();
			    
				CoreData.Busy_LoadingContact =false;

			}
			catch(Exception e)
			{
				// On failure only busy is cleared. ContactSize, newUser, UpdateDb_v4 and ver keep
				// their earlier values.
				getSharedPreferences("CBX", MODE_PRIVATE).edit().putBoolean("busy", false).commit();
				CoreData.Busy_LoadingContact =false;
			}
			return null;
	    }
	 
	    @Override
	    protected void onPostExecute(Void unused)
	    {
	      sendBroadcast(new Intent(taskStop));   
	      // Stops the service once taskStop has gone out, whether the load worked or not.
	      stopSelf();
	      
	    }
	}
	
	
	void newTask()
	{
		 try
		 {
		 dbhelp db = new dbhelp(); 
		 
		 // The notify table is emptied before the rule copy.
		 db.Delete_table("notify");
		 
		String sql="";
	
		
		// Each statement copies one rule value (3, 2, 1, then 0) from rule into the current row
		// with the same _id. For example, rule row _id 7 with rule "2" sets current row 7 to "2".
		// Rows whose rule holds any other value leave current untouched.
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
