/*
 * Switches the courier's server-side status between ONLINE and OFFLINE and reports the current
 * position with it. The constructor fixes the direction and the Location; call turns them into a
 * PUT body, attaches the stored auth token through WebServiceLayer and adds the request to the
 * Volley queue. The reply or error is passed unchanged to the orchestrator with the render object.
 */
package com.telnodex.jonathan.skydropzero.NSWebCalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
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
 * Consume el servicio establecer o desestablecer una conexión con el servidor
 */

public class WCConnectDisconnect extends WebServiceAbstract {
    /**
     * El usuario presiona connect, para modificar su status en el servidor, lo cual lo
     * asiganará para recibir sugerencias.
     * */
    private boolean connect;
    /**
     * An android.location.Location; only its latitude and longitude are sent, so accuracy, time
     * and provider never reach the server.
     */
    Location loc;

    public  WCConnectDisconnect(boolean conn,
                                DataLoadService klass,
                                DataLoadRender renderKlass,
                                Context cont,
                                Location loc){
        this.orchestratorklass = klass;
        this.renderKlass = renderKlass;
        this.context = cont;
        this.URL = "https://staging-api.courier.example/api/mobile/delivery_boy/updateStatus";
        this.loc = loc;
        this.connect = conn;
    }

    /**
     * Sends a PUT with the status and the current position in degrees, using the stored auth
     * token.
     */
    @Override
    public void call() {
        RequestQueue queue = getRequestQueue(context);
        JSONObject json = new JSONObject();
        try {
            // Only two statuses exist here: true gives ONLINE and false gives OFFLINE, so changing
            // direction needs a new WCConnectDisconnect.
            if(connect){
                json.put("status","ONLINE");
            }
            else {
                json.put("status","OFFLINE");
            }
            // Location.getLatitude and getLongitude return doubles in degrees; put throws
            // JSONException for NaN or infinity, which lands in the catch below and sends nothing.
            json.put("lat",loc.getLatitude());
            json.put("lon",loc.getLongitude());

            WebServiceLayer<StringRequest> WSL = new WebServiceLayer<>();
            SharedPreferences prefences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Request<StringRequest> request =  WSL.call(this,
                    Request.Method.PUT,
                    URL,
                    json,
                    WebServiceLayer.NORMAL_REQUEST,
                    prefences.getString("auth_token",""));
            queue.add(request);
        } catch (JSONException e) {
            // On that failure the request is never queued, and ErrorCall, given the orchestrator's
            // class, handles the report instead of error.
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
        orchestratorklass.onLoadData(response,renderKlass);

    }

    @Override
    public void error(String error) {
        orchestratorklass.onError(error,renderKlass);
    }


}
