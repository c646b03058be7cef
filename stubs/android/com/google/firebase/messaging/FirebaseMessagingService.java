/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service with the onMessageReceived hook; nothing delivers messages, a test calls the hook itself. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
