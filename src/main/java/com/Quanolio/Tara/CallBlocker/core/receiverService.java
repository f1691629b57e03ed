/*
 * Runs in the background, watches incoming calls and SMS, finds a BlockRule for each sender and
 * acts on it by muting the ringer, ending or answering-then-ending a call, or dropping an SMS,
 * then logs, notifies and can send an automatic SMS reply. callStateListener drives calls: RINGING
 * looks up the rule and passes it to apply_rule_4X_final, OFFHOOK after a self-answer starts a
 * short timer that ends the call, and IDLE hands the rule to idleState. The listeners, receivers
 * and timers share their state through fields, chiefly blockRule, volume, offhook, Kill and the
 * silence flags. onCreate loads these from preferences, and onChangePref and volReceiver keep them
 * current. Call and SMS listening are registered only when the stored "newUser" flag is false, and
 * onDestroy tests the same field before unregistering.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.ADV.Ext.LocName;
import com.Quanolio.Tara.CallBlocker.ADV.Int.LLocation;
import com.Quanolio.Tara.CallBlocker.ADV.Int.eveManSer;
import com.Quanolio.Tara.CallBlocker.ADV.Int.getGPSinterface;
import com.Quanolio.Tara.CallBlocker.ADV.Int.getNWloc;
import com.Quanolio.Tara.CallBlocker.CBX.blockedLog;
import com.Quanolio.Tara.CallBlocker.CBXEngin.BlockRule;
import com.Quanolio.Tara.CallBlocker.CBXEngin.RuleFinder;
import com.Quanolio.Tara.CallBlocker.SuperPrivate.SmsUtils;
import com.Quanolio.Tara.CallBlocker.SuperPrivate.callLogUtils;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class receiverService extends Service
{
	
	//VAR
       	private static final int 	NOTIFY_ID	=	1111;
       	/**
       	 * Static flags shared by every listener and timer. sensor_silent is true while
       	 * accelListener has muted the ringer for a face-down device. silentByRule is set by
       	 * apply_rule_4X_final for rule 2. silentByQuanolio is true while this service has muted
       	 * the ringer, and stays true for 3 s after silent_off; it gates unmuting on IDLE and stops
       	 * volReceiver from recording ringer-mode changes.
       	 */
       	static boolean callHandlerOn=false,sensor_silent=false,silentByRule=false,silentByQuanolio=false,fristRun=true, Blocked = false;
       	/**
       	 * When true, onDestroy broadcasts reciverServiceOnStop. onStart sets it to true on every
       	 * start and clears it only on the new-user path that schedules a stop in 5 s.
       	 */
       	public static boolean sendRestart=true;
       	/**
       	 * Overwritten by every call-state callback, including IDLE, so it holds the number of the
       	 * latest callback and not necessarily that of the caller being handled.
       	 */
       	public static String PhNo="";
       	                  
	/**
	 * The rule for the most recent caller or SMS sender. Both callStateListener and smsReceiver
	 * assign it, and idleState, SpCallLogTimer and notifyUser read whichever value was assigned
	 * last.
	 */
	BlockRule			blockRule ;
	/**
	 * The number sendLiveMsg replies to. autoSmsResponder sets it before starting the location
	 * lookup, because the reply is sent later from the location callback.
	 */
	String LiveCaller;
	AudioManager audioManager ;
	NotificationManager notificationManager;
	SharedPreferences prefs;
	ContentResolver contentResolver;
	SensorManager sensor;
	SharedPreferences settings;
	String strFrom;
	private TelephonyManager telephonyManager;
	ITelephony telephony;
	
	
	String    slogan="JAY MAA TARA";
	long EocTime,ceTimeC,ceTimeA,cpTimeC,cpTimeA,iTime=0;
	String tag = "recSer";
	String contactId="";
	boolean PrivateCaller=false;
	
    	/**
    	 * The action smsReceiver compares against before it reads any PDUs.
    	 */
    	String Action= "android.provider.Telephony.SMS_RECEIVED";
    	
    	/**
    	 * Action broadcast from onDestroy when sendRestart is true.
    	 */
    	String reciverServiceOnStop = "Quanolio.tara.callBlocker.serviceOnStop";
    	
    	/**
    	 * smsState gets its priority in onCreate before it is registered, so smsReceiver comes
    	 * early in the ordered SMS broadcast and its abortBroadcast can stop delivery to
    	 * lower-priority receivers. volState delivers ringer-mode changes to volReceiver.
    	 */
    	IntentFilter 
        callState=new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED), 
        smsState=new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
        volState=new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        
        String TAG = "ReciverService";
    	
       
        /**
         * volume is the last known ringer level: 0 for silent mode, 1 for vibrate, and the
         * STREAM_RING volume read 10 s after a switch to normal mode. Wherever it is 0, muting is
         * skipped. blockedCallNotification is the repeat count notifyUser waits for, parsed from a
         * string preference that defaults to "4".
         */
        int volume=6,blockedCallNotification=0;
    	/**
    	 * offhook is true while a call this service did not end itself is in progress. While it is
    	 * set, onCallStateChanged handles only IDLE, so a second caller ringing during a
    	 * conversation gets no rule lookup.
    	 */
    	boolean notify = false,
    	deleteCallLog=true,
    	offhook=false;
    	String IMEI="";
    	int SdkVar=0;
    	boolean highVer2=false,highVer3=false;
    	boolean expire =false,newUser=true;
    	long unknownFristId = 5000001L;
    	
    	/**
    	 * Feature switches mirrored from the default shared preferences. onCreate loads them and
    	 * onChangePref updates them one key at a time.
    	 */
    	boolean 
    	MuteFirstRing=true,
    	CallHangup=false, 
    	Music_Off=false,
    	BlockPrivateCaller=true,
    	AutoSmsResponder=true;
    	
    	
    	/**
    	 * Kill is set just before or after the service answers a call in order to end it. The next
    	 * OFFHOOK then starts cdtHangUpDealay instead of marking a conversation. Honeycomb is true
    	 * on SDK 9 to 13, where silent_on and silent_off use headset-plug broadcasts instead of
    	 * muting the ring stream.
    	 */
    	boolean Kill =false,Ringing=false,OFFHOOK=false,Honeycomb=false;
    	
    	// Count Down Timers
    	
    	CountDownTimer SpCallLogTimer = new CountDownTimer(2500, 2500) 
    	{         
    		public void onTick(long millisUntilFinished) 
    		{}         
    		
    		public void onFinish() 
    		{
    			callLogUtils cu = new callLogUtils(getApplicationContext(),blockRule.cid);
    			cu.HideCall();
    		}
    	};
    	
    	/**
    	 * idleState starts this timer, so the delete runs 1.5 s after the call ends.
    	 * DeleteLastCall then removes whichever call-log entry is newest at that moment.
    	 */
    	CountDownTimer CallLogDeleteTimer = new CountDownTimer(1500, 1500) 
    	{    
    		public void onTick(long millisUntilFinished) 
    		{}         
    		
    		public void onFinish() 
    		{
    			DeleteLastCall();
    		}
    	};
    	
    	
    	/**
    	 * Stops the service one hour after start() is called on it.
    	 */
    	CountDownTimer HrSelfStopTimer = new CountDownTimer(60*60*1000, 60*60*1000) 
    	{     
    		public void onTick(long millisUntilFinished)
    		{}
    		
    		public void onFinish() 
    		{
    			stopSelf();
    		}
    	};
    	
    	
    	
    	/**
    	 * Stops the service 5 s after start(). Each caller cancels it before starting it, so a
    	 * repeated trigger pushes the stop back instead of running two countdowns.
    	 */
    	CountDownTimer SelfStopTimer = new CountDownTimer(5000, 5000) 
    	{  
    		public void onTick(long millisUntilFinished)
    		{}
    		
    		public void onFinish() 
    		{
    			stopSelf();
    		}
    	};
    	
    	
    	CountDownTimer StartStatReport = new CountDownTimer(3000, 3000) 
    	{        
    		public void onTick(long millisUntilFinished) 
    		{}         
    		
    		public void onFinish() 
    		{}
    	};
    	

    	// Preferences Changed
        
        SharedPreferences.OnSharedPreferenceChangeListener onChangePref= new SharedPreferences.OnSharedPreferenceChangeListener() 
    	{		
    		// Applies a single changed key to the matching field or registration. Keys not listed
    		// are ignored, so a new preference has no effect on the running service until a branch
    		// is added here or it is read in onCreate.
    		@Override
    		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) 
    		{				
    			try
    			{
    				// Registers or unregisters the accelerometer listener at once, so the switch
    				// takes effect without restarting the service.
    				if(key.compareTo("Face_Down_Silent") == 0)
        			{
        				boolean isTrue = sharedPreferences.getBoolean("Face_Down_Silent", false);
        				
        				if(isTrue==false)
        					sensor.unregisterListener(accelListener);
        				else
        					sensor.registerListener(accelListener, SensorManager.SENSOR_ACCELEROMETER,
        							SensorManager.SENSOR_DELAY_NORMAL);
        			}
        			
        			else if(key.compareTo("Notify_Enable") == 0)
        			{
        				// The threshold is reread here because onCreate parses it only when
        				// notifications are already enabled. Without this, enabling them later
        				// would leave blockedCallNotification at 0.
        				notify= sharedPreferences.getBoolean("Notify_Enable", true);
        				// Integer.parseInt throws on a non-numeric string. The catch below then
        				// keeps the earlier threshold.
        				blockedCallNotification = Integer.parseInt(sharedPreferences.getString("Blocked_call_Notification", "4"));
        			}
        			
        			else if(key.compareTo("Blocked_call_Notification") == 0)
        			{
        				blockedCallNotification = Integer.parseInt(sharedPreferences.getString("Blocked_call_Notification", "4"));
        			}
        			
        			else if(key.compareTo("Avoid_Low_Memory_Termination") == 0)
        			{
        				// Switches foreground mode: setNotify makes the service foreground with an
        				// ongoing notification, and clearNotification removes it.
        				boolean isTrue = sharedPreferences.getBoolean("Avoid_Low_Memory_Termination", false);
        				
        				if(isTrue==false)
        					clearNotification();
        				else
        					setNotify();

        			}
        			
        			else if(key.compareTo("Mute_First_Ring") == 0)
        			{
        				MuteFirstRing = sharedPreferences.getBoolean("Mute_First_Ring", false);
        			}
        			
        			else if(key.compareTo("Delete_callLog") == 0)
        			{	deleteCallLog = sharedPreferences.getBoolean("Delete_callLog", true);			}
        			
        			else if(key.compareTo("Auto_Sms_Responder") == 0)
        			{	AutoSmsResponder = sharedPreferences.getBoolean("Auto_Sms_Responder", true);			}
        			
        			else if(key.compareTo("Hang_Up") == 0)
        			{  CallHangup = sharedPreferences.getBoolean("Hang_Up", CoreData.deafultBlocking_Hangup); }
        			
        			else if(key.compareTo("Music_Off") == 0)
        			{Music_Off = sharedPreferences.getBoolean("Music_Off", false); }
        			
        			else if(key.compareTo("Private_Call") == 0)
        			{BlockPrivateCaller = sharedPreferences.getBoolean("Private_Call", true); }
    			}
    			catch (Exception e) 
    			{
    				// Any failure, a bad number string included, is printed and the fields keep
    				// the values they had before this key changed.
    				e.printStackTrace();
    			}    			 
    		}
    	};
    	
    	
    	/*************************************************************
    	*************************************************************
    	******************* Call Handler ***************************
    	*************************************************************
    	*************************************************************/
    	
    	// 1> phone State Listener
    	/**
    	 * Takes actions on CALL state changed
    	 * state  OFFHOOK
    	 * state  RINGING
    	 * state  IDLE
    	 */
    PhoneStateListener callStateListener = new PhoneStateListener()
    	{
    		// Called for every call-state change. The branch taken depends on offhook: a call the
    		// user is talking on only reacts to IDLE, while the other states drive rule lookup,
    		// self-answer completion and post-call handling.
    		public void onCallStateChanged(int state, String phoneNr)
    		{
    				PhNo = phoneNr;
            	    
        	    try
        	    {
        	    	if(!offhook)
        	    	{
        	    		// RINGING clears Kill left over from an earlier call, so only a
        	    		// self-answer made for this call can trigger the delayed end.
        	    		if(state == TelephonyManager.CALL_STATE_RINGING)
                		{
        	    			Kill = false;
        	    			
                			// Pre-mutes the first ring before the rule is known, skipped when the
                			// ringer is already silent or face-down mute is active. For a rule 0
                			// caller apply_rule_4X_final unmutes it again straight away.
                			if(volume != 0 && sensor_silent == false && MuteFirstRing)
                				silent_on();
                				            	           
                            // 1> extract the caller phone number 
                            try
                            {
                            	// A null number skips the lookup entirely. blockRule keeps its
                            	// earlier value and the ringer stays as the pre-mute left it.
                            	if(PhNo!= null)
                            	{
                            	// A number PriveteNumber.isPrivate accepts gets a new rule with
                            	// isUnknown set and rule 1. idleState then logs it through
                            	// BlockedcallLog2, which stores it under the "Private Call" label
                            	// because PrivateCaller is true.
                            	if(BlockPrivateCaller && PriveteNumber.isPrivate(PhNo)) // private number
                            	{
                            		blockRule = new BlockRule(); blockRule.isUnknown = true;
                            		blockRule.PhN = PhNo;
                            		
                            		PrivateCaller = true;
                            		
                            		if(BlockPrivateCaller)
                            			blockRule.rule = 1;
										else
											blockRule.rule = 0;
									apply_rule_4X_final();
                            	}
                            	else
                            	{
                            		PrivateCaller = false;
                            		
                            		// 2> Execute the rule
                            		dbhelp db = new dbhelp();
                            		// RuleFinder.Find resolves the rule from the database. The
                            		// helper is closed before the rule is applied, so
                            		// apply_rule_4X_final has no open database here.
                            		blockRule = RuleFinder.Find(db,PhNo);
                            		if(blockRule != null && blockRule.vipRule) blockRule.rule = 0; // a VIP call rings as under rule 0
                            		db.close();
                            		apply_rule_4X_final();
                            	}
                            	}
                            }
                            catch (Exception e)
                            {    e.printStackTrace();
                            		// Any failure in the lookup falls back to rule 0.
                            		// apply_rule_4X_final then unmutes a pre-muted ringer and the
                            		// call rings normally.
                            		blockRule = new BlockRule(); blockRule.rule = 0;
                            		apply_rule_4X_final();
                            }
                        }
        	    		else if(state == TelephonyManager.CALL_STATE_OFFHOOK)
                		{
        	    			// With Kill set, this OFFHOOK comes from the service's own answer.
        	    			// Kill is cleared and the 150 ms timer is restarted to end the call,
        	    			// and offhook stays false so the following IDLE goes through idleState
        	    			// as a blocked call.
        	    			if(Kill){ Kill = false; cdtHangUpDealay.cancel(); cdtHangUpDealay.start();}
        	    			else
								offhook=true;
                		}
                		else if(state == TelephonyManager.CALL_STATE_IDLE)
                		{                    
                    		// IDLE resets both flags so the next call starts clean.
                    		offhook=false; 
                    		Kill = false;
                    		// Unmutes only when this service muted the ringer and neither silent
                    		// mode nor face-down mute wants it silent. Otherwise the mute is left
                    		// for those to manage.
                    		if(silentByQuanolio )
							if(volume != 0 && sensor_silent == false)
								silent_off();
                    		
                    		idleState(blockRule != null ? blockRule.PhN : phoneNr); // the IDLE callback carries no number
                    		System.gc();
                		}
        	    		
        	    	}
                	else // offhook
                	{
                		// IDLE after a real conversation only restores the ringer and hides spRule
                		// calls. idleState is not called here, so an answered call is never
                		// logged, notified or answered by SMS.
                		if(state == TelephonyManager.CALL_STATE_IDLE)
                		{                    
                    		offhook=false;  
                    		if(silentByQuanolio)
                			silent_off();
                    		
                    		
                    		if(blockRule != null && blockRule.spRule)
                			{
                				// Cancelling first restarts the 2.5 s delay if a hide was already
                				// pending.
                				SpCallLogTimer.cancel();
                				SpCallLogTimer.start();
                			}
                    		
                    		System.gc();
                		}
                	} 
        	    } catch (Exception e) 
        	    {
        	    	// Any exception in this listener stops the
        	    	// service after 5 s.
        	    	SelfStopTimer.cancel();     			
        			SelfStopTimer.start();  
				}
            }    
    		
    	};
    	
    	// 3> Call Delay Timer
    	/**
    	 *  short delay before the answered call is ended
    	 */
    	CountDownTimer cdtHangUpDealay = new CountDownTimer(150, 150) 
    	{         
    		public void onTick(long millisUntilFinished) 
    		{}         
    		
    		public void onFinish()
    		{
    			EndCall_4X_final(true);
    		}
    	};
    	
    	// 4> SMS Receiver
    	private BroadcastReceiver smsReceiver = new BroadcastReceiver()
    	{
    		public void onReceive(Context context, Intent intent)
        	{            	
    			try
    			{
    				// Each PDU is handled as a separate message, so a multipart SMS from a blocked
    				// sender gives one log entry and one counter increment per part. A missing
    				// "pdus" extra throws and is caught below.
    				if(intent.getAction().equals(Action))
                	{
        				Bundle bundle = intent.getExtras();
        				if (bundle != null)
        				{     
                			Object[] pdus = (Object[]) bundle.get("pdus");
                			// One database helper serves every PDU in the bundle and is closed
                			// after the loop.
                			dbhelp db = new dbhelp();

                
                			for (int i = 0; i < pdus.length; i++)
                			{             	  
                				SmsMessage sms = SmsMessage.createFromPdu((byte[])pdus[i]);
                				strFrom = sms.getDisplayOriginatingAddress();
					            String msg = sms.getMessageBody();               
					           
					            
					            // For a private sender the message is dropped and logged only when
					            // BlockPrivateCaller is on. Otherwise it passes on to other
					            // receivers untouched.
					            if(PriveteNumber.isPrivate(strFrom))
					            {
									if(BlockPrivateCaller)
									{
										blockRule = new BlockRule(); blockRule.isUnknown = true;
	                            		
	                            		PrivateCaller = true;
	                            		// abortBroadcast stops this ordered broadcast, so
	                            		// receivers with lower priority, including the normal
	                            		// inbox, do not get the message.
	                            		abortBroadcast();
								    	BlockedcallLog2(strFrom,"0" ,msg);
								    	LiveLogStatus(true);
									}
									
					            }
					            else
					            {
					            		PrivateCaller = false;
					            		// spRule is tested before smsRule. A matching message is
					            		// dropped from normal delivery and handed to
					            		// SmsUtils.writeSMStoDB with the shared helper and the
					            		// contact id.
					            		blockRule = RuleFinder.Find(db,strFrom);
					            		
					            		 if(blockRule.spRule)
							            {
							            	abortBroadcast();
							            	SmsUtils su = new SmsUtils(db, getApplicationContext(), blockRule.cid);
							            	su.writeSMStoDB(sms, strFrom);
							            	LiveLogStatus(true);
							            }
							            else if(blockRule.smsRule && !blockRule.vipRule )
							            {
								    		 abortBroadcast();
								    		 
									    	 if(blockRule.isUnknown) 
	    			            			 {BlockedcallLog2(strFrom,"0" ,msg); }
								    		 else
	    			            			 {BlockedcallLog("" + blockRule.cid,"0" ,msg); }
								    		
								    		 // Counts one more blocked SMS in the "CBX"
								    		 // preferences.
								    		 LiveLogStatus(true);
							            }
					            }
                			}
                			db.close();
                		}
            		}
    			}
    			catch (Exception e) 
    			{ e.printStackTrace(); }
    		}
    	};
    	
    	
    	
    	private BroadcastReceiver volReceiver = new BroadcastReceiver()
    	{
    		public void onReceive(Context context, Intent intent)
        	{ 
    			// Ringer-mode changes that arrive while silentByQuanolio is set, during a service
    			// mute and for 3 s after silent_off, leave volume untouched. This keeps volume at
    			// the user's own setting.
    			if(!silentByQuanolio )
    			{
    				int value = intent.getExtras().getInt(AudioManager.EXTRA_RINGER_MODE);
            		// For normal ringer mode the ring volume
            		// is read 10 s later, and restarting the timer merges quick successive changes
            		// into one read.
            		if(value == AudioManager.RINGER_MODE_SILENT)
            		{
            			 volume=0;
            		}
            		else if(value == AudioManager.RINGER_MODE_VIBRATE)
            		{
                		 volume=1;
            		}
            		else if(value == AudioManager.RINGER_MODE_NORMAL)
            		{
            			volumeRestoreTimer.cancel();
                		volumeRestoreTimer.start(); 
            		}       
    			}	
    			
        	}
    	};
    	
    	/**
    	 * Reads the ring volume once the 10 s delay ends. For example, switching from silent to
    	 * normal at level 5 keeps volume 0 for 10 s and then sets it to 5.
    	 */
    	private CountDownTimer volumeRestoreTimer = new CountDownTimer(10000, 10000)
    	{
    		public void onTick(long millisUntilFinished)
    		{}

    		public void onFinish()
    		{
    			try
    			{
    				volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
    			}
    			catch (Exception e) { e.printStackTrace(); }
    		}
    	};   
    	
    	
    	String LiveLocMsg ="";
    	
    	
    	/**
    	 * Set only when togHeadSet_4X_final(true) announces a headset because none is connected.
    	 * togHeadSet_4X_final(false) sends the unplug only while it is set, so a real headset is
    	 * never reported as removed.
    	 */
    	boolean togHeadSet_flg=false;
    	/**
    	 * silent_off keeps silentByQuanolio set for 3 s. This timer then clears it and unmutes the
    	 * ring stream a second time.
    	 */
    	CountDownTimer timerForSilentFlag = new CountDownTimer(3000, 3000) 
    	{ 
    		public void onTick(long millisUntilFinished)
    		{}

    		public void onFinish()
    		{
    			silentByQuanolio=false;
    			if(audioManager == null)
            		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    			audioManager.setStreamMute(AudioManager.STREAM_RING, false);
    		}
    	};
    	    	
    	CountDownTimer BlockedReport = new CountDownTimer(1200, 1200) 
    	{    	        
    		public void onTick(long millisUntilFinished) 
    		{}         
    		
    		public void onFinish() 
    		{}
    	};
    	
    	
    	CountDownTimer SlientReport = new CountDownTimer(3000, 3000) 
    	{         
    		public void onTick(long millisUntilFinished) 
    		{}         
    		
    		public void onFinish() 
    		{}
    	};
    	
    	
    	/*******************************************************************
        ********************************************************************
        ******************* SENSOR Code ************************************
        ********************************************************************
        ********************************************************************/
    	
        
        /** Sensor listener that mutes the ringer when the device is turned face down **/
    	private final SensorListener accelListener = new SensorListener() 
    	{
    		// Uses values[2] as the tilt axis. A reading above 9.0 mutes once and a reading below
    		// -9.0 unmutes once. For example, 9.5 while not muted turns the mute on, -9.5 while
    		// muted turns it off, and readings in between change nothing. The sensor_silent checks
    		// stop repeated readings from firing again.
    		public void onSensorChanged(int sensor,float[] values) 
        	{  
        		final float x = values[1];
        		final float y = values[2];
        		final float z = values[3];
        		
        		if(y>9.0f && sensor_silent == false  )
        		{
        			sensor_silent = true;
        			 silent_on();
        		}			
        		else if(y < -9.0f && sensor_silent == true )
        		{
        			sensor_silent = false;
        			 silent_off();
        		}     
        	}
        	public void onAccuracyChanged(int sensor, int accuracy){ }
    	};     
        
        
    	/**
    	 * All setup runs only when CoreData.ServiceEnabled is set. Otherwise the service starts
    	 * with no listeners and onStart stops it. The order matters: telephony, receivers and
    	 * audio are set up before preferences are read, because the preference branches can call
    	 * setNotify and register sensors.
    	 */
    	@Override
    	public void onCreate() 
    	{  
    		
    		super.onCreate();
    		if(CoreData.ServiceEnabled)
    		{
    		settings = getSharedPreferences("CBX", MODE_PRIVATE);
			expire = settings.getBoolean("expire", false);
			expire = false;
			newUser = settings.getBoolean("newUser", true);
			
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			
			// onStart rereads newUser into this field, and onDestroy decides from it whether to
			// unregister. The stored flag has to stay the same while the service runs for
			// registration and unregistration to match.
			if(!newUser)
				 telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    		
    		
			 // Build.VERSION.SDK is a string and is parsed here. For example SDK 10 gives highVer2
			 // true, highVer3 false and Honeycomb true.
			 SdkVar = Integer.parseInt(Build.VERSION.SDK);
			 if(SdkVar>4)
		   		 {
		   			 highVer2=true;
		   			 if(SdkVar>15)
		   				 highVer3=true;
		   		 }
			 
			 // The range is 9 to 13 inclusive. The single & evaluates both sides but gives the
			 // same boolean result as &&. SDK 14 therefore uses setStreamMute.
			 if(SdkVar>8 & SdkVar <14)
			 	Honeycomb = true;
			 	else Honeycomb= false;
			 
    		  contentResolver = getApplicationContext().getContentResolver();
    		  
    			 notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    			 
    	        	// Fetches the telephony handle once. The AIDL helpers and the final
    	        	// call-ending methods fetch it again when a call on it fails or it is null.
    	        	connectToTelephonyService();
    		
    	        smsState.setPriority(1024);	
    	        
    	        if(!newUser )
    	        	registerReceiver(smsReceiver, smsState);
    	        
    	        // volReceiver is registered whatever newUser is, matching its unconditional
    	        // unregister in onDestroy.
    	        registerReceiver(volReceiver, volState);
    	        
    	        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        	        
        	        Context context = getApplicationContext();
    	            prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	            prefs.registerOnSharedPreferenceChangeListener(onChangePref);
    	     
    	            // setting variables
    		        sensor= (SensorManager)getSystemService(SENSOR_SERVICE);
    		        // The face-down listener is registered only when the preference is on.
    		        // onDestroy unregisters it either way.
    		        boolean isTrue = prefs.getBoolean("Face_Down_Silent", false);
    		        if(isTrue==true)
    		        	sensor.registerListener(accelListener, 
        	    				SensorManager.SENSOR_ACCELEROMETER,SensorManager.SENSOR_DELAY_NORMAL);
    		        
    		        notify= prefs.getBoolean("Notify_Enable", true);
        			// The threshold is parsed only when notifications are on. Otherwise it stays 0
        			// until onChangePref sets it.
        			if(notify == true)
        				blockedCallNotification = Integer.parseInt(prefs.getString("Blocked_call_Notification", "4"));
        			
        			 
              		isTrue=prefs.getBoolean("Avoid_Low_Memory_Termination", false);
              		if(isTrue==true)
              		{
              			setNotify();
              		}

        			if(prefs.getBoolean("Delete_callLog", true ))
        				deleteCallLog=true;
        			else
        				deleteCallLog=false;
        			
        			SharedPreferences.Editor edt ;

        		      				
        			// Mute_First_Ring and Hang_Up are written back with the value just read, so a
        			// default used because the key was missing is stored explicitly from now on.
        			if(prefs.getBoolean("Mute_First_Ring", true ))
        			{
        				MuteFirstRing=true;
        				edt= prefs.edit();
        				edt.putBoolean("Mute_First_Ring", true);
		      			edt.commit();
		      				} 
        			else
        			{
        				MuteFirstRing=false;
        				edt= prefs.edit();
        				edt.putBoolean("Mute_First_Ring", false);
		      			edt.commit();
		      		}
            			
      					
        			if(prefs.getBoolean("Auto_Sms_Responder", true ))
        				AutoSmsResponder=true;
        			else
        				AutoSmsResponder=false;
        			
        			
        			if(prefs.getBoolean("Hang_Up", CoreData.deafultBlocking_Hangup))
        			{
        				CallHangup=true;
        				edt= prefs.edit();
        				edt.putBoolean("Hang_Up", true);
		      			edt.commit();
		      				}
        			else
        			{
        				CallHangup=false;
        				edt= prefs.edit();
        				edt.putBoolean("Hang_Up", false);
		      			edt.commit();
		      				}
        			
        			Music_Off=prefs.getBoolean("Music_Off", false );
        			
        			BlockPrivateCaller=prefs.getBoolean("Private_Call", true );
        			
        			
    				// LoadTestData may start test_it and call stopSelf, but the rest of onCreate
    				// still runs in the same call.
    				LoadTestData();
    				// Blocking runs from here on, and the enabled tasks with it.
    				if(!newUser && settings.getBoolean("isTestDone", false))
    					eveManSer.start(this);
        		
        		}
        	

    	}
    	
    	
    	
    	/**
    	 * Copies stored results into CoreData unless CoreData.isTestDone is already set. If no
    	 * stored result exists yet, it starts test_it and stops this service. CoreData.isTestDone
    	 * is not set here, so every call repeats the copy until something else sets it.
    	 */
    	void LoadTestData()
    	{
    		
			if(!CoreData.isTestDone)
			{
				if(settings.getBoolean("isTestDone", false))
				{
					CoreData.t0 = settings.getBoolean("isTest_0", false);
		        	CoreData.t1 = settings.getBoolean("isTest_1", false);
		        	CoreData.t2 = settings.getBoolean("isTest_2", false);
		        	CoreData.t3 = settings.getBoolean("isTest_3", false);
		        	CoreData.t4 = settings.getBoolean("isTest_4", false);
		        	CoreData.t5 = settings.getBoolean("isTest_5", false);
		        	
		        	CoreData.tx1 = settings.getBoolean("isTest_tx1", false);
		        	CoreData.tx2 = settings.getBoolean("isTest_tx2", false);
		        	
		        	CoreData.txM_off = settings.getBoolean("txM_off", false);
		        	CoreData.txM_on = settings.getBoolean("txM_on", false);
				}
				else
				{
					startService(new Intent(this,test_it.class));
					stopSelf();
		            
				}
			}
    		
    		
    	}
    	
    	/**
    	 * START_STICKY asks the system to recreate the service after it is killed. The intent is
    	 * then null, getAction in onStart throws, and the catch runs doOnstart.
    	 */
    	@Override
    	public int onStartCommand(Intent intent,int flags,int startId)
    	{
    		onStart(intent, startId);
    		return START_STICKY;
    	}
     	/** Called when service is started. */
    	@Override
    	public void onStart(Intent intent, int startId)
    	{
    		if(!CoreData.ServiceEnabled)
    			stopSelf();
    		else
    		{
    			try 
    			{
    				settings = getSharedPreferences("CBX", MODE_PRIVATE);
    				newUser = settings.getBoolean("newUser", true);
        			sendRestart =true;
        			
        			String action = intent.getAction();
        			
        			// The "xxx" action runs doOnstart for new users only. Any other start while
        			// newUser is set schedules a stop in 5 s and clears sendRestart, so that stop
        			// sends no restart broadcast. Users who are not new need nothing here because
        			// onCreate already did the setup.
        			if(action != null && action.compareTo("xxx") == 0)
        			{
        				if(newUser)
        					doOnstart();
        			}
        			else if(newUser)
        			{
        				SelfStopTimer.cancel();     			
        				SelfStopTimer.start();       
        				sendRestart = false;
        			}
            	}
            	catch (Exception e)
            	{
            		doOnstart();
            	}
    		}
    		
    	}
    	
    	
    	/**
    	 * Opens and closes the database once, constructed with the application context unlike the
    	 * no-argument uses elsewhere. It then starts CallBlockService1 with action "xyz" unless
    	 * contacts are still loading. Any failure schedules a stop in 5 s.
    	 */
    	void doOnstart()
    	{	
    		LoadTestData();
    		
        	try 
        	{
        		// a> Open the Database
        		dbhelp db =  new dbhelp(getApplicationContext());
        		db.close();
        		    	
        		if(!CoreData.Busy_LoadingContact)
        		{
        			Intent intentCBS = new Intent(this,CallBlockService1.class); 
        			intentCBS.setAction("xyz");
        			startService(intentCBS);
        		}
			} 
        	catch (Exception e) 
        	{
    			SelfStopTimer.cancel();     			
    			SelfStopTimer.start();     
    		}
    	}
        
    	/**
    	 * Builds an ongoing notification that opens NotificationPreference, and looks up
    	 * startForeground by reflection. When the method is missing it only posts the
    	 * notification. Any other reflection failure is swallowed and nothing is shown.
    	 */
    	private void setNotify() 
    	{
    		Intent notificationIntent = new Intent(this, NotificationPreference.class);

    		// FLAG_ONE_SHOT lets the PendingIntent be sent only once.
    		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
    		Notification notification = new Notification(R.drawable.c5, "Happy Unwanted Call Blocking ..", System.currentTimeMillis());
    		
    		notification.setLatestEventInfo(this, "Call Blocker X", "Robust Call Blocking ", contentIntent);
    		notification.flags |= Notification.FLAG_ONGOING_EVENT;
    		
    		try 
    		{
    			 Class<?>[] mSetForegroundSignature = new Class[] { int.class, Notification.class };
    			  Method mSetForeground = Service.class.getMethod("startForeground", mSetForegroundSignature);
    			  Object[] mSetForegroundArgs = new Object[2];
    			  mSetForegroundArgs[0] = NOTIFY_ID;
    			  mSetForegroundArgs[1] = notification;

    			  mSetForeground.invoke(this, mSetForegroundArgs);
    		
    		}
    		  catch (NoSuchMethodException e)
    		  {
    		    // Running on an older platform.
    		    notificationManager.notify(NOTIFY_ID, notification);
    		  } 
    		  catch (Exception e) 
    		  {
    		}
    	}
    	 
        /**
         * Only fetches the handle. A failure leaves telephony as it was and is printed.
         */
        private void connectToTelephonyService()
        {
        	try
        	{
        		telephony = Telephony.getInstance(this);
        	}
        	catch (Exception e) 
        	{ e.printStackTrace();	}
        }
                
        /**
         * Fetches the handle again, then silences and ends the call. If either step fails,
         * togHeadSet is tried instead.
         */
        private void connectToTelephonyService2()
        { 
        	try
        	{        		
        		telephony = Telephony.getInstance(this);
                telephony.silenceRinger();
                telephony.endCall();  
        	}
        	catch (Exception e) 
        	{ e.printStackTrace();
        	togHeadSet(); }
        }
                
        /**
         * Like connectToTelephonyService2 without silencing: a fresh handle ends the call, with
         * togHeadSet as the fallback.
         */
        private void connectToTelephonyService2c()
        { 
        	try
        	{        		
        		telephony = Telephony.getInstance(this);
                telephony.endCall();
        	}
        	catch (Exception e) 
        	{ e.printStackTrace();
        	togHeadSet(); }
        }
        
        /**
         * Fetches a fresh handle and only silences the ringer. It has no further fallback.
         */
        private void connectToTelephonyService2a()
        { 
        	try
        	{        		
        		telephony = Telephony.getInstance(this);
                telephony.silenceRinger();
        	}
        	catch (Exception e) {  e.printStackTrace(); }
        }
        
        /**
         * Answers with a fresh handle so the OFFHOOK path can end the call. If that fails it
         * presses the headset hook, and if that also fails it tries endCall. When all three fail,
         * Kill is cleared so a later OFFHOOK counts as a real conversation.
         */
        private void connectToTelephonyService2b()
        { 
        	try
        	{        		
        		telephony = Telephony.getInstance(this);
                telephony.answerRingingCall();
        	}
        	catch (Exception e) 
        	{
        		e.printStackTrace();
        		try 
        		{
        			togPhHeadsetBtn();
				} 
        		catch (Exception e1) 
				{
					e1.printStackTrace();
					try 
					{
						telephony.endCall();
					} 
					catch (Exception e2) 
					{
						e2.printStackTrace();
						Kill=false;
					}				
				}
       }
        }
        
        /**
         * Tries the cached handle first. On failure connectToTelephonyService2 silences and ends
         * the call through a fresh handle.
         */
        private void ignoreCallAidl()
        {
	    	try 
	    	{
	    		telephony.endCall();
				
			} 
	    	catch (Exception e) 
			{
	    		e.printStackTrace();connectToTelephonyService2();
			}
        }
        
        /**
         * Cached handle first, then connectToTelephonyService2c with a fresh handle and the
         * headset fallback.
         */
        private void endCallAidl()
        {
	    	try 
	    	{
	    		telephony.endCall();
				
			} 
	    	catch (Exception e) 
			{
	    		e.printStackTrace();connectToTelephonyService2c();
			}
	    	
        }
        
        /**
         * Cached handle first, then connectToTelephonyService2a.
         */
        private void silentCallAidl()
        {
        	try 
	    	{
	    		telephony.silenceRinger();
				
			} 
	    	catch (Exception e) 
			{
	    		e.printStackTrace();connectToTelephonyService2a();
			}
        }    	
        
        /**
         * Answer-then-end: Kill is set before answering, so the OFFHOOK caused by the answer
         * starts cdtHangUpDealay. If the answer fails, a headset hook press is tried, then
         * connectToTelephonyService2b.
         */
        private void hangupCallAidl() 
        {
	    	try 
	    	{
	    		synchronized (this)
    			{
    				Kill = true;	
    			}
	    	
                telephony.answerRingingCall();
			} 
	    	catch (Exception e) 
			{
	    		e.printStackTrace();
				try 
				{
					togPhHeadsetBtn();
				} 
				catch (Exception e1) 
				{
					e1.printStackTrace();
					connectToTelephonyService2b();
				}
			}
	    }
                
        /**
         * Sends a headset hook press and release as ordered broadcasts that reach only receivers
         * holding CALL_PRIVILEGED. If sending fails, endCall_4x is used.
         */
        private void  togPhHeadsetBtn()
        {
			try
			{
				Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		        KeyEvent   kEvent        = new KeyEvent( KeyEvent.ACTION_DOWN
		                                               , KeyEvent.KEYCODE_HEADSETHOOK );
		        
		        intent.putExtra( Intent.EXTRA_KEY_EVENT
		                       , kEvent );
		        
		        sendOrderedBroadcast( intent
		                            , android.Manifest.permission.CALL_PRIVILEGED );
		        
		        
		        intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		        kEvent        = new KeyEvent( KeyEvent.ACTION_UP
		                                              , KeyEvent.KEYCODE_HEADSETHOOK );
		        
		        intent.putExtra( Intent.EXTRA_KEY_EVENT
		                       , kEvent );
		        
		        sendOrderedBroadcast( intent
		                            , android.Manifest.permission.CALL_PRIVILEGED );
		        
			}
			catch (Exception e)
			{ 
				e.printStackTrace();
				endCall_4x();
			} 
        }
        
        
        
        /**
         * With no wired or A2DP headset present, it announces a headset plug and at once an
         * unplug. With a real headset connected, it presses the hook button instead. If anything
         * throws, it also falls back to the hook press.
         */
        private void  togHeadSet()
        {
        boolean headsetAnnounced = false;
			try
			{
					AudioManager localAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					
					  if ((localAudioManager.isWiredHeadsetOn()) || (localAudioManager.isBluetoothA2dpOn()))
				      {}
				      else
				      { 
					      Intent plugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
					      plugIntent.putExtra("state", 1);
					      sendOrderedBroadcast(plugIntent, null);
					      headsetAnnounced=true;
				      }
					  
					  if(headsetAnnounced)
					  {
						  Intent unplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
						  unplugIntent.putExtra("state", 0);
						  sendOrderedBroadcast(unplugIntent, null);
					  }
					  else
					  {
						  togPhHeadsetBtn();
					  }
			}
			catch (Exception e) 
			{ 
				e.printStackTrace();
				togPhHeadsetBtn();
			}
        }
    	
    	/**
    	 * Queries the whole call log newest first, collects every row id and deletes only the
    	 * first. It returns true when that delete removes a row, and false for an empty log or a
    	 * delete of zero rows.
    	 */
    	public boolean DeleteLastCall() 
    	{
    		 boolean isDeleted = false;
    		 
    		 Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
    		 ArrayList<CallRecord> CallRecordsList = new ArrayList<CallRecord>();
    		 if (cursor.moveToFirst()) 
    		 {
                 while (cursor.isAfterLast() == false) 
                 {
                     // LOAD CALL DETAILS AND ADD TO LIST
                     CallRecord callRecord = LoadCallRecord(cursor);
                     CallRecordsList.add(callRecord);
                     cursor.moveToNext();
                 }          
    		 }	
    		 
    		 int rowsDeleted=0;
    		 if(CallRecordsList.size()>0)
    		 {
    			  rowsDeleted = getContentResolver().delete(CallLog.Calls.CONTENT_URI
                         , "_ID=" + (CallRecordsList.get(0)).row_id , null);
                 if (rowsDeleted > 0) 
                 {
                     isDeleted = true;
                 }
                 else
                 {
                	 isDeleted = false;
                 }
    		 }
    		 
    		 return isDeleted;
    	}
    	
    	/**
    	 * Scans the column names for exactly "_id" and keeps that value as a string. If no column
    	 * matches, row_id stays null and the delete selection becomes "_ID=null".
    	 */
    	private CallRecord LoadCallRecord(Cursor cursor) 
        {
            CallRecord contactData = new CallRecord();
            String[] columnNames = cursor.getColumnNames();

            for (int intLoop = 0; intLoop < columnNames.length; intLoop++) 
            {
                if ("_id".compareTo(columnNames[intLoop])==0) 
                {
                    contactData.row_id = cursor.getString(intLoop);
                }
                
            } // END FOR

            return contactData;
        } // END LoadCallRecord
    	
    	/**
    	 * Holds only the call-log row id that DeleteLastCall deletes by.
    	 */
    	class CallRecord 
        {
            public String row_id;
            
        } // CLASS CallRecord
    	
    	/**
    	 * Returning null means clients cannot bind; the service is used only through start
    	 * commands.
    	 */
    	public IBinder onBind(Intent arg0) 
    	{    		
    		return null;
    	}
    	
    	/**
    	 * Sets the "LiveLogStatus" flag and increments either the SMS or the call counter in the
    	 * "CBX" preferences, for example a stored 4 becomes 5. It needs settings, which onCreate
    	 * or onStart assigns.
    	 */
    	private void LiveLogStatus(boolean sms)
    	{
    		SharedPreferences.Editor editor = settings.edit();
		      editor.putBoolean("LiveLogStatus",true);
		      
		      if (sms)
		      {
			      int smsCount= settings.getInt("LiveLogStatus_sms",0)+1;
			      editor.putInt("LiveLogStatus_sms",smsCount);
		      }
		      else
		      {
			      int callCount= settings.getInt("LiveLogStatus_call",0)+1;
			      editor.putInt("LiveLogStatus_call",callCount);
		      }
		      editor.commit();
		      
    	}
    	
    	/**
    	 * Runs when a call that was not a conversation ends. Rules 1, 2 and 3 count as blocked: it
    	 * updates the CoreData totals, notifies after repeated calls, deletes the call-log entry
    	 * except for rule 3, writes the blocked log, can send the auto reply and counts the call.
    	 * Any other rule only hides spRule calls. A null blockRule does nothing.
    	 */
    	public void idleState(String phoneNr)
    	{   		
    		if(blockRule!=null)
    			try
    			{    				
    				if(blockRule.rule==1 || // block        	                 			
        					blockRule.rule==2 || // silent                		
        					blockRule.rule==3)
        			{   
        				CoreData.callBlocked = true;
            			CoreData.blockCount++;
            			CoreData.ruleUsed = ""+blockRule.rule;
        				
        				try 
        				{
        					if(notify)
        					{
        						notifyUser(phoneNr);
        					}
        					
        					// Rule 3 calls keep their call-log entry. For rules 1 and 2 the timer
        					// deletes the newest entry 1.5 s later.
        					if (deleteCallLog && blockRule.rule != 3)
        					{
        						CallLogDeleteTimer.start();
        					}
        					
        					// An unknown caller is logged by number, a known contact by contact
        					// id, with the rule number as block type and an empty extra.
        					if(blockRule.isUnknown)
            					BlockedcallLog2(phoneNr, ""+blockRule.rule,"" ); 
                			else
                				BlockedcallLog(""+blockRule.cid, ""+blockRule.rule,"" );
        					
        					if(AutoSmsResponder)
        					{
        						autoSmsResponder(phoneNr,""+blockRule.cid);
        					}
        				
                			LiveLogStatus(false);

        				} 
        				catch (Exception e) 
        				{ e.printStackTrace(); }
        				
        				// Write report
        				try 
        				{        					
        					// Collects the block count, rule, SDK level and blocking mode into a
        					// map of strings.
        					Map<String,String> cv = new HashMap<String,String>();
        					cv.put("BCount", ""+CoreData.blockCount);        	  
        					cv.put("rule", ""+CoreData.ruleUsed);
        					cv.put("sdk", ""+Build.VERSION.SDK_INT);
        					if(CallHangup)
        						cv.put("BMode", "Hangup");
        					else cv.put("BMode", "EndCall");
        				} 
        				catch (Exception e1) 
        				{ e1.printStackTrace(); }
        			}
        			else
        			{
        				if(blockRule.spRule)
        				{
        					SpCallLogTimer.cancel();
        					SpCallLogTimer.start();
        				}
        			} 
                }
    			catch (Exception ig) {ig.printStackTrace();  }
    	}
    	
    	/**
    	 * Presses and releases the headset hook through unrestricted ordered broadcasts, then sets
    	 * Kill so the resulting OFFHOOK ends the call after 150 ms.
    	 */
    	void PickUp_4x()
    	{
    		Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
   		   downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));       
   		   sendOrderedBroadcast(downIntent, null);         
   		   
   		   
   		   Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
   		   upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));            
   		   sendOrderedBroadcast(upIntent, null);
   		   synchronized (this)
   			{
   				Kill = true;	
   			}
    	}
    	
    	/**
    	 * Pauses the calling thread for 50 ms before handing over to block.endCall. Failures are
    	 * only printed.
    	 */
    	void endCall_4x()
    	{
    		try
    		{
    			Thread.sleep(50);
    			block.endCall(this);
    		}
    		catch (Exception ig) 
    		{ ig.printStackTrace();  }
    	    
    	}
    	
    	/**
    	 * Finds the responder id stored for the contact id and builds the reply. For ids 2 and 3
    	 * msg stays empty, so nothing is sent here and the reply goes out later from the location
    	 * callback. For example id 3 sends the live status followed by the location once it is
    	 * known.
    	 */
    	private void autoSmsResponder(String caller, String Id)
    	{
    		System.gc();
    		String msg = "";
    		try
    		{
    			dbhelp db = new dbhelp();
    			String sql = "select smsres_id from smsresponder where _id=\"" + Id + "\"";
    			Cursor c2 = db.query_raw(sql);
    			
    			if(c2 != null && c2.moveToFirst())
    			{
    				int smsId = c2.getInt(0);
    				
    				// 1: live status, 2: location, 3: live status with location, else a stored message
    				if(smsId == 1)
    				{
    					msg = settings.getString("LiveStatusMsg", "Unknown : I am Busy ");
    				}
    				else if(smsId == 2)
    				{
    					LiveCaller = caller;
    					msg = "";
    					LiveLocMsg = "";
    					callLocationName();
    				}
    				else if(smsId == 3)
    				{
    					msg = "";
    					LiveCaller = caller;
    					LiveLocMsg = settings.getString("LiveStatusMsg", "Unknown Live Status : I am Busy ");
    					callLocationName();
    				}
    				else
    				{
    					// Any other id names a stored message. If no row matches, msg stays empty
    					// and no SMS is sent.
    					String sql1 = "select msg from smsresmsg where _id=\"" + smsId + "\"";
    					c2 = db.query_raw(sql1);
    					if(c2 != null && c2.moveToFirst())
    						msg = c2.getString(0);
    				}
    				
    				// An empty text is never sent, so a responder without a message sends nothing.
    				if(msg.length() != 0)
    				{
    					SmsManager sms = SmsManager.getDefault();
    					sms.sendTextMessage(caller, null, msg, null, null);
    				}
    			}
    			c2.close();
    			db.close();
    		}
    		catch (Exception e)
    		{ e.printStackTrace(); }
    	}
    	
    	/**
    	 * Passes the LocationManager and a getGPSinterface callback to getNWloc. The callback
    	 * forwards the resulting location to sendLiveMsg, so the reply is sent asynchronously.
    	 */
    	private void callLocationName()
    	{
    		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    		new getNWloc(lm, this, false, new getGPSinterface()
    		{
    			@Override
    			public void getGPSResult(LLocation loc, int type)
    			{
    				sendLiveMsg(loc);
    			}
    		});
    	}
    	
    	/**
    	 * For id 2 LiveLocMsg starts empty, so the text begins with " My Location is". The reply
    	 * goes to LiveCaller, the caller autoSmsResponder was asked to answer.
    	 */
    	void sendLiveMsg(LLocation loc)
    	{
    		LiveLocMsg = LiveLocMsg + " My Location is " + LocName.findLoacation(this, loc);
    		SmsManager sms = SmsManager.getDefault();
    		sms.sendTextMessage(LiveCaller, null, LiveLocMsg, null, null);
    	}
    	
    	/**
    	 * Announces a headset named "Headset" as unplugged through an ordered broadcast. Failures
    	 * are ignored.
    	 */
    	void t31x()
    	{
    		try
    		{
    			Intent unplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
    			unplugIntent.putExtra("state", 0);
    			unplugIntent.putExtra("name", "Headset");
    			sendOrderedBroadcast(unplugIntent, null);
    		}
    		catch (Exception e) {}
    	}
    	
    	/**
    	 * Announces a headset named "Headset" as plugged in. Failures are ignored.
    	 */
    	void t32x()
    	{
    		try
    		{
    			Intent plugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
    			plugIntent.putExtra("state", 1);
    			plugIntent.putExtra("name", "Headset");
    			sendOrderedBroadcast(plugIntent, null);
    		}
    		catch (Exception e) {}
    	}
    	
    	// sends a headset hook key press and release
    	void t4()
    	{
    		// Down and up go out as two separate unrestricted ordered broadcasts, in that order,
    		// and no delay between them.
    		try
    		{
    			Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    			downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
    			sendOrderedBroadcast(downIntent, null);
    			
    			Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    			upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
    			sendOrderedBroadcast(upIntent, null);
    		}
    		catch (Exception e)
    		{ e.printStackTrace(); }
    	}
    	
    	/**
    	 * Sends the key code i as a press 200 ms after the call and a release 400 ms later,
    	 * holding the calling thread for about 600 ms in all. A failure only logs "t4x".
    	 */
    	void t6(int i)
    	{
    		try
    		{
    			Thread.sleep(200);
    			Log.i(tag, "t6 " + i);
    			Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    			downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, i));
    			sendOrderedBroadcast(downIntent, null);
    			
    			Thread.sleep(400);
    			Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    			upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, i));
    			sendOrderedBroadcast(upIntent, null);
    		}
    		catch (Exception e)
    		{
    			Log.i(tag, "t4x");
    		}
    	}
    	
    	/**
    	 * Sends four broadcasts in this order: headset unplug, hook press, hook release, headset
    	 * plug.
    	 */
    	void t5x()
    	{
    		try
    		{
    			Intent unplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
    			unplugIntent.putExtra("state", 0);
    			unplugIntent.putExtra("name", "Headset");
    			sendOrderedBroadcast(unplugIntent, null);
    			
    			Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    			downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
    			sendOrderedBroadcast(downIntent, null);
    			
    			Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    			upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
    			sendOrderedBroadcast(upIntent, null);
    			
    			Intent plugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
    			plugIntent.putExtra("state", 1);
    			plugIntent.putExtra("name", "Headset");
    			sendOrderedBroadcast(plugIntent, null);
    		}
    		catch (Exception e) {}
    	}
    	
    	/**
    	 * Acts on the rule while the phone is still ringing. With no rule or rule 0 it only undoes
    	 * a pre-mute. A non-VIP rule 1 ends the call now, and rule 2 keeps the ringer silent. Rule
    	 * 3 and VIP rules do nothing here and are handled again on IDLE.
    	 */
    	private void apply_rule_4X_final()
    	{
	    	if(blockRule == null ||  (blockRule.rule==0))
	    	{
	    		if(silentByQuanolio )
	    			if(volume != 0 && sensor_silent == false) // this will unmute it
	    			{ silent_off();
	    			}
	    	}
    		
    		else
    		{
    			if(!blockRule.vipRule)
    			{
    				if(blockRule.rule==1) // only for block case
    				{
    					// CallHangup chooses between answering and then ending (HangUp_4X_final)
    					// and ending directly without answering (EndCall_4X_final with false).
    					if(CallHangup)
    						HangUp_4X_final();
    					else
							EndCall_4X_final(false);
    				}
    				
    				else if(blockRule.rule == 2)
    				{
	    				// Rule 2 only mutes here when MuteFirstRing is off. Otherwise the ring was
	    				// already muted on RINGING. As there, a silent ringer or face-down mute
	    				// needs no mute, which IDLE could not undo.
	    				if(volume != 0 && !sensor_silent)
	    					silentByRule = true ;
	    				
	    				if(!MuteFirstRing && volume != 0 && !sensor_silent)
	    					silent_on();
    				}
    			}
    		}
    	}
    	
    	/**
    	 * On SDK 9 to 13 the ringer is silenced by announcing a plugged headset. This is skipped
    	 * when a wired or A2DP headset is really connected, and silentByQuanolio is cleared so there
    	 * is nothing to undo.
    	 */
    	public void silent_on()
    	{
    		// Set before muting, so volReceiver already ignores ringer-mode changes from this
    		// point on.
    		silentByQuanolio=true;
        	
    		if(Honeycomb)
    		{
    			if(audioManager==null)
    				audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    			
    			if ((audioManager.isWiredHeadsetOn()) || (audioManager.isBluetoothA2dpOn()))
    			{
    				silentByQuanolio = false;
    			} 
    			else 
    				callSilentHoneyComb(1);
        	}
			else
				audioManager.setStreamMute(AudioManager.STREAM_RING, true);
    	}
    	
    	/**
    	 * Unmutes by the same method silent_on used, then restarts the 3 s flag timer. Each call
    	 * pushes the window back; two calls 2 s apart clear the flag 5 s after the first.
    	 */
    	public void silent_off()
    	{
        	if(audioManager==null)
        		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        	
        	if(Honeycomb)
        		callSilentHoneyComb(0);
        	else
        		audioManager.setStreamMute(AudioManager.STREAM_RING, false);
        	
        	timerForSilentFlag.cancel();
        	timerForSilentFlag.start();
    	}
    	
    	/**
    	 * Sends a normal, not ordered, headset-plug broadcast with the given state, 1 for plugged
    	 * and 0 for unplugged, and a microphone. If sending throws, it mutes or unmutes the ring
    	 * stream to match the requested state instead.
    	 */
    	void callSilentHoneyComb(int state)
        {
      	try
      	{
      		Intent headsetIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
      		headsetIntent.putExtra("state", state);
      		headsetIntent.putExtra("name", "Headset");
      		headsetIntent.putExtra("mic", 1);
      		sendBroadcast(headsetIntent);
      	}
      	catch (Exception e) {
				e.printStackTrace();
				if(state==0)
					audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            	else audioManager.setStreamMute(AudioManager.STREAM_RING, true);
					}
        }
       	
    	/**
    	 * The first matching CoreData flag picks the method. With tx2 set, only planB can run, and
    	 * only when t4 is also set. Otherwise t2 ends the call through telephony and records
    	 * "Tb6", and t4 uses planB. Then t5 withdraws an announced headset. A failure records
    	 * "Tb8x".
    	 */
    	void EndCall_4X_final(boolean hangup)
    	{
    		try
    		{
    			if(CoreData.tx2)
        		{
    				if(CoreData.t4)
    					EndCall_4X_final_planB(hangup);
        		}
    			else if(CoreData.t2)
    			{
    				if(telephony==null)
        				telephony = Telephony.getInstance(this);
        			telephony.endCall();
        			CoreData.BlockFunction2 = "Tb6";
    			}
        		else if(CoreData.t4)
        		{
        			EndCall_4X_final_planB(hangup);
        		}
        		
           		if(CoreData.t5)
            	      	togHeadSet_4X_final(false);
    		}
    		catch(Exception en)
    		{
    			CoreData.BlockFunction2 = "Tb8x";
    		}
    	}
    	
    	/**
    	 * If t3 is set it announces a headset first. A direct end (hangup false) sends two hook
    	 * presses 1 s apart, and an answered call sends one. The 1 s sleep holds the calling
    	 * thread. "Tb7" is recorded even after a failure, since that line is outside the try.
    	 */
    	void EndCall_4X_final_planB(boolean hangup)
    	{
    		try
    		{
    			if(CoreData.t3)
    				togHeadSet_4X_final(true);
    			
    			if(!hangup)
    			{
    				t4();
        			Thread.sleep(1000);
    			}
    			
    			t4();
    			
    			if(CoreData.t3)
    				togHeadSet_4X_final(false);
    		}
    		catch (Exception ie) 
    		{ ie.printStackTrace(); }

			CoreData.BlockFunction2 = "Tb7";
    	}
    	
    	/**
    	 * With tx1 set it ends without answering, clears Kill and uses endCall only if t2 is set.
    	 * Otherwise it sets Kill and the first matching flag decides. t1 answers through
    	 * telephony, silencing first when t0 is set. t5 announces a headset and presses the hook.
    	 * t4 presses the hook. Failing all of these, it ends directly. Each path records its own
    	 * BlockFunction code.
    	 */
    	void HangUp_4X_final()
    	{
    		try
    		{
    		if(CoreData.tx1)
    		{
    			Kill = false;
    			
    			if(CoreData.t2)
        		{	
    				if(telephony==null)
    	        		telephony = Telephony.getInstance(this);
    				telephony.endCall();
    				CoreData.BlockFunction = "Tx1";
        		}
    		}
    		else
    		{
    			Kill = true;
    			if(CoreData.t1)
        		{
        			if(telephony==null)
        				telephony = Telephony.getInstance(this);
        			if(CoreData.t0)
        				telephony.silenceRinger();
        			telephony.answerRingingCall();
        			
        			CoreData.BlockFunction = "Tb1";
        		}
        		else if(CoreData.t5)
        		{ 					
					togHeadSet_4X_final(true);
    				t4();
    				CoreData.BlockFunction = "Tb2";
    			}
        		else if(CoreData.t4)
        		{
        			t4();    
        			CoreData.BlockFunction = "Tb3";
        		}
        		else
        		{
        			EndCall_4X_final(true);
        			CoreData.BlockFunction = "Tb4";
        		}
    		}
    			
    		}
    		catch (Exception e) 
    		{ 
    			// On failure Kill is cleared before ending, so a later OFFHOOK does not start a
    			// second delayed end.
    			synchronized (this)
    			{
    				Kill = false;	
    			}
    			EndCall_4X_final(true);
    			CoreData.BlockFunction = "Tb5x";
    		}
    	}
    	
    	/**
    	 * on true announces a plug only when no wired or A2DP headset is connected, and on false
    	 * sends the unplug only after such an announcement. Failures are only printed.
    	 */
    	private void togHeadSet_4X_final(boolean on)
		{
			try
			{
				if(on)
				{
					AudioManager localAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					
					  if ((localAudioManager.isWiredHeadsetOn()) || (localAudioManager.isBluetoothA2dpOn()))
				      {}
				      else
				      { 
				    	  togHeadSet_flg=true;
					      Intent plugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
					      plugIntent.putExtra("state", 1);
					      sendOrderedBroadcast(plugIntent, null);
				      }
				}
				else if(togHeadSet_flg)
				{
					Intent unplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
					 unplugIntent.putExtra("state", 0);
					 sendOrderedBroadcast(unplugIntent, null);
					 togHeadSet_flg = false;
				}
			}
			catch (Exception e) { e.printStackTrace();	} 
		}


   /**
    * Counts earlier rows for this number in the "notify" table. When the count equals
    * blockedCallNotification minus one, it deletes those rows and posts a notification; otherwise
    * it adds a row. With 4, calls one to three add rows and call four notifies and resets. With 1
    * every call notifies, and with 0 the count never matches.
    */
   public void notifyUser(String phoneNr)
   {
	   dbhelp db =null;
	   try
	   {
		   db = new dbhelp();
      
		   String number= phoneNr;       	  
		  Cursor c= db.query("notify", "calls", number);
      	 
      	 /*
      	  * required = blockedCallNotification - 1 
      	  * 
      	  * if c is = required ,notify
      	  * else 
      	  * 		add to the notify table
      	  */
      	 if(c.getCount()==(blockedCallNotification-1))
      	 {
      		 // number is bound as text
    	     db.myDataBase.delete("notify", "calls = ?", new String[] {number});
      		  
  			String name= "";
  			
  		// Unknown callers are shown by number. Known ones get the name of the contact row that
  		// matches numIndex and the number, and stay blank when no row matches.
  		if(blockRule!=null && blockRule.isUnknown) 
         {
         	name = number;
         }
  			else
  			{
  				 try
	      	  	 {	
  					 String selection = "numindex = " + blockRule.numIndex + " and "
  							 + "PHONE_NUMBERS_EQUAL(number, ?, 1/0)";
  					 Cursor nameCursor = db.myDataBase.query("contact", new String[] {"name"},
  							 selection, new String[] {number}, null, null, null);
      	  			 
      	  			 if (nameCursor.moveToFirst())
      	  				name = nameCursor.getString(0);
	      	  	 } 
      	         catch (Exception e)
      	         {e.printStackTrace();}
  			}
      	 
      	 // Fixed id 1333 makes each notification replace the previous one. FLAG_AUTO_CANCEL
      	 // removes it when tapped, and tapping opens blockedLog with the number.
      	 Notification note = new Notification(R.drawable.logo2, "Call Blocker X", System.currentTimeMillis());
         Intent intent = new Intent(this, blockedLog.class);
         
         intent.putExtra("number", number);
         PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0); 
        
         note.defaults |= Notification.DEFAULT_LIGHTS;
         note.defaults |= Notification.DEFAULT_VIBRATE;
         note.defaults|=Notification.DEFAULT_SOUND;
         note.flags = Notification.FLAG_AUTO_CANCEL;
         note.setLatestEventInfo(this, "Call Blocker X", name +  " : called you at least " + blockedCallNotification+" times.", pendingIntent);        
         notificationManager.notify(1333, note);        
        
      	 }
      	 else
      	 {
      		 String[] column=new String[1];column[0]="calls";
      		 String[] values=new String[1];values[0]=number;
      		 db.query_insert("notify",column, values);
      	 }
      	 
      	 db.close();
      }
      catch(Exception e)
      {
    	  db.close();
    	  e.printStackTrace();
  	  }
   }
   
    
    /**
     * Looks up the contact row by id and reads the number from column 1 and the name from column 2
     * by position, so it depends on the contact table's column order. When the lookup finds
     * nothing, no log row is written.
     */
    void BlockedcallLog(String id , String type , String extra)
    {
    	try
    	{
    		dbhelp  db = new dbhelp();
    		
    		Cursor cId =db.query("contact","_id",id);
    		
    		if(cId!=null && cId.moveToFirst())
    		{
    			String name =cId.getString(2);
    			String number =cId.getString(1);
    			
    			ContentValues cv = new ContentValues();
                cv.put("name", name);
                cv.put("number", number);
                // block_type is "0" for SMS and the rule number for calls; extra holds the message
                // body or is empty.
                cv.put("date", System.currentTimeMillis());
                cv.put("block_type", type);
                cv.put("extra", extra);
                  
                db.myDataBase.insert("blockedlog", null, cv);
    		}
    		 cId.close();
             db.close();
    	}
    	catch (Exception e) 
    	{ e.printStackTrace();	}
    } 
    /**
     * Stores the raw number in the name column and a label in the number column. The label is
     * "Private Call" or "Unknown", chosen by PrivateCaller as the last call or SMS decision left
     * it.
     */
    void BlockedcallLog2(String number,String type , String extra)
    {
    	try 
    	{		
    		dbhelp  db = new dbhelp();
             
    		ContentValues cv = new ContentValues();
             cv.put("name", number);
             if(PrivateCaller)
            	 cv.put("number", "Private Call");
             else
            	 cv.put("number", "Unknown");
             
             cv.put("date", System.currentTimeMillis());
             cv.put("block_type", type);
             cv.put("extra", extra);
               
             db.myDataBase.insert("blockedlog", null, cv);
             
             db.close();		   
		} 
    	catch (Exception e)
    	{ e.printStackTrace();  }
    }
       	
    	/**
    	 * Undoes onCreate's registrations and asks for a restart. All steps share one try, so the
    	 * first failure skips the rest, the restart broadcast included. If onCreate skipped setup
    	 * because ServiceEnabled was false, unregistering volReceiver throws and nothing after it
    	 * runs.
    	 */
    	@Override
    	public void onDestroy() 
    	{ 
    		try 
        	{
    			if(!newUser)
    			{
    				telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);    	
    				unregisterReceiver(smsReceiver);        
    			}
    			
    			unregisterReceiver(volReceiver);
    			prefs.unregisterOnSharedPreferenceChangeListener(onChangePref);
    			sensor.unregisterListener(accelListener);
        		
        		clearNotification(); 
        		
        		if(sendRestart)
        			sendBroadcast(new Intent(reciverServiceOnStop));
        	} 
        	catch (Exception e)
        	{	  }        	
        	super.onDestroy();
    	}
    	
    	/**
    	 * Calls stopForeground(true) through reflection, which also removes the notification. When
    	 * the method is missing it cancels NOTIFY_ID directly. Other failures are ignored.
    	 */
    	private void clearNotification() 
    	{
    		 try
    		 {
    			Class<?>[] mStartForegroundSignature = new Class[] {  boolean.class };
           		Method mStopForeground = Service.class.getMethod("stopForeground", mStartForegroundSignature);
            		Object[] mStopForegroundArgs = new Object[1];
            		mStopForegroundArgs[0] = Boolean.TRUE;
            		//If we found stopForeground, use it
            		mStopForeground.invoke(this, mStopForegroundArgs);
	       }
        	catch (NoSuchMethodException e) 
    		{
    				notificationManager.cancel(NOTIFY_ID);
        	}
    		catch (Exception e) 
    		{
    		}        	
    	}
    
    /**
     * Inputs longer than four characters are trimmed, stripped of hyphens and lose their first
     * three characters. For example "123-456-7890" becomes "1234567890" and then "4567890".
     * Shorter inputs come back unchanged and untrimmed, and a failure returns the value as it was
     * at that point.
     */
    public String checkNum(String numb)
    {
    	try
    	{
    		if(numb.length()>4)
        		{    		
    			numb =numb.trim();
        			String[] n= numb.split("-");
        				int nSize = n.length;
	        			if(nSize>0)
	        			{
	        				numb="";
	        			}
	        			
	        			for (int i =0;i<nSize;i++)
	        			{
	        				numb+=n[i];
	        			}
	        			
	        			numb = numb.substring(3); // drop the leading three characters
	        			return numb;
        		}
    	}
    	catch (Exception e) 
    	{	}
		return numb;
    }
	
}
