// Stand-in for Firebase Cloud Messaging's service (the real SDK needs a configured FirebaseApp and
// Google's servers, neither of which is here): a plain Service whose callbacks the host calls to
// deliver a new token or a message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
