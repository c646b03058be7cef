/*
 * Forward-geocodes a free-text address through the Google Maps Geocoding API, mirroring the
 * coordinate lookup in the same package. The constructor encodes the address into the query
 * string. call() queues a GET through WebServiceLayer. success and error pass the result, with the
 * stored render object, to the DataLoadService supplied at construction.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls.GMapsGeocoder;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class getLatLng extends WebServiceAbstract{

    public getLatLng(DataLoadService klass, DataLoadRender render, Context context, String address) {
        super();
        renderKlass = render;
        orchestratorklass = klass;
        this.context = context;
        String addressReturn = "";
        try {
            // URL-encodes the address as UTF-8, so "Av Reforma 1, CDMX" becomes
            // Av+Reforma+1%2C+CDMX. If encoding throws, addressReturn keeps its initial value and
            // the request is still built with it.
            addressReturn = URLEncoder.encode(address, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        URL = "https://maps.googleapis.com/maps/api/geocode/json?address="+addressReturn+"&sensor=true&key=YOUR_API_KEY" ;
    }

    @Override
    public void call() {
        RequestQueue requestQueue = getRequestQueue(context);
        JSONObject params = new JSONObject();
        WebServiceLayer<StringRequest> webServiceLayer = new WebServiceLayer<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The token is read from default shared preferences with an empty fallback. The empty
        // params object carries nothing, since the address is already in the URL.
        Request<StringRequest> request = webServiceLayer.call(this, Request.Method.GET, URL, params,WebServiceLayer.NORMAL_REQUEST, pref.getString("auth_token","") );
        requestQueue.add(request);
    }

    @Override
    public void success(String response) {
        // Results go back through the orchestrator rather than straight to the renderer, so the
        // activity stays the single dispatch point.
        orchestratorklass.onLoadData(response, renderKlass);
    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error, renderKlass);
    }
}
