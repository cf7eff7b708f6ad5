package com.tatssense.core.gcm;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for the push SDK's service, which no registry serves. It passes each push's "message"
 * extra to the callback for its "message_type": send_error, deleted_messages, or else a message.
 */
public abstract class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String message = intent.getStringExtra("message");
        String type = intent.getStringExtra("message_type");
        if ("send_error".equals(type)) {
            recivedErrorMsgFromServer(message);
        } else if ("deleted_messages".equals(type)) {
            deleteMessageFromServer(message);
        } else {
            recivedMessageFromServer(message);
        }
    }

    protected abstract void recivedMessageFromServer(String message);

    protected abstract void deleteMessageFromServer(String message);

    protected abstract void recivedErrorMsgFromServer(String message);
}
