/*
 * Tells the server that the courier accepts a suggested order. The constructor stores the
 * callbacks, context, order id and position; call builds a JSON body, wraps it in a Volley request
 * through WebServiceLayer with the auth token kept in default shared preferences, and queues it.
 * success and error hand the server's text or the error to the orchestrator together with the
 * render object, so this class does no parsing of its own.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consume el servicio que se encarga de aceptar la sugerencia de order.
 */

public class WCAcceptOrder extends WebServiceAbstract {



    /**
     * Sent as given under the orderId key; it is not checked for null or emptiness here.
     */
    String orderId;



    /**
     * Only getLat and getLon are used, and they become the lat and lon keys of the body.
     */
    Geopoint loc;



    public  WCAcceptOrder(DataLoadService klass,
                         DataLoadRender renderKlass,
                         Context cont,
                         String orderId,
                         Geopoint loc){
        this.renderKlass = renderKlass;
        this.orchestratorklass = klass;
        this.context = cont;
        this.orderId = orderId;
        this.URL = "https://staging-api.courier.example/api/mobile/delivery_boy/acceptOrder";
        this.loc = loc;

    }


    /**
     * Sends a PUT with the order id, the fixed type BILLABLE and the current position.
     */
    @Override
    public void call() {
        RequestQueue queue = getRequestQueue(context);
        JSONObject json = new JSONObject();
        try {
            json.put("orderId",orderId);
            json.put("type","BILLABLE");
            json.put("lat",loc.getLat());
            json.put("lon",loc.getLon());

            WebServiceLayer<StringRequest> WSL = new WebServiceLayer<>();
            Log.d("acceptOrder",json.toString());
            SharedPreferences prefences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // The token is read from preferences each time call runs, so a token saved after this
            // object was built is still used.
            Request<StringRequest> request =  WSL.call(this,
                    Request.Method.PUT,
                    URL,
                    json,
                    WebServiceLayer.NORMAL_REQUEST,
                    prefences.getString("auth_token",""));

            queue.add(request);
        } catch (JSONException e) {
            // A failed put aborts the request: nothing is queued, and ErrorCall is given the
            // orchestrator's class along with the shared JSON error title.
            String tittle= TextConstants.JSON_CATCH_ERROR;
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
        orchestratorklass.onLoadData(response,renderKlass);

    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error,renderKlass);

    }
}
