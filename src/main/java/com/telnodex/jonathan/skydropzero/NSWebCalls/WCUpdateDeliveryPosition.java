/*
 * Sends the courier's current latitude and longitude as a PUT whose body is just lat and lon. The
 * constructor stores the point. call() builds the body, asks WebServiceLayer for a NORMAL_REQUEST
 * carrying the saved auth token and queues it. Replies reach the DataLoadService through success
 * and error, with the render target attached.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceLayer;
import com.telnodex.jonathan.skydropzero.utils.ErrorCall;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WCUpdateDeliveryPosition extends WebServiceAbstract implements Serializable {

    /**
     * Only lat and lon are read from this point, once on each call().
     */
    private Geopoint loc;

    public WCUpdateDeliveryPosition(DataLoadService klass, DataLoadRender renderKlass, Context context, Geopoint loc){
        orchestratorklass = klass;
        this.renderKlass = renderKlass;
        this.context = context;
        this.loc = loc;
        this.URL = "https://staging-api.courier.example/api/mobile/delivery_boy/updatePosition";
    }

    @Override
    public void call() {
        int callType = WebServiceLayer.NORMAL_REQUEST;
        RequestQueue requestQueue = getRequestQueue(context);
        JSONObject jsonBody = new JSONObject();
        try
        {
            // loc must not be null: a null point throws NullPointerException here, and the
            // JSONException catch below does not handle it.
            jsonBody.put("lat", loc.getLat());
            jsonBody.put("lon", loc.getLon());
            WebServiceLayer<?>ws = new WebServiceLayer();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            Request<?> jsonObjectRequest = ws.call(this, Request.Method.PUT, URL, jsonBody, callType, preferences.getString("auth_token", ""));
            // The request is only queued here, and call() returns at once; the outcome arrives
            // later through success or error.
            requestQueue.add(jsonObjectRequest);


        }catch (JSONException e){
            ErrorCall error = new ErrorCall(TextConstants.JSON_CATCH_ERROR , context, orchestratorklass.getClass());
            error.action();
            e.printStackTrace();
        }
    }

    @Override
    public void success(String response) {
        // The response string is passed on unparsed, so reading it is left to the DataLoadService.
        orchestratorklass.onLoadData(response, renderKlass);
    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error, renderKlass);
    }
}
