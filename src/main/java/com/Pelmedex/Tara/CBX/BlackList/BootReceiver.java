package com.Pelmedex.Tara.CBX.BlackList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the boot complete event from the system; nothing is done with it.
 */
public class BootReceiver extends BroadcastReceiver {
  /**
   * Left empty, so a boot broadcast triggers no action here.
   */
  @Override
  public void onReceive(Context ctx, Intent intent) {
  }
}
