/*
 * Uses reflection on the hidden ITelephony interface to clear the missed-call notification.
 * getTelephonyService loads the interface class, gets the "phone" binder from ServiceManager and
 * converts it through its first nested class's asInterface. If that yields null, it falls back to
 * TelephonyManager's private getITelephony, and it caches the result in static fields.
 * cancelMissedCalls relies on telephonyClass having been set by that lookup.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class lib
{
  private static boolean enabled;
  private static long lastTime;
  private static Class fallbackClass;
  private static Class telephonyClass;
  private static Object telephonyService;

  static
  {
    fallbackClass = null;
  }

  /**
   * The lookup runs on every call and overwrites the cache; if it throws, the earlier cached
   * service is returned, or null if there is none.
   */
  private static Object getTelephonyService(Context cxt)
  {
	    Object service = null;
	    if (telephonyService != null)
	      service = telephonyService;
	    
	    try
	    {
	      if (telephonyClass == null)
	        telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
	      
	      Method asInterfaceMethod = telephonyClass.getClasses()[0].getMethod("asInterface", new Class[] { IBinder.class });
	      Method getServiceMethod = Class.forName("android.os.ServiceManager").getMethod("getService", new Class[] { String.class });
	      IBinder binder = (IBinder)getServiceMethod.invoke(null, new Object[] { "phone" });
	      telephonyService = asInterfaceMethod.invoke(null, new Object[] { binder });
	      
	      // Fallback used when asInterface yields null.
	      if(telephonyService == null)
	      {
	    	   TelephonyManager telephonyManager = (TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);
	    	   Class<?> managerClass = Class.forName(telephonyManager.getClass().getName());
	    		 Method getITelephonyMethod = managerClass.getDeclaredMethod( "getITelephony" );
	    	     getITelephonyMethod.setAccessible( true );
	    	     telephonyService = getITelephonyMethod.invoke(telephonyManager);
	      }
	      service = telephonyService;
	    }
	    catch (Exception ex)
	    {
	      ex.printStackTrace();
	    }
	    
	    return service;
  }

  /**
   * If the lookup failed to load the class, telephonyClass is null and the call throws inside the
   * try, so nothing happens.
   */
  public static void cancelMissedCalls(Context cxt)
  {
    try
    {
      Object service = getTelephonyService(cxt);
      telephonyClass.getMethod("cancelMissedCallsNotification", new Class[] { }).invoke(service, new Object[] { });
    }
    catch (Exception ex)
    {
    }
  }
 
}
