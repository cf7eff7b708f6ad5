/*
 * Launches FlashActivity for the broadcasts it receives. It acts when the master switch and the
 * incoming-SMS option are on and the current ringer mode's setting allows it. Unlike CallReceiver,
 * it never reads the intent, so every broadcast delivered here counts as a new message.
 */
package com.cyronor.flashnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public class SMSReceiver extends BroadcastReceiver{
    /**
     * Set by onReceive before setAlarmNow reads it.
     */
    private Context context;

    public void onReceive(Context context, Intent intent) {
        this.context = context;

        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constant.ON,false)){
            // Defaults to true, matching SettingsActivity.getIncomingData.
            boolean listenToSMS =PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constant.INCOMING_SMS,true);
            if(listenToSMS){
                AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                // Same mode defaults as CallReceiver: silent and vibrate on, normal off; any other
                // mode does nothing.
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constant.MODE_SILENT,true)){
                            setAlarmNow();
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constant.MODE_VIBRATE,true)){
                            setAlarmNow();
                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constant.MODE_NORMAL,false)){
                            setAlarmNow();
                        }
                        break;
                }

            }

        }
    }

    private void setAlarmNow() {
        Intent alarmIntent = new Intent(context,FlashActivity.class);
        // NEW_TASK is needed because a receiver's Context is not an Activity.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmIntent);
    }
}
