/*
 * Fetches the courier's current orders with a GET. It sends the stored auth token and an empty
 * JSON object, and forwards the reply or the error to the orchestrator with the render object,
 * which handles it from there.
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

import org.json.JSONObject;

/**
 * Servicio para restaurar una solicitud de orden.
 * */

public class WCGetRefreshOrder extends WebServiceAbstract {


    public  WCGetRefreshOrder(DataLoadService klass, DataLoadRender renderKlass, Context cont){
        this.orchestratorklass = klass;
        this.renderKlass = renderKlass;
        this.context = cont;
        this.URL = "https://staging-api.courier.example/api/mobile/delivery_boy/getOrders";
    }

    @Override
    public void call() {
        RequestQueue queue = getRequestQueue(context);
        // Nothing is put into this object, so no JSONException can occur; unlike the other calls
        // there is no try/catch or ErrorCall path, and the empty object is handed to
        // WebServiceLayer as is.
        JSONObject json = new JSONObject();
        WebServiceLayer<StringRequest> WSL = new WebServiceLayer<>();
        SharedPreferences prefences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Request<StringRequest> request =  WSL.call(this,
                Request.Method.GET,
                URL,
                json,
                WebServiceLayer.NORMAL_REQUEST,
                prefences.getString("auth_token",""));


        queue.add(request);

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
