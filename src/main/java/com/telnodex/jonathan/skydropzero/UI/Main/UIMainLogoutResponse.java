/*
 * Handles the reply to a logout call. On a status of "OFFLINE", in any case, it clears the stored
 * token and returns to the login screen through UIMain.logOut, and renderError does the same for
 * any failure.
 */
package com.telnodex.jonathan.skydropzero.UI.Main;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

import org.json.JSONException;
import org.json.JSONObject;

public class UIMainLogoutResponse implements DataLoadRender {

    MainOrchestrator mainOrchestrator;

    public UIMainLogoutResponse(MainOrchestrator mainOrchestrator){
        this.mainOrchestrator = mainOrchestrator;
    }

    @Override
    public void renderSuccess(Object success) {
        try {

            JSONObject response = new JSONObject((String) success);
            if(response.has("status")){
                String status = response.getString("status");
                // Any other status, a missing "status" or a parse failure leaves the session and
                // the screen as they are.
                if(status.equalsIgnoreCase("OFFLINE")){
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainOrchestrator);
                    SharedPreferences.Editor spe = prefs.edit();
                    // Storing null removes auth_token, so UIMain.checkTokenExist treats the user
                    // as logged out afterwards.
                    spe.putString("auth_token", null);
                    spe.apply();
                    mainOrchestrator.main.logOut();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderError(String errorMessage) {
        // A failed call still ends the session on this device, whatever the message.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainOrchestrator);
        SharedPreferences.Editor spe = prefs.edit();
        spe.putString("auth_token", null);
        spe.apply();
        mainOrchestrator.main.logOut();
    }
}
