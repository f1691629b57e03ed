/*
 * Short-lived service that rebuilds the contact-based tables once when it is created, then stops
 * itself. onCreate launches DataBasetask, which broadcasts the taskStart action and sets the
 * "busy" flag in the "CBX" preferences. On API level 5 and above it loads contacts through
 * content2, then calls newTask to copy rule values into the current table. On success it stores
 * the contact size, clears "newUser" and "busy" and records "ver"; on any exception it clears only
 * "busy". onPostExecute broadcasts taskStop and calls stopSelf, so the work runs once per service
 * creation, not once per start request.
 */
package com.Quanolio.Tara.CallBlocker.CBXEngin;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.Quanolio.Tara.CBX_Data.IntentData;
import com.Quanolio.Tara.CallBlocker.core.content2;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class ContactLoader extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	 //Handle start 
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        onStart(intent, startId);
        // START_STICKY asks the system to recreate the service if it is killed, and onCreate then
        // runs the load again.
        return START_STICKY;
    }
    @Override
    public void onStart(Intent i,int k)
    {  
    	
    }
	
	
	//Clear notifications and copy the rules into the current table
	void newTask() 
	{
		try 
		{
			dbhelp db = new dbhelp();	
			db.Delete_table("notify");
			// The four updates run in the order 3, 2, 1, 0, so if one _id has rule rows with
			// several values, the last matching update wins; for example, rows 3 and 0 leave
			// current at 0.
			String sql = "UPDATE current SET rule = \"3\"WHERE _id IN(SELECT _id FROM rule where rule = \"3\")";
    		db.query_raw2(sql);
    		sql = "UPDATE current SET rule = \"2\"WHERE _id IN(SELECT _id FROM rule where rule = \"2\")";
    		db.query_raw2(sql);
    		sql = "UPDATE current SET rule = \"1\"WHERE _id IN(SELECT _id FROM rule where rule = \"1\")";
    		db.query_raw2(sql);
    		sql = "UPDATE current SET rule = \"0\"WHERE _id IN(SELECT _id FROM rule where rule = \"0\")";
    		db.query_raw2(sql);
			db.close();
           
        } 
		catch (Exception e)
		{}
	}

	@Override
	public void onCreate() {
		super.onCreate();		
		   // Start task 
		new DataBasetask().execute();
		   
	}
	String TAG = "CallBlockService";
	String taskStart = IntentData.taskStart;
    String taskStop = IntentData .taskStop;
    String IMEI ="";
    boolean highVer2 = false;
   //background task 
    private class DataBasetask extends AsyncTask<Void, Void, Void> {
    	@Override
  	  	protected void onPreExecute() {
  	  		sendBroadcast(new Intent (taskStart));
  	  	}
  	  	@Override
  	  	protected Void doInBackground(Void... Nothing) {  
  	  		try{
  	  			SharedPreferences settings  =  getSharedPreferences("CBX", MODE_PRIVATE);
  	  			SharedPreferences.Editor editor = settings.edit();
  	  			// busy is cleared when the whole load completes, or by the catch if it throws.
  	  			editor.putBoolean("busy", true);
  	  			editor.commit();	
  	  			int curSize = 0;
  			
  	  			if(Integer.parseInt(Build.VERSION.SDK)>4)
  	        	{
  	        		content2 con = new content2(getApplicationContext());
  	        		curSize = con.size(); 
  	        		con.LoadContact(IMEI);
  	        		con.close();
  	        	}
  	  			newTask();
  	  			
  	  			editor = getSharedPreferences("CBX", MODE_PRIVATE).edit();
  	  			editor.putInt("ContactSize", curSize);
  	  			editor.putBoolean("newUser", false);
  	  			editor.putBoolean("busy", false);
  	  			editor.putString("ver", "CBX_DB4");
  	  			editor.commit();	
  	  			
  	  		}catch (Exception e) {
  	  			getSharedPreferences("CBX", MODE_PRIVATE).edit().putBoolean("busy", false).commit();
  	  		}
  	  		return null;
  	    }
  	    @Override
  	    protected void onPostExecute(Void nothing2) {
  	    	sendBroadcast(new Intent (taskStop));
  		    ContactLoader.this.stopSelf();
  	    }
    	
    }
	
	
			
}
