/*
 * Sends an SMS through Nexmo's REST endpoint. The constructor keeps the callbacks and context and
 * fixes the URL; call fills the sender, text, recipient and API credential keys named in
 * JsonKeysConstants, POSTs them through WebServiceLayer and queues the request with Volley. The
 * provider's reply or the error travels to the orchestrator with the render object, in the same
 * way as the app's own server calls.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceLayer;
import com.telnodex.jonathan.skydropzero.utils.ErrorCall;
import com.telnodex.jonathan.skydropzero.utils.JsonKeysConstants;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consume el servicio de envío de SMS de Nexmo.
 */

public class WCNEXMO extends WebServiceAbstract {

    String message;

    public WCNEXMO(DataLoadService klass,
                   DataLoadRender renderKlass,
                   Context cont){
        this.renderKlass = renderKlass;
        this.orchestratorklass = klass;
        this.context = cont;
        this.URL = "https://rest.nexmo.com/sms/json";

    }

    /**
     * The body is built entirely from literals, so every call sends the same message to the same
     * recipient.
     */
    @Override
    public void call() {
        RequestQueue queue = getRequestQueue(context);
        JSONObject json = new JSONObject();
        try {
            json.put(JsonKeysConstants.JSON_FROM, "PARCELAPP");
            json.put(JsonKeysConstants.JSON_TEXT, "A text message sent using the Nexmo SMS API");
            json.put(JsonKeysConstants.JSON_FROM, "PARCELAPP");
            json.put(JsonKeysConstants.JSON_TO, "+525550000000");
            json.put(JsonKeysConstants.JSON_API_KEY, "YOUR_NEXMO_API_KEY");
            json.put(JsonKeysConstants.JSON_API_SECRET, "YOUR_NEXMO_API_SECRET");

            WebServiceLayer<StringRequest> WSL = new WebServiceLayer<>();
            SharedPreferences prefences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // The request goes through the same WebServiceLayer path as the other calls, including
            // the auth token lookup in default shared preferences.
            Request<StringRequest> request = WSL.call(this,
                    Request.Method.POST,
                    URL,
                    json,
                    WebServiceLayer.NORMAL_REQUEST,
                    prefences.getString("auth_token", ""));

            queue.add(request);
        } catch (JSONException e) {
            // A failed put leaves nothing queued; ErrorCall reports the JSON error title with the
            // orchestrator's class.
            String tittle = TextConstants.JSON_CATCH_ERROR;
            ErrorCall errorCall
                    = new ErrorCall(
                    tittle,
                    this.context,
                    this.orchestratorklass.getClass());

            errorCall.action();
            e.printStackTrace();
        }


    }

    /**
     * The provider's response text reaches onLoadData unparsed, so any reading of it happens in
     * the orchestrator.
     */
    @Override
    public void success(String response) {
        orchestratorklass.onLoadData(response, renderKlass);
    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error, renderKlass);
    }


}
