/*
 * Login activity: onCreate builds UILogin, attaches a UILoginResponse, renders the form and sends
 * sign-in clicks to attemptLogin. logIn starts a WCLogin call with this activity as its
 * DataLoadService. The result therefore returns through onLoadData or onError to the render object
 * given to logIn.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.telnodex.jonathan.skydropzero.NSWebCalls.WCLogin;
import com.telnodex.jonathan.skydropzero.UI.Login.UILogin;
import com.telnodex.jonathan.skydropzero.UI.Login.UILoginResponse;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

public class LoginOrchestrator extends AppCompatActivity implements DataLoadService {


    public UILogin login;

    @Override
    protected void onCreate(Bundle savedInstaceState){
        super.onCreate(savedInstaceState);
        login = new UILogin(this);
        login.loginResponse = new UILoginResponse(this);
        login.renderFormLogin();

        login.mEmailSignInButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                login.attemptLogin();
            }
        });
    }

    public void logIn(String userName, String password, String deviceToken, DataLoadRender renderKlass){

        // WCLogin takes the password before the user name, and it receives the application context
        // rather than the activity.
        WCLogin loginWC = new WCLogin(password, userName, deviceToken, this, renderKlass, getApplicationContext());
        loginWC.call();
    }
    @Override
    public void onLoadData(String jsonSucess, DataLoadRender klass) {
        // Logs every successful login callback, then hands the JSON to the renderer.
        Log.d("Sucess", "WCLogin Success");
        klass.renderSuccess(jsonSucess);
    }

    @Override
    public void onError(String error, DataLoadRender klass) {
        klass.renderError(error);
    }
}
