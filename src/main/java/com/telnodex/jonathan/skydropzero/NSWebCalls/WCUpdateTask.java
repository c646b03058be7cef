/*
 * Sets one status code on a list of tasks belonging to an order, in a single PUT that also carries
 * the courier's position. call() puts orderId, lat and lon at the top level and adds one {taskId,
 * newStatus} entry per id in tasksUpdate. It then hands the body to WebServiceLayer as a
 * NORMAL_REQUEST with the stored auth token and queues it. Replies reach the DataLoadService
 * through the callbackService pair.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WCUpdateTask extends WebServiceAbstract implements Serializable {

    private boolean accepted;
    /**
     * code is sent as newStatus for every task in taskIds, so giving tasks different statuses
     * takes separate calls.
     */
    private String code;
    private Integer orderId;
    /**
     * These are task ids sent as they are, unlike WCSendIncident, where the list holds positions
     * in Order.routeQueue.
     */
    private List<Integer> taskIds;
    private DataLoadService callbackService;
    private DataLoadRender callbackRender;
    private Geopoint loc;

    public WCUpdateTask(DataLoadService klass, DataLoadRender renderKlass, Context context, String code, List<Integer>taskIds, Integer orderId, Geopoint loc){
        orchestratorklass = klass;
        this.renderKlass = renderKlass;
        // The callbacks use callbackService and callbackRender, which are the same objects as the
        // inherited orchestratorklass and renderKlass.
        callbackService = klass;
        callbackRender = renderKlass;
        this.context = context;
        this.code = code;
        this.orderId = orderId;
        this.taskIds = taskIds;
        this.URL = "https://staging-api.courier.example/api/mobile/delivery_boy/UpdateTasks";
        this.loc = loc;
    }

    @Override
    public void call() {
        int callType = WebServiceLayer.NORMAL_REQUEST;
        RequestQueue requestQueue = getRequestQueue(context);
        JSONObject jsonBody = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try
        {
            JSONObject jsonObject;
            // A null orderId makes JSONObject.put remove the key, so the body goes out without
            // orderId.
            jsonBody.put("orderId", this.orderId);
            jsonBody.put("lat", this.loc.getLat());
            jsonBody.put("lon", this.loc.getLon());
            // Example: taskIds [7, 9] with code "done" gives tasksUpdate [{taskId: 7, newStatus:
            // "done"}, {taskId: 9, newStatus: "done"}]. An empty list sends an empty array, with
            // orderId and position still set.
            for (int x = 0; x < taskIds.size(); x++){
                jsonObject = new JSONObject();
                jsonObject.put("taskId", this.taskIds.get(x));
                jsonObject.put("newStatus", this.code);
                jsonArray.put(jsonObject);
            }

            jsonBody.put("tasksUpdate", jsonArray);
            WebServiceLayer<?>ws = new WebServiceLayer();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            Request<?> jsonObjectRequest = ws.call(this, Request.Method.PUT, URL, jsonBody, callType, preferences.getString("auth_token", ""));
            requestQueue.add(jsonObjectRequest);
        }catch (JSONException e){
            ErrorCall error = new ErrorCall(TextConstants.JSON_CATCH_ERROR , context, orchestratorklass.getClass());
            error.action();
            e.printStackTrace();
        }
    }

    @Override
    public void success(String response) {
        // Responses go to callbackService and callbackRender rather than the inherited fields.
        callbackService.onLoadData(response, callbackRender);
    }

    @Override
    public void error(String error) {
        // Errors go to callbackService with callbackRender, the same pair that success uses.
        callbackService.onError(error, callbackRender);
    }
}
