/*
 * Asks the server for the summary of one billable order. The constructor keeps the order id and
 * callbacks; call wraps that id in a one-key JSON body, adds the auth token saved in default
 * shared preferences and queues a POST through Volley. Whatever comes back is forwarded, still as
 * text, to the orchestrator with the render object.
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
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consume el servicio que apartir de un orderId regresa un json con un ordeno
 * para ser procesado y pintado en la interfaz
 * */
public class WCGetOrder extends WebServiceAbstract {

    /**
     * Taken as a String from the constructor's OID argument and sent without conversion, so the
     * server sees a JSON string rather than a number.
     */
    private String orderId;

    public WCGetOrder(DataLoadService klass, DataLoadRender renderKlass, Context cont, String OID) {
        this.orchestratorklass = klass;
        this.renderKlass = renderKlass;
        this.orderId = OID;
        this.context = cont;
        this.URL = "https://staging-api.courier.example/api/mobile/delivery_boy/getBillableOrderSummary";
    }

    /**
     * Sends a POST whose only key is orderId, using the stored auth token.
     */
    @Override
    public void call() {
        RequestQueue queue = getRequestQueue(context);
        JSONObject json = new JSONObject();
        try {
            // If orderId is null, org.json's put removes the key, so the body goes out as an empty
            // object instead of failing here.
            json.put("orderId", this.orderId);


            WebServiceLayer<StringRequest> WSL = new WebServiceLayer<>();
            // The token is looked up on every call, so an instance built before a token was saved
            // still sends the newer one.
            SharedPreferences prefences = PreferenceManager.getDefaultSharedPreferences(context);
            Request<StringRequest> request = WSL.call(this,
                    Request.Method.POST,
                    URL,
                    json,
                    WebServiceLayer.NORMAL_REQUEST,
                    prefences.getString("auth_token", ""));

            queue.add(request);
        } catch (JSONException e) {
            // When put raises JSONException no request is queued, and ErrorCall reports the shared
            // JSON error title for the orchestrator's class.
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

    @Override
    public void success(String response) {
        orchestratorklass.onLoadData(response, renderKlass);

    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error, renderKlass);

    }

}
