/*
 * Reports one incident code against a chosen set of tasks on the current route, together with the
 * courier's position, in a single POST. The constructor only stores its inputs. call() reads task
 * ids from the shared Order.routeQueue at the moment it runs, builds the JSON body and queues the
 * request on the queue from getRequestQueue. WebServiceLayer builds that request with this object
 * as its target. The reply comes back through success or error, which pass it unchanged to the
 * DataLoadService along with the render target.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.Models.Order;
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

public class WCSendIncident extends WebServiceAbstract {

    private Order order;
    private boolean accepted;
    private int Code;
    private List<Integer> indexs;
    Geopoint loc;

    /**
     * indexs holds positions in Order.routeQueue, not task ids. The ids are looked up only when
     * call() runs, so the queue must still hold those positions then. Code is the one incident
     * code applied to every listed task.
     */
    public WCSendIncident(DataLoadService klass, DataLoadRender renderKlass, Context context, int Code, List<Integer> indexs, Geopoint loc){
        orchestratorklass = klass;
        this.renderKlass = renderKlass;
        this.context = context;
        this.Code = Code;
        this.indexs = indexs;
        this.URL ="https://staging-api.courier.example/api/mobile/delivery_boy/sendIncidents";
        this.loc = loc;
    }

    @Override
    public void call() {
        order = Order.getInstance();
        // The request runs asynchronously, so call() returns before success or error fires.
        RequestQueue requestQueue = getRequestQueue(context);
        JSONObject jsonBody = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try
        {


            // Example: indexs [0, 2] with Code 5 gives incidents [{taskId: id of task 0, id: 5},
            // {taskId: id of task 2, id: 5}]. An empty list still sends an empty incidents array
            // with lat and lon.
            for(Integer x : indexs){
                JSONObject jsonContent = new JSONObject();
                //este el index de la tarea correspondiente
                jsonContent.put("taskId", Order.routeQueue.get(x).getId());
                //este es el codigo de la incidencia
                jsonContent.put("id",this.Code);
                jsonArray.put(jsonContent);
            }

            jsonBody.put("incidents", jsonArray);
            jsonBody.put("lat", loc.getLat());
            jsonBody.put("lon", loc.getLon());

            WebServiceLayer<StringRequest>ws = new WebServiceLayer();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // auth_token is read from the default shared preferences on each call, so a token
            // saved after construction is still used; when none is saved, getString returns the
            // empty default given here.
            Request<StringRequest> jsonObjectRequest = ws.call(this, Request.Method.POST, URL, jsonBody, WebServiceLayer.NORMAL_REQUEST, preferences.getString("auth_token", ""));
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
