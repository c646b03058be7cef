/*
 * Creates a billable order from a list of Parcels and a list of RouteQueue rows, optionally tied
 * to an order id taken from the route rows. call serializes every parcel, decides from the first
 * route row whether an order id and route rows go along, and POSTs the result with the stored auth
 * token. The server's answer goes to the orchestrator and render object unchanged.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.Parcels;
import com.telnodex.jonathan.skydropzero.Models.AddPinModels.RouteQueue;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceLayer;
import com.telnodex.jonathan.skydropzero.utils.ErrorCall;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consume el servicio establecer crear un order.
 */

public class WCCreateOrder extends WebServiceAbstract {

    private List<Parcels> parcelList;
    /**
     * Its first element decides the orderId; call reads index 0 without checking size, so the list
     * must hold at least one row.
     */
    private List<RouteQueue> routeQueue;

    public WCCreateOrder(DataLoadService klass,
                         DataLoadRender renderKlass,
                         Context cont,
                         List<Parcels> parcelList,
                         List<RouteQueue> routeQueue) {
        this.orchestratorklass = klass;
        this.renderKlass = renderKlass;
        this.context = cont;
        this.URL = "https://staging-api.courier.example/api/mobile/order/createBillableOrder";
        this.parcelList = parcelList;
        this.routeQueue = routeQueue;

    }

    @Override
    public void call() {
        RequestQueue queue = getRequestQueue(context);
        JSONObject json = new JSONObject();
        JSONArray parcelArray = new JSONArray();
        JSONArray routeQueueArray = new JSONArray();

        try {

            json.put("shopId",1);

            // Each Parcels turns into {routeQueue, pickUp, dropOff}, so each parcel needs its own
            // route list set before this loop runs.
            for (Parcels row : this.parcelList) {

                parcelArray.put(row.getJson());

            }

            //verifico si enel routeQueue.hash entonces
            //mando el orderId
            if(routeQueue.get(0).getOrderId() != null){
                // getOrderId returns a boxed number, hence the null test before this comparison; a
                // null or negative id leaves out both orderId and the top-level route rows.
                // Example: first row id 7 and three rows, one with a null parcelHash, gives
                // orderId 7 and a routeQueue of two entries.
                if(routeQueue.get(0).getOrderId() >= 0){
                    json.put("orderId",routeQueue.get(0).getOrderId());

                    for (RouteQueue row:this.routeQueue ) {
                        // Rows without a parcel hash are skipped; rows after the first are kept
                        // even if their own order id differs, since only index 0 is checked.
                        if(row.getParcelHash() != null){
                            routeQueueArray.put(row.getJson());
                        }
                    }
                }
            }

            // id de tienda por defecto
            json.put("shopId",1);

            json.put("parcels", parcelArray);
            // The routeQueue key is written even when the array is empty, as happens when no order
            // id passed the checks above.
            json.put("routeQueue", routeQueueArray);


            WebServiceLayer<StringRequest> WSL = new WebServiceLayer<>();
            SharedPreferences prefences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Log.d("json create order",json.toString());
            Request<StringRequest> request = WSL.call(this,
                    Request.Method.POST,
                    URL,
                    json,
                    WebServiceLayer.NORMAL_REQUEST,
                    prefences.getString("auth_token", ""));
            queue.add(request);
        } catch (JSONException e) {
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
