/*
 * Reloads the phone's contacts into the app's own store in the background when the contact count
 * has changed, then starts setVoiSevice, broadcasts taskStop and stops itself. onCreate reads the
 * device id and launches DataBasetask once; the task marks its work in
 * CoreData.Busy_LoadingContact and in the "busy" flag of the "CBX" preferences, where the last
 * seen count is kept under "ContactSize".
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Quanolio.Tara.CallBlocker.CBXEngin.ContactProviderUtil;
import com.Quanolio.Tara.CallBlocker.core.content1;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.setVoiSevice;

public class onCloseService extends Service
{

	
	String TAG = ""+onCloseService.class.getSimpleName();
	
	String IMEI="";
	/**
	 * Action of the broadcast sent when the load task finishes.
	 */
	String taskStop=com.Quanolio.Tara.CBX_Data.IntentData.taskStop;
	
	@Override
	public IBinder onBind(Intent arg0) {
	
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is passed to content1.LoadContact on the older SDK path.
        IMEI = tm.getDeviceId();
        // The load starts only from onCreate, so further start commands while the service is alive
        // do not start a second load.
        new DataBasetask().execute();
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) 
	{
        onStart(intent, startId);
    
        // Let it continue running until it is stopped.
     return START_STICKY;
    }

	@Override
	public void onStart(Intent i, int k)
	{
	}
	
	private class DataBasetask extends AsyncTask<Void, Void, Void>
	 {
	    	@Override
	        protected void onPreExecute()
	    	{	
	    	}

	    	@Override
		    protected Void doInBackground(Void...arg0)
	    	{
	    		
		  			CoreData.Busy_LoadingContact = true;
		  								
					SharedPreferences settings = getSharedPreferences("CBX", MODE_PRIVATE);
		 		    // Defaults to 0, so on first run any nonzero contact count triggers a load; a
		 		    // stored 120 with 121 now reloads, equal counts skip it.
		 		    int sizeOfContact = settings.getInt("ContactSize", 0);
		 		   
		 			SharedPreferences.Editor editor = settings.edit();
		 		    // Marked busy before the work; cleared after success and also in the catch.
		 		    editor.putBoolean("busy", true);
		 		    editor.commit();
		 		    
			  	    int curSize=0;
			  	    
		  		 try 
					{
					
					   					
					   			
							   			int SdkVar = Integer.parseInt(Build.VERSION.SDK);
							   			// Above SDK 4 the count and load go through
							   			// ContactProviderUtil into dbhelp; otherwise content1 does
							   			// both, and its setVoi runs on every pass whatever the
							   			// count.
							   			if (SdkVar > 4) 
							   			{
							   				dbhelp db = new dbhelp();
							   				ContactProviderUtil cpu= new ContactProviderUtil();
							   						 
									        curSize = cpu.Size(getContentResolver());
									        
									        if(curSize!=sizeOfContact)
									        {
									              cpu.LoadPhListInDB(getContentResolver(),db);
									              Log.i(TAG, " Loding Contact");
									        }
									        
									        db.close();

							        
							   			}
							   			else
									    {
							   				content1 con= new content1(getApplicationContext());	
											        		   			   						 
											   			curSize = con.size();
											   			
											   			con.setVoi();	                        		 
										     
										   
											   			if(curSize!=sizeOfContact)
										   			    {
											   				con.LoadContact(IMEI);
												                 
											   		 	}
											   		    
											   		 con.close();
							   			}
						    
			 
			 		 // The new count is stored only on the success path, so after an exception the
			 		 // old count stays and the next run compares again.
			 		 editor.putInt("ContactSize", curSize );
								   	 							   
								   	 editor.putBoolean("busy", false);
								   	 
								   	 editor.commit();
						   
			     		  			System.gc();
			     		  		
					} catch (Exception e) {
							// a failed load is no longer running either
							editor.putBoolean("busy", false).commit();
						}
		   				
		   				// Outside the try, so the in-memory busy flag is cleared whether or not
		   				// the load failed.
		   				CoreData.Busy_LoadingContact = false;
		   				
		   			   startService(new Intent(getApplicationContext(),setVoiSevice.class));
		  			   return null;
		   		}
	    	
	    	@Override
	    	protected void onPostExecute(Void result) 
	    	{
	    	
	    		 sendBroadcast(new Intent(taskStop));
	    		// Stops itself once the broadcast is sent, ending the service after a single load.
	    		stopSelf();
	    		
	    		
	    	}
	    	

	 }

}
