package com.tatssense.core.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's receiver, which no registry serves. It hands each push it receives,
 * extras and all, to the service that the subclass names.
 */
public abstract class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName service = new ComponentName(context.getPackageName(), getServiceIntentName());
        context.startService(new Intent(intent).setComponent(service));
    }

    protected abstract void eventPushIdArrived(String URL, Context context);

    protected abstract String getServiceIntentName();
}
