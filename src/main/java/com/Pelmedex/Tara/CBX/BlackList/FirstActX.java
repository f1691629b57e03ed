/*
 * Gates app start-up. It loads the "CBX" preferences and records an install time for new users or
 * after a pending database update. It starts the test_it service until a test is marked done, and
 * asks for the stored password if one is set. Past that gate, DoSomething runs ValidaterTask,
 * whose onPostExecute sends new or busy users to mainpage and everyone else to FirstAct, after
 * updating trial and sharing flags from day counts. The newUser, busy and settings fields carry
 * state between these steps, so onCreate must run before onStart.
 */
package com.Pelmedex.Tara.CBX.BlackList;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Quanolio.Tara.CallBlocker.core.ShareOnFB;
import com.Quanolio.Tara.CallBlocker.core.receiverService;
import com.Quanolio.Tara.CallBlocker.core.test_it;

import java.io.File;

 public class FirstActX extends Activity {
   	
	 /**
	  * Private "CBX" preference file (mode 0), opened in onCreate and reopened in DoSomething;
	  * every preference read and write in this class except Hang_Up goes through it.
	  */
	 SharedPreferences settings;
	 String tag =this.getClass().getSimpleName();
	 /**
	  * True until onCreate reads the stored value; onStart can set it back to true for a database
	  * update, which later sends the user to mainpage.
	  */
	 boolean newUser = true;
	 boolean busy = false;
	 EditText edtPsw; 
	 TextView tryagin;
	@Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       settings = getSharedPreferences("CBX", 0);
       // Mirrors the stored flag into CoreData so newUserBusytask can check it without reading
       // preferences again.
       CoreData.ServiceEnabled=settings.getBoolean("ServiceEnabled", true);
       newUser = settings.getBoolean("newUser", true);
       if (newUser)
	    	   setContentView(R.layout.terminology);
      
   }
	 
	 @Override
	protected void onStart() {
		 super.onStart();
		 boolean isPasswdSet =settings.getBoolean("isPasswdSet", false);
		 boolean isTestDone 	= settings.getBoolean("isTestDone", false);
		 boolean UpdateDb_v4 = settings.getBoolean("UpdateDb_v4", true);
		
		if (newUser)
		 {
			// Hang_Up is written to the default preference file, which is separate from the "CBX"
			// file used everywhere else here.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			 SharedPreferences.Editor edt = prefs.edit();
			  edt.putBoolean("Hang_Up", true);
			 edt.commit();
			 newUserTask();
			 
		 }else if (UpdateDb_v4)
		 {
			 try
			 {
				 Log.i(tag," Update DB ");
				 // Treats the update like a first run in both the field and the stored flag, so
				 // ValidaterTask later takes the mainpage route.
				 newUser =true;
				 CoreData.UPdateDb =true;
				 SharedPreferences.Editor editor = settings.edit();
	      	   		editor.putBoolean("newUser", true);
	      	   	editor.commit();
	      	   	newUserTask();
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		 }
		  
		 // The test service is started on each start until isTestDone is stored as true; no code
		 // in this class stores it.
		 if(!isTestDone)
		 {
			 Intent intent= new Intent(this,test_it.class);
				 startService(intent);
		 }
		 if(isPasswdSet)
		 {
			 Log.i(tag,"Passwd is set ");
			 setContentView(R.layout.password_tryagin);
			 edtPsw = (EditText) findViewById(R.id.edt_password);
			 tryagin = (TextView) findViewById(R.id.tv_tryAgin);
			 Button submit = (Button) findViewById(R.id.btn_Submit);
			 
			 submit.setOnClickListener(new View.OnClickListener(){
				 @Override
				 	public void onClick(View v) {
					 String getPassword = edtPsw.getText().toString();
					 // A missing stored password defaults to "--"; compareTo returns 0 only for
					 // equal strings, so this is an exact, case-sensitive match.
					 String Passwd = settings.getString("Passwd", "--");
					 if((Passwd.compareTo(getPassword)) == 0)
					 {
						 Log.i(tag,"Passwd Match");
						 DoSomething();}
						 
						 else {
							 // A wrong entry clears the field and shows the retry message; the
							 // user stays on this screen.
							 edtPsw.setText("");
							 tryagin.setVisibility(View.VISIBLE);
							 Log.i(tag,"Passwd Not Match");	
						 }
				 	}
			 	 });
				
		 }
		 else
		 {
			 Log.i(tag,"Passwd not set ");
			 DoSomething();
		 }
	}
	 
	 /**
	  * Saves the current time as InstallationDate, but only while newUser is true; errors are
	  * printed and ignored.
	  */
	 void newUserTask()
	 {
		 try
		 {
			 if(newUser){
				SharedPreferences.Editor editor = settings.edit();
		    	   			
		    	   	editor.putLong("InstallationDate", System.currentTimeMillis());
		    	   	editor.commit();
		   }
		 }
		catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
	 }
	 void DoSomething()
	{ 
		 settings = getSharedPreferences("CBX", 0);
		 // busy is read only here, so the routing in ValidaterTask uses its stored value at this
		 // moment.
		 busy = settings.getBoolean("busy", false);
		 CoreData.useCount++;
		 new ValidaterTask().execute();
	} 
	 
	 void newUserBusytask()
	 {
		// New or busy users go to mainpage and this activity finishes. Otherwise receiverService
		// is started only if the test is done and the service is enabled, and ValidaterTask goes
		// on to FirstAct.
		if (!newUser && !busy)
		{
				settings = getSharedPreferences("CBX", 0);
	    					boolean isTestDone 	= settings.getBoolean("isTestDone", false);
	    	    		    if(isTestDone && CoreData.ServiceEnabled)
	    	    		    {
	    	    		    	Intent intent= new Intent(this,receiverService.class);
	    	    		    	intent.setAction("xyz");
	    	    				startService(intent);
	    	    		    }
		}
		else 
    	{
			
			Intent intent= new Intent(this,mainpage.class);
    		startActivity(intent);
    		finish();
    		
    	}
	 }
	 
	 /**
	  * Shares the image x1.png from the external storage root through ShareOnFB with "facebook" as
	  * the target.
	  */
	 void shr() {
		 String sdcard = Environment.getExternalStorageDirectory().getPath() ;
			File f = new File(sdcard + "/x1.png");
		 ShareOnFB.share(this, "facebook", f.getAbsoluteFile().toString());
	      	
	 }
	 
	 /**
	  * doInBackground does no work, so onPostExecute runs on the UI thread right after the task
	  * starts, where it starts activities and finishes this one.
	  */
	 private class ValidaterTask extends AsyncTask<Void, Void, Void> {
		        
		        
		        @Override
		        protected void onPreExecute() {
		          
		        }
		        

		         
		        @Override
		        protected Void doInBackground(Void... args) {
		           
		            return null;
		        }
		 
		        @Override
		        protected void onPostExecute(Void result) {
		            try
		            {
		            	boolean isFBuser = settings.getBoolean("isFBuser", false);
		            	boolean Free_trial = settings.getBoolean("Free_trial", false);
		            	boolean Free_trial_adv = settings.getBoolean("Free_trial_adv", false);
		            	Log.i(tag," Task start 1");
		            	// A missing ModeSelectPageLastDate defaults to 0, so the count is taken
		            	// from the epoch and far exceeds the interval.
		            	long InstallationTime = settings.getLong("ModeSelectPageLastDate", 0);
		            	// Whole elapsed days, truncated, plus one: 14.2 days gives 14 + 1 = 15,
		            	// and 15 minus the interval of 15 is 0, so the flags below are set.
		            	long i1 = ((System.currentTimeMillis() - InstallationTime) / (24 *60*60*1000))+1;
		            	if (!newUser && !busy)
		            	{
		            		newUserBusytask(); // starts receiverService when the test is done and the service enabled
		            		if(!isFBuser)
		            		{
		            			if( (CoreData.Select_Mode_Display_interval- i1) <= 0)
		            			{
		            			 SharedPreferences.Editor editor = settings.edit(); 	            
		         	    		 editor.putBoolean("Trail_expire", true);
		         	    		 editor.putBoolean("Show_SMD", true);  
		         	    		 editor.commit();  
		         	    		 Log.i(tag," Task start 2-0");
		            			}
		            			startActivity(new Intent(FirstActX.this, FirstAct.class));
		            			finish();
		            			 Log.i(tag," Task start 2 :: "+i1);
		            		}
		            		else if(isFBuser)
		            		{
		            			Log.i(tag," Task start 1-2");
		            			long FBLastpostTime = settings.getLong("FB_LastPostTime", 0);
		            		    // Same count from the last sharing time: 9.5 days gives 9 + 1 =
		            		    // 10, which meets the interval of 10 and sets FBPOST_now; the user
		            		    // goes to FirstAct either way.
		            		    long i3 = ((System.currentTimeMillis() - FBLastpostTime) / (24 *60*60*1000))+1;
		            			  if((CoreData.FB_post_interval- i3) <= 0)
		            			  {
		            				 Log.i(tag,"FB Task start 1-2a ->" +i3);
		            		    	 SharedPreferences.Editor editor = settings.edit(); 
		            		    	 editor.putBoolean("FBPOST_now", true);
		            		    	 editor.commit();   		    		
		            			  }
		            			  startActivity(new Intent(FirstActX.this,FirstAct.class));
	            				 finish();
		            		}
		            		else
				    		 {
		            			 startActivity(new Intent(FirstActX.this,FirstAct.class));
		            				 finish();
				    		 }
		            		
		            	}
		            	else 
		            	{
		            		 Log.i(tag," Task start 1-0");
		            		newUserBusytask();
		            		
		            	}
		            }
		            catch(Exception ex)
		            {
		            	// An exception stops the routing after printing, leaving this activity
		            	// open on its current layout.
		            	ex.printStackTrace();
		            	 Log.i(tag," Task start 3");
		            }
		           
		        }

    }
}
