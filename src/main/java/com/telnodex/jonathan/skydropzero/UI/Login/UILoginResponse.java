/*
 * Turns the login web call's JSON reply into a saved session for the login screen. When the reply
 * has "id", renderSuccess stores that value as the token. It also stores "userId" as the id and a
 * name built from the nested "user" object in default SharedPreferences, sets the same token on
 * WebServiceAbstract, and then replaces the login screen with the main one. renderError shows only
 * a generic toast and ignores the message.
 */
package com.telnodex.jonathan.skydropzero.UI.Login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Orchestrator.LoginOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;

import org.json.JSONException;
import org.json.JSONObject;

public class UILoginResponse  implements DataLoadRender {

    LoginOrchestrator loginOrchestrator;

    public UILoginResponse(LoginOrchestrator loginOrchestrator){
        this.loginOrchestrator = loginOrchestrator;
    }

    @Override
    public void renderSuccess(Object success) {
        try {

            // success must be a String; any other type throws ClassCastException, which the
            // JSONException catch below does not cover.
            JSONObject response = new JSONObject((String) success);
            if(response.has("id")){

                String id = response.getString("id");

                // A reply with "id" but no "user" object or no "userId" throws here, so nothing is
                // saved and the login screen stays, with no toast.
                JSONObject user = response.getJSONObject("user");
                String userId = response.getString("userId");

                String username = "";
                if(user.has("firstName")){
                    username = user.getString("firstName");
                }

                // With firstName "A" and lastName "B" the name is "A B". With only lastName "B" it
                // is " B", leading space kept. With neither it stays empty, which the dotted log
                // line makes visible.
                username = username + (user.has("lastName") ? " " + user.getString("lastName") : "");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loginOrchestrator);
                SharedPreferences.Editor spe = prefs.edit();
                Log.d("name", "." + username + ".");
                spe.putString("auth_id", userId);
                spe.putString("auth_username", username);
                spe.putString("auth_token", id);

                WebServiceAbstract.setAuth_token(id);

                spe.apply();

                Intent intent = new Intent(loginOrchestrator,MainOrchestrator.class);
                loginOrchestrator.startActivity(intent);
                // Finishing the login activity after starting MainOrchestrator takes it off the
                // back stack, so Back does not return to it.
                loginOrchestrator.finish();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The response carries the auth token, so its body is not logged
        Log.d("login response", "received");

    }

    @Override
    public void renderError(String errorMessage) {
        Toast.makeText(loginOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();
    }
}
