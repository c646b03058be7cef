/*
 * Keeps the Firebase instance-ID token current. On each refresh it saves the token in default
 * shared preferences under "firebaseToken", then announces it twice: with a system-wide broadcast
 * that carries no data, and with a local broadcast whose "token" extra holds the value.
 */
package com.telnodex.jonathan.skydropzero.FCMService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService{

    private static final String TAG = "FirebaseInsID Token";
    public static final String REGISTRATION_SUCCESS = "RegistrationSuccess";
    /**
     * Action string for the system-wide broadcast, which receivers outside this app can also get.
     */
    public static final String TOKEN_BROADCAST="abc";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Saving referedToken in preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("firebaseToken",refreshedToken);
        // apply writes asynchronously, so a receiver reading preferences right away may still see
        // the old token. The local broadcast's extra avoids that.
        editor.apply();

        Log.d(TAG, "New token received");

        //Broadcast global avisando que hay un token nuevo
        getApplicationContext().sendBroadcast(new Intent(TOKEN_BROADCAST));

        //Broadcast local con el token nuevo
        Intent registrationComplete = new Intent(REGISTRATION_SUCCESS);
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
