/*
 * Builds the body for a signature upload and hands it to WebServiceLayer in multipart mode. call()
 * nests the order id under data and the signature bytes under files, attaches the auth token saved
 * in the default preferences and queues the request. success and error pass the raw reply and the
 * render target straight to the DataLoadService.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceLayer;
import com.telnodex.jonathan.skydropzero.utils.ErrorCall;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the signature image of the current order as a multipart PUT, using the stored auth token.
 */
public class WCSendSignature extends WebServiceAbstract{

    /**
     * The bytes are held as given and read only when call() builds the body.
     */
    private byte[] signature;

    public WCSendSignature(DataLoadService klass, DataLoadRender renderKlass, Context context, byte[] signature){
        this.signature = signature;
        this.renderKlass = renderKlass;
        orchestratorklass = klass;
        this.context = context;
        this.URL = "https://staging-api.courier.example/api/mobile/delivery_boy/sendSignature";
    }

    @Override
    public void call() {
        // The response arrives later through success or error, not as a return value.
        RequestQueue requestQueue = getRequestQueue(context);
        JSONObject jsonBody = new JSONObject();
        try
        {
            // Order.id is read at call time, so the signature is filed under whichever order is
            // current when call() runs, not when this object was created.
            jsonBody.put("data", new JSONObject().put("orderId", Order.id));
            jsonBody.put("files", new JSONObject().put("signature", signature));
            WebServiceLayer<StringRequest>ws = new WebServiceLayer();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // MULTIPART_REQUEST selects a different WebServiceLayer mode from the NORMAL_REQUEST
            // used by the other calls in this package; the data and files keys above are what that
            // mode receives.
            Request<StringRequest> jsonObjectRequest = ws.call(this, Request.Method.PUT, URL, jsonBody, WebServiceLayer.MULTIPART_REQUEST, preferences.getString("auth_token", ""));
            requestQueue.add(jsonObjectRequest);

        }catch (JSONException e){
            ErrorCall error = new ErrorCall(TextConstants.JSON_CATCH_ERROR , context, orchestratorklass.getClass());
            error.action();
            e.printStackTrace();
        }
    }

    @Override
    public void success(String response) {
        orchestratorklass.onLoadData(response, renderKlass);
    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error, renderKlass);
    }
}
