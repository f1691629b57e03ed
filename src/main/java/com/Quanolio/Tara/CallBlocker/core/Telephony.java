/*
 * Obtains the system telephony binder through reflection on the hidden ServiceManager class and
 * wraps it in the internal ITelephony interface. getInstance looks up the service registered as
 * "phone" and converts the binder with ITelephony.Stub.asInterface. Any reflection or lookup
 * failure is printed and returns null, so callers must check for null.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;
import android.os.IBinder;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * 
 * Utility functions to interface with telephony
 * service.
 * 
 *
 */
public class Telephony {

  private static final String ANSWER_RINGING_CALL = "answerRingingCall";
  private static final String END_CALL = "endCall";
  private static final String SILENCE_RINGER = "silenceRinger";

  private static final String GET_I_TELEPHONY = "getITelephony";
  static final String TAB = "  ";
	
  private final Object telephonyService_;
  
  /**
   * Private, so instances can only be created inside this class.
   */
  private Telephony(Object service) {
    this.telephonyService_ = service;
  }
  
  public static ITelephony getInstance(Context cxt) {
    try {
      Class<?> servicemanager = Class.forName("android.os.ServiceManager");
      // getService is static, which is why invoke is given null as its target.
      Method getService = servicemanager.getMethod("getService", String.class);
      ITelephony telephonyService = ITelephony.Stub
          .asInterface((IBinder) getService.invoke(null, "phone"));
      return telephonyService;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
}
