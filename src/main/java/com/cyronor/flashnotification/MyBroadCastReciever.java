/*
 * GcmBroadcastReceiver subclass with an empty eventPushIdArrived that reports MyIntentService as
 * its service class name.
 */
package com.cyronor.flashnotification;

import android.content.Context;

import com.tatssense.core.gcm.GcmBroadcastReceiver;

public class MyBroadCastReciever extends GcmBroadcastReceiver {

     @Override
    protected void eventPushIdArrived(String URL, Context context) {

      }

      @Override
      protected String getServiceIntentName() {
          return MyIntentService.class.getName();
      }

}
