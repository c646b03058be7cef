/*
 * Builds a reverse-geocoding request to the Google Maps Geocoding API for one coordinate and hands
 * the outcome back through an orchestrator. The constructor fixes the URL from the latitude and
 * longitude. call() queues a GET for that URL through WebServiceLayer. success and error pass the
 * raw text, together with the render object stored at construction, to the DataLoadService given
 * there.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls.GMapsGeocoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceAbstract;
import com.telnodex.jonathan.skydropzero.WebServices.WebServiceLayer;

import org.json.JSONObject;

public class getAddressName extends WebServiceAbstract {

    public getAddressName(DataLoadService klass, DataLoadRender render, Context context, LatLng latLng){
        super();
        renderKlass = render;
        orchestratorklass = klass;
        this.context = context;
        // Coordinates are joined as Java's default double text, so 19.43 and -99.13 give
        // latlng=19.43,-99.13.
        URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+latLng.latitude+","+latLng.longitude+"&sensor=true&key=YOUR_API_KEY";
    }

    @Override
    public void call() {
        Log.d("getAddress", URL);
        RequestQueue requestQueue = getRequestQueue(context);
        JSONObject params = new JSONObject();
        WebServiceLayer<StringRequest> webServiceLayer = new WebServiceLayer<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The auth token comes from default shared preferences, or an empty string if none is
        // saved. params is an empty JSON object because the whole query travels in the URL.
        Request<StringRequest> request = webServiceLayer.call(this, Request.Method.GET, URL, params,WebServiceLayer.NORMAL_REQUEST, pref.getString("auth_token","") );
        requestQueue.add(request);
    }

    @Override
    public void success(String response) {
        // The response string is forwarded unparsed, and the renderer decides what to read from
        // it.
        orchestratorklass.onLoadData(response, renderKlass);
    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error, renderKlass);
    }

}
