/*
 * Reacts to phone-state broadcasts by launching FlashActivity. It only acts when the master switch
 * and the incoming-call option are both on and the state is ringing, and then only if the current
 * ringer mode's own setting allows it. Preferences are read again on every broadcast, so changes
 * saved in MainActivity or SettingsActivity apply to the next call without restarting anything.
 */
package com.cyronor.flashnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {

    /**
     * Holds the Context from the latest onReceive; setAlarmNow reads it, so onReceive must set it
     * first.
     */
    private Context context;

    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // The master switch defaults to off while incoming-call flashing defaults to on, so
        // nothing flashes until the user turns the service on.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constant.ON,false)){
            boolean listenToCall = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constant.INCOMING_CALL,true);
            if(listenToCall){
                try {
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    // If EXTRA_STATE is missing, state is null and equals throws; the catch below
                    // swallows it, so that broadcast is simply ignored.
                    if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                        // PHONE IS RINGING
                        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                        // Defaults match SettingsActivity.getModeData: silent and vibrate flash
                        // unless unchecked, normal flashes only when checked, and any other ringer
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
                    if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                        //CALL RECEIVED
                    }
                    if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                        //CALL IDLE
                    }
                } catch (Exception e){
                }
            }
        }
    }

    public void setAlarmNow(){
        Intent alarmIntent = new Intent(context,FlashActivity.class);
        // A receiver's Context is not an Activity, so NEW_TASK is required for startActivity to
        // launch from it.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmIntent);
    }
}
