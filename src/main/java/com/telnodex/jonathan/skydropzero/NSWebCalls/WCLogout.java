/*
 * Closes the session on the server with a POST of an empty JSON body and the stored auth token,
 * then forwards the reply or error to the orchestrator with the render object.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceLayer;

import org.json.JSONObject;

/**
 *
 * Consumidora de servicio para cerrar sesiones
 */

public class WCLogout extends WebServiceAbstract {

    /**
     * These two fields are declared again in this class, so the constructor fills them and success
     * and error read them, not the inherited fields of the same name that the other web calls
     * assign.
     */
    private DataLoadRender renderKlass;
    private DataLoadService orchestratorklass;


    public  WCLogout(DataLoadService klass, DataLoadRender renderKlass){
        this.renderKlass = renderKlass;
        this.orchestratorklass = klass;
        this.URL = "https://staging-api.courier.example/Logout";
    }


    @Override
    public void call() {
        // context is the one the last web call stored, since this call is given none.
        RequestQueue requestQueue = getRequestQueue(context);
        WebServiceLayer<StringRequest> ws = new WebServiceLayer();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With no JSON to build there is no JSONException to catch, so this call has no ErrorCall
        // path.
        Request<StringRequest> request = ws.call(this, Request.Method.POST, URL, new JSONObject(), WebServiceLayer.NORMAL_REQUEST, preferences.getString("auth_token", ""));
        requestQueue.add(request);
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
