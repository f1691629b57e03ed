/*
 * Copies the "ServiceEnabled" preference into a static flag and then starts receiverService.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//recieve boot event and start a service on system boot
public class onBootReciever extends BroadcastReceiver{
	
	  static final String TAG = "ImServiceAutoStarter";
	  
	  @Override
	  public void onReceive(Context context, Intent intent) {

		  Log.d(TAG, "onBootReceiveIntent");
		  // Defaults to true when the preference has never been written.
		  com.Pelmedex.Tara.CBX.BlackList.CoreData.ServiceEnabled = context.getSharedPreferences("CBX", Context.MODE_PRIVATE).getBoolean("ServiceEnabled", true);
		  Intent serviceIntent = new Intent (context , receiverService.class);
		  // The service receives this fixed action string in its start intent.
		  serviceIntent.setAction("xxx");
		  context.startService(serviceIntent);
}

	
}
