/*
 * Runs a one-time sequence of capability probes and then watches blocked calls to time them.
 * onCreate starts the probes 200 ms later unless the "isTestDone" flag in the "CBX" preferences is
 * already set; otherwise the service stops at once. Each probe t0 to t5 sleeps, tries one
 * call-control or media-button action, and stores pass or fail both as an "isTest_N" preference
 * and in the matching CoreData static. A call-state listener timestamps ringing, off-hook and
 * idle, and three seconds after idle calCulateX classifies a blocked call's timing. It can clear
 * the Hang_Up preference, and it stops the service once the static count of rule "1" blocks passes
 * two.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.Map;

public class test_it extends Service
{
	 /**
	  * Pause in milliseconds before each probe and before each check of whether music is playing.
	  */
	 long SleepTime=300;
	 String tag=getClass().getName();
	 String result=" ";
	/**
	 * Number of probes that threw; doit logs it once all of them have run.
	 */
	int i=0;
	/**
	 * Loaded from the default preferences in onCreate; calCulateX clears it and the stored
	 * preference together, so the hang-up timing check runs at most once per stored setting.
	 */
	boolean CallHangup=true;
	/**
	 * Set once in onCreate if music was already playing, as the baseline for later music checks.
	 */
	boolean BeforeMusicIsOn=false;
	boolean AfterMusicIsOn_0=false;
	boolean AfterMusicIsOn_1=false;
	/**
	 * Delays doit() by 200 ms after onCreate; its callbacks come back on the thread that created
	 * the service, and doit() then runs on a thread of its own.
	 */
	CountDownTimer cdt=new CountDownTimer(200, 200) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish()
			{
				// The probes sleep about two seconds in all, which would freeze the main thread.
				new Thread("test_it") { public void run() { doit(); } }.start();
			};
		};
	AudioManager manager;
	SharedPreferences settings;
	@Override
	public android.os.IBinder onBind(android.content.Intent intent)
	{
		return null;
	}
	public void onCreate()
	{
		super.onCreate();
		
		
		settings = getSharedPreferences("CBX", MODE_PRIVATE);
		 // Hang_Up is read from the default preferences, not from "CBX", and calCulateX writes it
		 // back to the same place.
		 CallHangup=android.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Hang_Up", true);
		 boolean isTestDone=settings.getBoolean("isTestDone", false);
		 TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		 // The listener is registered before the isTestDone check, so it is live even when the
		 // service is about to stop; onDestroy removes it.
		 tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE); 
		 manager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		 if(manager.isMusicActive())
		 {
			 BeforeMusicIsOn=true;
		 }
		 if(isTestDone==false)
		 {
			 // Cancelling before starting makes the 200 ms delay count from this call.
			 cdt.cancel();
			 cdt.start();
		 }
		 else
		 {
			 stopSelf();
		 }
	}
	void doit()
	{
			// The probes run in this fixed order and each catches its own exceptions, so one
			// failing probe does not skip the ones after it.
			try {
				t0();
				t1();
				t2();
				t3();
				t4();
				t5();
				
				Log.i(tag, "0x->"+i);
				SharedPreferences.Editor settingsEditor=settings.edit();
				// The done flag is written only after every probe has returned, so an exception
				// before this point leaves it false and the probes run again on the next onCreate.
				settingsEditor.putBoolean("isTestDone", true);
				settingsEditor.commit();
				// When the contact load ended first, blocking starts here, as mainpage starts it otherwise.
				if(CoreData.ServiceEnabled && !settings.getBoolean("newUser", true))
					startService(new Intent(this, receiverService.class).setAction("xyz"));
				EasyTracker.getInstance().setContext(getApplicationContext());
				EasyTracker.getTracker().sendEvent("user", "test", "data", 0L);
				// After a pause, records whether music is now playing, which the headset-hook
				// presses of t4 and t5 may have started.
				Thread.sleep(SleepTime);
				if(manager.isMusicActive())
				{
					AfterMusicIsOn_0=true;
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}		
	}
	void t0()
	{
		// Stays true unless the sleep or the b2 call throws; the result is saved as "isTest_0" and
		// in CoreData.t0.
		boolean flg=true;
		try
		{
			Thread.sleep(SleepTime);
			Log.i(tag, "t0");
			b2.silenceRinger(this);
			
		}
		catch(Exception ex)
		{
			Log.i(tag, "t0x");
			result=result+"t1 ";
			i++;
			flg=false;
		}
		SharedPreferences.Editor se=settings.edit();
		se.putBoolean("isTest_0", flg);
		se.commit();
		CoreData.t0=flg;
		
	}
	void t1()
	{
		boolean flg=true;
		try
		{
			Thread.sleep(SleepTime);
			Log.i(tag, "t1");
			// Same pattern as t0, saved as "isTest_1" and CoreData.t1.
			b2.answerRingingCall(this);
		
		}
		catch(Exception ex)
		{
			Log.i(tag, "t1x");
			i++;
			flg=false;
		}
		SharedPreferences.Editor se=settings.edit();
		se.putBoolean("isTest_1", flg);
		se.commit();
		CoreData.t1=flg;
	}
	void t2()
	{
		boolean flg=true;
		try
		{
			Thread.sleep(SleepTime);
			Log.i(tag, "t2");
			// Same pattern, saved as "isTest_2" and CoreData.t2.
			b2.endCall(this);
		
		}
		catch(Exception ex)
		{
			Log.i(tag, "t2x");
			i++;
			flg=false;
		}
		SharedPreferences.Editor se=settings.edit();
		se.putBoolean("isTest_2", flg);
		se.commit();
		CoreData.t2=flg;		
	}
	void t3()
	{
		boolean flg=true;
		boolean TriggerHeadSet=false;
		try
		{
			Thread.sleep(SleepTime);
			Log.i(tag, "t3");
			AudioManager locAmgr=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        	// The unplug broadcast is sent only when no wired or A2DP headset is reported, so a
        	// real headset's state is not contradicted.
        	if(locAmgr.isWiredHeadsetOn()==false && locAmgr.isBluetoothA2dpOn()==false)
        	{
        		TriggerHeadSet=true;
        	}
        	
			Intent headsetIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headsetIntent.putExtra("state", 1);
			sendOrderedBroadcast(headsetIntent, null);
			if(TriggerHeadSet)
			{
				Thread.sleep(300);
				headsetIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
				headsetIntent.putExtra("state", 0);
				sendOrderedBroadcast(headsetIntent, null);
			}
			
			
		}
		catch(Exception ex)
		{
			Log.i(tag, "t3x");
			i++;
			flg=false;
		}
		SharedPreferences.Editor se=settings.edit();
		se.putBoolean("isTest_3", flg);
		se.commit();
		CoreData.t3=flg;		
	}	
	
	/**
	 * Presses the headset hook twice through t4 and compares music activity before and after. A
	 * change away from playing sets txM_on and a change away from silence sets txM_off. With no
	 * change it sends STOP or PLAY and presses again. Example: silent at start and silent after
	 * the first press sends PLAY; if music then plays, AfterMusicIsOn_1 differs from
	 * AfterMusicIsOn_0 and txM_on is set. musicAdjustment(false, true) then sends STOP.
	 */
	void t4x()
	{
		try
		{
			t4();
			Thread.sleep(SleepTime);
			if(manager.isMusicActive())
			{
				AfterMusicIsOn_0=true;
			}
			if(BeforeMusicIsOn!=AfterMusicIsOn_0)
			{
				if(BeforeMusicIsOn)
				{
					SharedPreferences.Editor se=settings.edit();
					se.putBoolean("txM_on", true);
					se.commit();
					CoreData.txM_on=true;
				}
				else
				{
					SharedPreferences.Editor se=settings.edit();
					se.putBoolean("txM_off", true);
					se.commit();
					CoreData.txM_off=true;
				}
			}
			else
			{
				if(BeforeMusicIsOn)
				{
				    t6(KeyEvent.KEYCODE_MEDIA_STOP);
				}
				else
				{
					t6(KeyEvent.KEYCODE_MEDIA_PLAY);
				}
				
			}
			t4();
			Thread.sleep(SleepTime);
			if(manager.isMusicActive())
			{
				AfterMusicIsOn_1=true;
			}
			if(AfterMusicIsOn_1!=AfterMusicIsOn_0)
			{
				if(BeforeMusicIsOn==false)
				{
					SharedPreferences.Editor se=settings.edit();
					se.putBoolean("txM_on", true);
					se.commit();
					CoreData.txM_on=true;
				}
				else
				{
					SharedPreferences.Editor se=settings.edit();
					se.putBoolean("txM_off", true);
					se.commit();
					CoreData.txM_off=true;
				}
			}		
		    
			musicAdjustment(BeforeMusicIsOn, AfterMusicIsOn_1);
				
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Sends PLAY when music was on at the start but is off now, STOP for the reverse, and nothing
	 * when the two flags agree.
	 */
	void musicAdjustment(boolean btflg,boolean aftflg)
	{
		
		Log.i(tag, "musicAdjustment "+btflg+" "+aftflg);
		if(btflg!=aftflg)
		{
			if(btflg)
			{
				t6(KeyEvent.KEYCODE_MEDIA_PLAY);
			}
			else
			{
				t6(KeyEvent.KEYCODE_MEDIA_STOP);
			}
		}
	}
	void t4x2()
	{
		
		
	}
	/**
	 * Sends two down/up pairs of the headset-hook key 200 ms apart; it fails only if the sleep or
	 * a broadcast throws.
	 */
	void t4()
	{
		boolean flg=true;
		try
		{
			Thread.sleep(SleepTime);
			Log.i(tag, "t4");
			 Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			 KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_HEADSETHOOK);
			 downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
			 sendOrderedBroadcast(downIntent, null);
			 
			 Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			 KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK);
			 upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
			 sendOrderedBroadcast(upIntent, null);
			 Thread.sleep(200);
			 //2Nd Time
			 downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			 downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_HEADSETHOOK);
			 downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
			 sendOrderedBroadcast(downIntent, null);
			 upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			 upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK);
			 upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
			 sendOrderedBroadcast(upIntent, null);
			
		}
		catch(Exception ex)
		{
			Log.i(tag, "t4x");
			i++;
			flg=false;
		}
		SharedPreferences.Editor se=settings.edit();
		se.putBoolean("isTest_4", flg);
		se.commit();
		CoreData.t4=flg;
		
	}
	/**
	 * Enabling sends a plug broadcast only when no real headset is reported and records that in
	 * togHeadSet_flg. Disabling sends the unplug only when that flag is set, then clears it, so
	 * each unplug matches a faked plug.
	 */
	private void togHeadSet_4X_final(boolean enable) throws Exception
	{
		try
		{
			if(enable)
			{
				AudioManager locAmgr=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
	        	if(locAmgr.isWiredHeadsetOn()==false && locAmgr.isBluetoothA2dpOn()==false)
	        	{
	        		togHeadSet_flg=true;
					Intent headsetIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
					headsetIntent.putExtra("state", 1);
					sendOrderedBroadcast(headsetIntent, null);
					
				 }
	
			}
			else
			{
				if(togHeadSet_flg)
				{
					Intent headsetIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
					headsetIntent.putExtra("state", 0);
					sendOrderedBroadcast(headsetIntent, null);
					togHeadSet_flg=false;
					
				}
			}
		}catch(Exception ex)
		{
			throw ex;
		}
		
	}
	
	void t5()
	{
		boolean flg=true;
		try
		{
			Thread.sleep(SleepTime);
			Log.i(tag, "t5");
			// Works like t4, but the presses happen between a faked plug and unplug and are 1000
			// ms apart.
			togHeadSet_4X_final(true);
			Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_HEADSETHOOK);
			downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
			sendOrderedBroadcast(downIntent, null);
			 
			Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK);
			upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
			sendOrderedBroadcast(upIntent, null);
			Thread.sleep(1000);
			 //2Nd Time
			 downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			 downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_HEADSETHOOK);
			 downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
			 sendOrderedBroadcast(downIntent, null);
			 upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			 upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK);
			 upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
			 sendOrderedBroadcast(upIntent, null);	
		    togHeadSet_4X_final(false);
		   
		}
		catch(Exception ex)
		{
			Log.i(tag, "t5x");
			i++;
			flg=false;
		}
		SharedPreferences.Editor se=settings.edit();
		se.putBoolean("isTest_5", flg);
		se.commit();
		CoreData.t5=flg;		
	}	
	
	/**
	 * Sends a down event, waits 200 ms, then sends an up event for the given key code; failures
	 * are only logged, not recorded.
	 */
	void t6(int btNuber)
	{		
			try
			{
				Log.i(tag, "t6 "+btNuber);
				Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, btNuber);
				downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
				sendOrderedBroadcast(downIntent, null);
				Thread.sleep(200);
				 
				
				Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, btNuber);
				upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
				sendOrderedBroadcast(upIntent, null);
			}
			catch(Exception ex)
			{
				Log.i(tag, "t4x");
				btNuber++;
				
			}
		
		
	}		
	
	public void onDestroy()
    {
		((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		cdt.cancel();
		cdtx.cancel();
		super.onDestroy();
		Log.i(tag, "test_DONE");
    }

	
	 long iTime=0;//InitTime
	 long cpTimeA=0;//Call Hangup Time
	 long ceTimeA=0; //Call End Time
	
	/**
	 * Called on ringing. It zeroes the off-hook and idle times and clears CoreData.callBlocked, so
	 * a flag or timestamp from an earlier call is not evaluated with this one.
	 */
	void initTime()
	{
				iTime=System.currentTimeMillis();
				cpTimeA=0;
				ceTimeA=0;
				CoreData.callBlocked=false;
	}
	void setCallHangUpTimeA()
	{
				cpTimeA=System.currentTimeMillis();
	}
	void setCallEndTimeA()
	{
				ceTimeA=System.currentTimeMillis();		
	}
	PhoneStateListener callStateListener = new PhoneStateListener() 
    {
    	public void onCallStateChanged(int state, String incomingNumber) 
    	{
    		try
    		{
	    		if(state==TelephonyManager.CALL_STATE_RINGING)
	    		{
	    			initTime();
	    		}
	    		else if(state==TelephonyManager.CALL_STATE_OFFHOOK)
	    		{
	    			setCallHangUpTimeA();
	    		}
	    		else if(state==TelephonyManager.CALL_STATE_IDLE)
	    		{
	    			setCallEndTimeA();
	    			// Evaluate the call timings a few seconds after the call ends
	    			cdtx.cancel();
	    			cdtx.start();
	    			
    			}
    		}
    		catch(Exception ex)
    		{
    			
    		}
    		
    	}
		
    };    
    CountDownTimer cdtx= new CountDownTimer(3000, 3000) {
		public void onTick(long millisUntilFinished) {}
		public void onFinish()
		{
			// Evaluates only calls that other code marked as blocked, then clears the flag so each
			// call is counted once.
			if(CoreData.callBlocked)
			{
				calCulateX();
				CoreData.callBlocked=false;
			}
		};
	};
    /**
     * Static, so the count carries across instances of this service for as long as the process
     * lives.
     */
    static int callBlockCount=0;
	boolean togHeadSet_flg=false;
    void calCulateX()
    {
    	System.currentTimeMillis();
    	// Durations are in tenths of a second: ring to idle, ring to off-hook, and off-hook to
    	// idle. Example: ringing at 0 ms, off-hook at 5200 ms and idle at 6000 ms give tpt 60, tht
    	// 52 and tet 8.
    	int tpt=(int) ((ceTimeA-iTime)/100);
    	int tht=(int) ((cpTimeA-iTime)/100);
    	int tet=(int) ((ceTimeA-cpTimeA)/100);
    	Map<String, String> cv = new HashMap<String, String>();
    	if(CoreData.ruleUsed.compareTo("1")==0)
		   {
			   callBlockCount++;
		   }
    	
		// The window 45 < value < 650 accepts 4600 to 64999 ms after the integer division by 100;
		// in the example only tht falls inside it, so tx1 is set.
		if(CoreData.ruleUsed.compareTo("1")==0 && tpt>45 && tpt<650)
		{
			if(CallHangup)
			{
				if(tht>45 && tht<650)
				{
					//Timing is of HangUp
					CoreData.tx1=true;
					SharedPreferences.Editor se=settings.edit();
					se.putBoolean("isTest_tx1",true);
					se.commit();
					cv.put("thtx",""+tht);
				}
				else if(tet>45 && tet<650)
				{
					CoreData.tx2=true;
					SharedPreferences.Editor se=settings.edit();
					se.putBoolean("isTest_tx2",true);
					se.commit();
					cv.put("cetx",""+tet);
				}

				cv.put("tht",""+tht);
				cv.put("cet",""+tet);
				cv.put("BMode","Hangup");
				SharedPreferences.Editor se=android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit();
	    		se.putBoolean("Hang_Up", false);
	    		se.commit();
				// Every rule "1" call in the window clears Hang_Up, so later blocks take the
				// EndCall branch.
				CallHangup=false;
			}
			else
			{
				//Checking Endcall timing
				if(tpt>45 && tpt<650)
				{	
					CoreData.tx2=true;
					SharedPreferences.Editor se=settings.edit();
		    		se.putBoolean("isTest_tx2",true);
		    		se.commit();
				}
				cv.put("BMode","EndCall");
			}
			
		}
		cv.put("tpt",""+tpt);
		cv.put("rule",""+CoreData.ruleUsed);
		cv.put("BFun",""+CoreData.BlockFunction);
		cv.put("BFun2",""+CoreData.BlockFunction2);
		
		cv.put("sdk",""+Build.VERSION.SDK_INT);
		// Stops the service on the third rule "1" block, counted since the process started.
		if(callBlockCount>2)
		{
			stopSelf();
		}	
    }
  }
