/*
 * Pushes every task in the shared Order.routeQueue to the server in one POST under "tasks". Each
 * entry carries the task's id, parcel id, type, status and position, plus the current order's id.
 * The server therefore receives the queue in the order the client holds it. call() reads Order
 * state when it runs, logs the body and queues the request. Replies go through the callbackService
 * pair rather than the inherited fields.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceLayer;
import com.telnodex.jonathan.skydropzero.utils.ErrorCall;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WCUpdateRoutePosition extends WebServiceAbstract implements Serializable {

    private Geopoint loc;
    private DataLoadService callbackService;
    private DataLoadRender callbackRender;

    /**
     * callbackService and callbackRender hold the same objects as orchestratorklass and
     * renderKlass. The callbacks use callbackService and callbackRender, so reassigning only the
     * inherited pair won't redirect responses.
     */
    public WCUpdateRoutePosition(DataLoadService klass, DataLoadRender renderKlass, Context context, Geopoint loc){
        orchestratorklass = klass;
        this.renderKlass = renderKlass;
        callbackService = klass;
        callbackRender = renderKlass;
        this.context = context;
        this.URL = "https://staging-api.courier.example/api/mobile/route_queue_mobile/updateTasks";
        this.loc = loc;
    }

    @Override
    public void call() {
        int callType = WebServiceLayer.NORMAL_REQUEST;
        // Order state is read when call() runs, not at construction, so tasks added to or
        // reordered in routeQueue in between are included.
        Order order = Order.getInstance();
        int orderId = order.id;
        RequestQueue requestQueue = getRequestQueue(context);
        JSONObject jsonBody = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try
        {
            // Example: a queue of two tasks gives a tasks array of two objects in queue order,
            // each with the same orderId. An empty queue sends an empty tasks array.
            for(Task t : Order.routeQueue){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("taskId", t.getId());
                jsonObject.put("parcelId", t.getParcelId());
                jsonObject.put("type", t.getType());
                jsonObject.put("status", t.getStatus());
                jsonObject.put("position", t.getPosition());
                jsonObject.put("orderId",orderId);
                jsonArray.put(jsonObject);
            }
            jsonBody.put("tasks",jsonArray);
            WebServiceLayer<?>ws = new WebServiceLayer();
            // The full body, including every task and parcel id, is written to the debug log
            // before sending.
            Log.d("json update route", jsonBody.toString());
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The auth token is read from the default preferences on each call, so the latest
            // saved token is used.
            Request<?> jsonObjectRequest = ws.call(this, Request.Method.POST, URL, jsonBody, callType, preferences.getString("auth_token", ""));
            requestQueue.add(jsonObjectRequest);

        }catch (JSONException e){
            ErrorCall error = new ErrorCall(TextConstants.JSON_CATCH_ERROR , context, orchestratorklass.getClass());
            error.action();
            e.printStackTrace();
        }
    }

    @Override
    public void success(String response) {
        // Responses go to callbackService and callbackRender, not through the inherited fields.
        callbackService.onLoadData(response, callbackRender);
    }

    @Override
    public void error(String error) {
        // Errors follow the same route as successes, to callbackService with callbackRender.
        callbackService.onError(error, callbackRender);
    }
}
