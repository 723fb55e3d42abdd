/*
 * Runs on the IntentService worker thread. It sends an in-app "token_send" broadcast through
 * LocalBroadcastManager, with success_dialog and progressNeed both false.
 */
package com.garvaren.PushNotification;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    SessionManage session;

    public RegistrationIntentService()
    {
        super(TAG);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try
        {
            Intent registrationComplete = new Intent("token_send");
            registrationComplete.putExtra("success_dialog",false);
            registrationComplete.putExtra("progressNeed",false);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
        }
        catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            session.setTokenStatus(false);
        }
    }
}
