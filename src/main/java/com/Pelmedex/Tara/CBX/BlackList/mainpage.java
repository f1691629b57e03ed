/*
 * Runs the setup and loading screen that the launchers open. onCreate shows the terminology
 * layout, and onStart then picks one of three paths. An existing user who is not busy goes
 * straight to tabActivity. A new user gets the loading layout with animated dots while
 * CallBlockService is started. A busy state offers a fix button. The broadcast receiver,
 * registered only on the last two paths and tracked by flag, waits for the taskStop action, then
 * opens FirstAct, starting receiverService first when the preferences allow. onPause finishes the
 * activity, and onStop unregisters the receiver.
 */
package com.Pelmedex.Tara.CBX.BlackList;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.Quanolio.Tara.CBX_Data.IntentData;
import com.Quanolio.Tara.CallBlocker.CBX.tabActivity;
import com.Quanolio.Tara.CallBlocker.core.CallBlockService;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.receiverService;
import com.google.analytics.tracking.android.EasyTracker;

public class mainpage extends Activity {
	/**
	 * Dismissed by the receiver only when it is non-null.
	 */
	private ProgressDialog pd;
	
	ViewSwitcher switcher;
	SharedPreferences settings;
	TextView tvLoading;
	
	
	String taskStart = IntentData.taskStart;
	String taskStop = IntentData.taskStop;
	String IMEI = "";
	
	int dotcount = 1;
	String showStr = " Loding Database and Contacts";
	
	

	

	/**
	 * Set only where the receiver is registered, so onStop unregisters only then; unregistering a
	 * receiver that was never registered throws IllegalArgumentException.
	 */
	boolean flag = false;
	
	boolean newUser = true;
	boolean busy = false;
	
	
	String TAG = "MainPaqge";
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try { 
				// A taskStart broadcast is ignored; only taskStop leaves the loading screen. A
				// null action throws, and the empty catch discards it.
				if( intent.getAction().compareTo(taskStart) == 0 ) {
				} else if( intent.getAction().compareTo(taskStop) == 0 ) {
						
					if(pd != null)
						pd.dismiss();
					
					// The preferences are reloaded so that isTestDone reflects writes made while
					// loading. receiverService starts only when both it and
					// CoreData.ServiceEnabled are true.
					settings = getSharedPreferences("CBX", MODE_PRIVATE);
					
					
					boolean isTestDone = settings.getBoolean("isTestDone", false);
					if(isTestDone && CoreData.ServiceEnabled) {
						Intent intent1 = new Intent(context, receiverService.class);
						intent1.setAction("xyz");
						startService(intent1);
					}
					
					Intent intent1 = new Intent(context, FirstAct.class);
					intent1.setAction("xyz");
					startActivity(intent1);
					finish();
				}
			}
			catch (Exception e) {} 
		}
	};
	/**
	 * A single 2-second countdown that closes the activity after the error toast in onStart,
	 * giving the user time to see the toast.
	 */
	CountDownTimer txFinish = new CountDownTimer(2000, 2000) {
		 @Override
	     public void onTick(long millisUntilFinished) {
			 
		 }
         @Override
         public void onFinish() {
        	 finish();
         }
     };
	 /**
	  * Ticks every 400 ms for up to 6 minutes. dotcount % 4 cycles 0 to 3 dots; for example,
	  * dotcount 5 gives 1 dot. It relies on tvLoading, which is assigned before start() is called.
	  */
	 CountDownTimer txChange = new CountDownTimer(360000, 400) {
		 public void onTick(long millisUntilFinished) 
		 {
				String dots = "";
				switch (dotcount % 4) {
				case 0 :
					dots = "";
					break;
				case 1 :
					dots = ".";
					break;
				case 2 : 
					dots = "..";
					break;
				case 3 : 
					dots = "...";
					break;
				}
				
				dotcount ++;
				tvLoading.setText(showStr + dots);
				
		         
		 }
         @Override
         public void onFinish() {
         }
     };
	
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        

    	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	// getDeviceId requires the READ_PHONE_STATE permission; without it a SecurityException is
    	// thrown here, outside any try block.
    	IMEI = tm.getDeviceId();
    		
    	
		settings = getSharedPreferences("CBX", MODE_PRIVATE);
		this.newUser  = settings.getBoolean("newUser",true);
		this.busy  = settings.getBoolean("busy", false);
		// The terminology layout stays only until onStart swaps in a layout for the chosen path.
		setContentView(R.layout.terminology);
	
    }
    
    
    
    
    protected void onStart() {
		super.onStart();
		
		
		try {
			
			System.gc();
			// The busy check comes first in effect: only a new user who is not busy gets the
			// loading path, and any busy state falls through to the last branch.
			if(!newUser && !busy){
				
				setContentView(R.layout.mainpage2);
				Intent intent1 = new Intent(this, tabActivity.class);
    			intent1.setAction("xyz");
    			startActivity(intent1);
				
			}
			else if(!busy) {
				flag = true;
				setContentView(R.layout.mainpage);
		    	// The same receiver is registered twice with separate filters, and the single
		    	// unregister in onStop removes both.
		    	registerReceiver(receiver, new IntentFilter(taskStart));
		    	registerReceiver(receiver, new IntentFilter(taskStop));
		    	tvLoading = (TextView) findViewById(R.id.ttl0);
				dbhelp db = new dbhelp(getApplicationContext());
				db.close();
				
				Intent serviceIntent = new Intent(this, CallBlockService.class);
		     	serviceIntent.setAction("xyz");
		  		// The loading screen stays until the receiver sees taskStop, which dismisses it
		  		// and moves on to FirstAct.
		  		startService(serviceIntent);
		  		
		  		setProgressBarIndeterminateVisibility(true);
				txChange.start();
			}
			else{
					flag = true;
			    	registerReceiver(receiver, new IntentFilter(taskStart));
			    	registerReceiver(receiver, new IntentFilter(taskStop));
			    	
			    	setProgressBarIndeterminateVisibility(true);
			    	
			    	Toast.makeText(this, "Please wait a moment, app is busy doing some old task.", Toast.LENGTH_LONG).show();	
			    	
			    	
			    	setContentView(R.layout.mainpage2);
			    	 
  					Button fixOldButton = (Button) findViewById(R.id.fixoldbutton);
  		  			fixOldButton.setOnClickListener(new View.OnClickListener() 
  		  			{
  		  				public void onClick(View v) {
  		  					// The button clears "busy" and then follows the same path as the
  		  					// receiver's taskStop handling, so the next launch is not routed here
  		  					// as busy.
  		  					Editor editor = settings.edit();
  							editor.putBoolean("busy", false);
  							editor.commit();
  		  						
  		  					settings = getSharedPreferences("CBX", MODE_PRIVATE);
  		  					
  		  					
  		  					boolean isTestDone = settings.getBoolean("isTestDone", false);
  		  					if(isTestDone && CoreData.ServiceEnabled) {
  		  						Intent intent1 = new Intent(mainpage.this, receiverService.class);
  		  						intent1.setAction("xyz");
  		  						startService(intent1);
  		  					}
  		  					
  		  					Intent intent1 = new Intent(mainpage.this, FirstAct.class);
  		  					intent1.setAction("xyz");
  		  					startActivity(intent1);
  							finish();
	  		  				
  		  				}
  		  			});
		  			
				}
    	}
		    catch (Exception e) {
				e.printStackTrace();
				// Any failure on a path shows this toast, and txFinish closes the screen after 2
				// seconds.
				Toast.makeText(this, "DataBase Loading Failure!! Try again OR, Uninstall and Fresh Re-install ", Toast.LENGTH_LONG).show();	
								
				
				txFinish.start();
			}

	}
    
    void whatNext() {
		Intent intent = new Intent(this, FirstAct.class);
		startActivity(intent);
		finish();
	}
    
    
    
	@Override
	public void onPause(){
		super.onPause();
		// Leaving the screen ends it, so a later launch runs onCreate and onStart again instead of
		// resuming.
		finish();
	}
	@Override
	public void onStop(){
		try {
			// Unregistering runs inside the try so that an error is only printed and super.onStop
			// below still runs.
			if(flag) unregisterReceiver(receiver);
			EasyTracker.getInstance().activityStop(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onStop();
	}
}
