/* Stand-in for Firebase Instance ID's FirebaseInstanceIdService: a plain Service with the onTokenRefresh hook; nothing calls it, a test calls it itself. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
