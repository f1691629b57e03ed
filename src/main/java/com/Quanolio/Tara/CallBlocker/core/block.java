/*
 * Static helpers around the phone's calls: reading the TelephonyManager call state and the audio
 * mode, answering or ending a ringing call through the hidden ITelephony interface, and sending a
 * headset-hook button press. pickUpCall and endCall reach ITelephony by reflectively calling
 * TelephonyManager's private getITelephony. They return false on any failure instead of throwing.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class block {
	
	
	
	/**
     * Tag for this class
     */
    private static final String tag = block.class.getSimpleName();
    
	/**
	 * Returns a TelephonyManager CALL_STATE value. On any failure it falls back to
	 * CALL_STATE_IDLE.
	 */
	public static int getCallStat(Context context){
		int call = TelephonyManager.CALL_STATE_IDLE;
		try{
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		call=manager.getCallState();
		}catch(Exception e){
			e.printStackTrace();
			call =  TelephonyManager.CALL_STATE_IDLE ; 
		}
		return call ;
	}
	
	public static boolean getAudio(Context context){
		AudioManager audiomanager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int mode = audiomanager.getMode();
		// True only for MODE_IN_CALL; the normal, ringtone and communication modes all give false.
		if(mode==AudioManager.MODE_IN_CALL)return true;else return false;
	}
	
	
	public static boolean pickUpCall(Context cxtParam){
		try {
		TelephonyManager telephonyManager = (TelephonyManager) cxtParam.getSystemService(Context.TELEPHONY_SERVICE);
		// Class.forName on the runtime class name resolves the concrete TelephonyManager class,
		// where the private getITelephony is looked up.
		Class<?> _class = Class.forName(telephonyManager.getClass().getName());
		Method _method = _class.getDeclaredMethod("getITelephony");
		// getITelephony is not public, so without setAccessible the invoke call would throw
		// IllegalAccessException.
		_method.setAccessible(true);
		ITelephony telephonyService = (ITelephony) _method.invoke(telephonyManager);
	    telephonyService.answerRingingCall();
		
		// True means answerRingingCall ran without an exception, not that a call was actually
		// answered.
		return true;
		}catch(Exception e){
		e.printStackTrace();
		}
	return false;
	}
	
	
	public static boolean endCall(Context cxtParam){
		try {
			  TelephonyManager telephonyManager =(TelephonyManager) cxtParam.getSystemService(Context.TELEPHONY_SERVICE);
			  Class<?> _class = Class.forName(telephonyManager.getClass().getName());
			  Method _method = _class.getDeclaredMethod("getITelephony");
			  _method.setAccessible(true);
			  ITelephony telephonyService = (ITelephony) _method.invoke(telephonyManager);
			  // A failure anywhere in the reflective chain or in the call itself lands in the
			  // catch block, and the method returns false.
			  telephonyService.endCall();
			  return  true;
			 } catch (Exception e) {
		
				e.printStackTrace();
			 }
		return false;
	}

	/**
	 * Sends only the ACTION_DOWN half of a headset-hook press, as an ordered media-button
	 * broadcast that receivers get in priority order.
	 */
	public static void extra(Context cxt) {
		Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
	    buttonDown.putExtra(Intent.EXTRA_KEY_EVENT,
	            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
	    cxt.sendOrderedBroadcast(buttonDown, null);
	}
}
