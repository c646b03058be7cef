/*
 * Fetches incidents from a web service with Volley and keeps them in one static list that the rest
 * of the app reads through static getters. call queues a GET request with this object as the
 * WebServiceExecutor, so the response comes back to success or error here. success turns each
 * element of the JSON array into an Incidents object and appends it to the shared list, which
 * every instance sees.
 */
package com.telnodex.jonathan.skydropzero.Models;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCAcceptOrder;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceExecutor;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceLayer;
import com.telnodex.jonathan.skydropzero.utils.JsonKeysConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncidentSingleton implements WebServiceExecutor {

    public static IncidentSingleton incidentSingleton;
    public static List<Incidents> incidents = new ArrayList<>();


    /**
     * Creates the instance on first use and returns the same one afterwards; there is no locking.
     */
    public static IncidentSingleton getInstance() {
        if (incidentSingleton != null) {
            return incidentSingleton;
        } else {
            incidentSingleton = new IncidentSingleton();
        }
        return incidentSingleton;
    }

    /**
     * Scans the whole list and keeps overwriting the match, so with duplicate ids the last one
     * wins; returns null when nothing matches or the list is empty.
     */
    public static Incidents getIncidentById(int id) {
        Incidents inc = null;
        for (Incidents i : incidents) {
            if (i.getId() == id) {
                inc = i;
            }
        }
        return inc;
    }


    /**
     * Returns the field itself, so changes the caller makes to the list show up here.
     */
    public static List<Incidents> getIncidents() {
        return incidents;
    }

    public static void setIncidents(List<Incidents> incidents) {
        IncidentSingleton.incidents = incidents;
    }

    /**
     * Uses the shared request queue, started from WCAcceptOrder.context, so that context must be
     * set first; the result arrives through success or error on this instance.
     */
    public void call() {
        String URL = "https://staging-api.courier.example/api/incidents_endpoint/getIncidents";
        RequestQueue requestQueue = WebServiceAbstract.getRequestQueue(WCAcceptOrder.context);

        // The body stays empty because the request is a GET.
        JSONObject jsonBody = new JSONObject();


        WebServiceLayer<StringRequest> ws = new WebServiceLayer<>();
        Request<StringRequest> request = ws.call(this, Request.Method.GET, URL, jsonBody, WebServiceLayer.NORMAL_REQUEST, "");

        requestQueue.add(request);
    }

    /**
     * Appends without clearing first, so two successful responses leave each incident in the list
     * twice. A missing key or wrong type throws JSONException and ends the loop; incidents parsed
     * before that element stay in the list.
     */
    public void success(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i<jsonArray.length();i++){
                JSONObject childJsonObject = jsonArray.getJSONObject(i);

                Incidents incident = new Incidents(
                        childJsonObject.getString("status"),
                        childJsonObject.getString("type"),
                        childJsonObject.getString(JsonKeysConstants.JSON_CODE),
                        childJsonObject.getString(JsonKeysConstants.JSON_MESSAGE),
                        childJsonObject.getString(JsonKeysConstants.JSON_NEXT_TICK),
                        childJsonObject.getInt(JsonKeysConstants.JSON_ENTITY),
                        childJsonObject.getInt("id"));

                IncidentSingleton.incidents.add(incident);

            }

        }catch (JSONException e) {
            e.printStackTrace();

        }
    }

    public void error(String error) {

    }


}
