/*
 * GcmIntentService subclass whose callbacks for received, deleted and error messages have empty
 * bodies, so those messages trigger nothing here.
 */
package com.cyronor.flashnotification;

import com.tatssense.core.gcm.GcmIntentService;

public class MyIntentService extends GcmIntentService {



    @Override
    protected void recivedMessageFromServer(String message) {

    }

    @Override
    protected void deleteMessageFromServer(String message) {

    }

    @Override
    protected void recivedErrorMsgFromServer(String message) {

    }
}
