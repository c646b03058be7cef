/*
 * Logs a user in with email, password and push token. call builds the JSON body and sends it as a
 * POST through WebServiceLayer; unlike the other calls it reads no auth token from preferences and
 * passes an empty token string. The server's reply, or the error, goes to the orchestrator with
 * the render object.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceLayer;
import com.telnodex.jonathan.skydropzero.utils.ErrorCall;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consume el servicio de logueo de usuario
 */

public class WCLogin extends WebServiceAbstract {


    /**
     * All three are sent as given; none is checked for null or emptiness before call.
     */
    private String password, email, pushToken;


    public WCLogin(String password,
                   String email,
                   String pushToken,
                   DataLoadService klass,
                   DataLoadRender renderKlass,
                   Context cont){
        this.password = password;
        this.email = email;
        this.pushToken = pushToken;
        this.orchestratorklass = klass;
        this.renderKlass = renderKlass;
        this.context = cont;
        this.URL = "https://staging-api.courier.example/api/app_users/mobile/login";

    }


    @Override
    public void call() {
        RequestQueue queue = getRequestQueue(context);
        JSONObject json = new JSONObject();
        try {
            // A null value makes org.json drop that key, so a missing push token yields a body
            // with only email and password rather than an exception.
            json.put("email",email );
            json.put("password", password);
            json.put("pushToken",pushToken);

            WebServiceLayer<StringRequest> WSL = new WebServiceLayer<>();
            // Only the email is logged; the password and push token stay out of the log.
            Log.d("login request", "email: " + email);
            Request<StringRequest> request =  WSL.call(this,
                    Request.Method.POST,
                    URL,
                    json,
                    WebServiceLayer.NORMAL_REQUEST,"");
            queue.add(request);
        } catch (JSONException e) {
            // A JSONException leaves the request unqueued, and ErrorCall shows the JSON error
            // title for the orchestrator's class.
            String tittle = TextConstants.JSON_CATCH_ERROR;
            ErrorCall errorCall
                    = new ErrorCall(tittle,
                    this.context,
                    this.orchestratorklass.getClass());
            errorCall.action();
            e.printStackTrace();
        }

    }

    @Override
    public void success(String response) {
        orchestratorklass.onLoadData(response,renderKlass);
    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error,renderKlass);
    }

}
