/*
 * Receives a broadcast, stops the background radio service, then sends a broadcast with a fixed
 * action so listeners can update their player state.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ua.solletec.olltv.radioplayer.RadioBackgroundService;

public class RemoveRadioIntent extends BroadcastReceiver {

  private static final String TAG = "RemoveRadioIntent";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG,"onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
    Intent radioService = new Intent(context, RadioBackgroundService.class);
    context.stopService(radioService);
    Intent playerIntent = new Intent("radio.state.changed.removedutk");
    context.sendBroadcast(playerIntent);
  }
}
