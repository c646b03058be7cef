/*
 * Builds a PUT body of newStatus, orderId, lat and lon from the values given to the constructor.
 * call() passes it to WebServiceLayer as a NORMAL_REQUEST with the stored auth token and queues
 * it. Unlike WCSendSignature and WCUpdateRoutePosition, it takes the order id from the caller
 * rather than from the shared Order. Results flow back through success and error to the
 * DataLoadService with the render target.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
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

/**
 * Changes an order's status. The newStatus string is sent, together with the order id
 * and position.
 */
public class WCUpdateOrder extends WebServiceAbstract implements Serializable {

    /**
     * These values are set once in the constructor and read on every call(), so calling call()
     * twice sends the same update twice.
     */
    private String newStatus;
    private Integer orderId;
    private Geopoint loc;

    /**
     * In this constructor newStatus comes before context, unlike the other calls in this package,
     * so watch argument order.
     */
    public WCUpdateOrder(DataLoadService klass, DataLoadRender renderKlass, String newStatus, Context context, Integer orderId, Geopoint loc){
        this.renderKlass = renderKlass;
        orchestratorklass = klass;
        this.context = context;
        this.newStatus = newStatus;
        this.orderId = orderId;
        this.URL = "https://staging-api.courier.example/api/mobile/delivery_boy/updateOrderStatus";

        this.loc = loc;
    }

    @Override
    public void call() {
        RequestQueue requestQueue = getRequestQueue(context);
        JSONObject jsonBody = new JSONObject();
        try
        {
            // If newStatus or orderId is null, JSONObject.put removes that key, so the body goes
            // out without it.
            jsonBody.put("newStatus", newStatus);
            jsonBody.put("orderId", orderId);
            // loc is dereferenced here, so a null point throws NullPointerException, which the
            // catch below does not cover.
            jsonBody.put("lat", loc.getLat());
            jsonBody.put("lon", loc.getLon());
            WebServiceLayer<StringRequest>ws = new WebServiceLayer();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Example: newStatus "delivered", orderId 12 and a point at (1.5, 2.5) give the body
            // {"newStatus": "delivered", "orderId": 12, "lat": 1.5, "lon": 2.5}, sent with the
            // auth token from the default preferences.
            Request<StringRequest> jsonObjectRequest = ws.call(this, Request.Method.PUT, URL, jsonBody, WebServiceLayer.NORMAL_REQUEST, preferences.getString("auth_token", ""));
            requestQueue.add(jsonObjectRequest);

        }catch (JSONException e){
            ErrorCall error = new ErrorCall(TextConstants.JSON_CATCH_ERROR , context, orchestratorklass.getClass());
            error.action();
            e.printStackTrace();
        }
    }

    @Override
    public void success(String response) {
        // The raw reply and the render target go to the DataLoadService as they are.
        orchestratorklass.onLoadData(response, renderKlass);
    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error, renderKlass);
    }
}
