/*
 * Builds Volley requests that send a JSON body either as a JSON string or as multipart form data,
 * and routes each outcome back to a WebServiceExecutor. call() picks the builder by type, stores
 * the token in a static field and sets the retry policy. The anonymous request classes read that
 * field when Volley asks them for headers. Success hands the executor the response text and
 * failure hands it the VolleyError text. The returned request is not queued here, so nothing is
 * sent until the caller adds it to a RequestQueue.
 */
package com.telnodex.jonathan.skydropzero.WebServices;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.telnodex.jonathan.skydropzero.utils.MapUtils;
import com.telnodex.jonathan.skydropzero.utils.VolleyMultipartRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceLayer<T> implements Serializable {

    /**
     * Request kinds for call(); any other value matches no case and call() returns null.
     */
    public static final int MULTIPART_REQUEST = 0;
    public static final int NORMAL_REQUEST = 1;
    /**
     * Static, so every instance shares it and each call() overwrites it; getHeaders reads it when
     * Volley dispatches, so a request still waiting sends whichever token was stored last.
     */
    private static String authToken = "";

    public Request<T> call(final WebServiceExecutor executor, final int method, String url, final JSONObject body, int type, String auth_token){
        Request<T> request = null;
        Log.d("URL", url);
        authToken = auth_token;
        switch (type){
            case MULTIPART_REQUEST:
                // The cast is unchecked; nothing here verifies that T fits the request actually
                // built.
                request = (Request<T>) multipartRequest(executor,method, url, body);
                // DefaultRetryPolicy arguments in order: initial timeout 0 ms, one retry, backoff
                // multiplier 1.0.
                request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                break;

            case NORMAL_REQUEST:
                request = (Request<T>) normalRequest(executor, method, url, body);
                request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
               break;
        }
        return request;
    }

    private StringRequest normalRequest(final WebServiceExecutor executor, int method, String url, final JSONObject body){
        // Serialized once here, so later edits to the JSONObject do not reach this request; a null
        // body throws NullPointerException before any request exists.
        final String data = body.toString();

        Response.Listener<String> response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                executor.success(response);
            }
        };
        Response.ErrorListener error =  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Passes the VolleyError's text, not the server's response body.
                executor.error(error.toString());
            }
        };

        StringRequest stringRequest = new StringRequest(method, url, response, error) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", authToken);
                    return params;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] bytes = null;
                    try {
                        bytes = data == null ? null : data.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", data, "utf-8");
                    }
                    return bytes;
                }
        };

        return stringRequest;
    }

    public VolleyMultipartRequest multipartRequest(final WebServiceExecutor executor, int method, String url, final JSONObject body){
        Response.Listener<NetworkResponse> response = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Decodes with the charset from the Content-Type header, which Volley's parser
                    // defaults to ISO-8859-1 when none is given.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    executor.success(jsonString);
                } catch (UnsupportedEncodingException e) {
                    // On a decoding failure the stack trace is printed and neither success nor
                    // error reaches the executor.
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                executor.error(error.toString());
            }
        };
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(method, url, response, error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", authToken);
                return params;
            }

            @Override
            protected Map<String, Object> getParameters() {
                Map<String, Object> params = new HashMap<String, Object>();
                try {
                    Object jsonData = body.get("data");
                    if(jsonData instanceof JSONObject){
                        params = MapUtils.jsonToMap((JSONObject) jsonData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {

                Map<String, DataPart> params = new HashMap<String, DataPart>();
                Map<String, Object> data = new HashMap<String, Object>();
                try {
                    // A missing "files" key throws JSONException and leaves data empty, so no file
                    // parts are sent.
                    Object jsonFiles = body.get("files");
                    if(jsonFiles instanceof JSONObject){
                        data = MapUtils.jsonToMap((JSONObject) jsonFiles);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (Map.Entry<String, Object>  entries : data.entrySet() ) {
                    Object value = entries.getValue();
                    // Only byte[] values become parts, each built with the label "jpg"; other
                    // values are dropped, so a map of photo to byte[] and note to "x" yields one
                    // part keyed photo.
                    if(value instanceof byte[])
                       params.put(entries.getKey(), new DataPart("jpg", (byte[]) value));
                }
                return params;
            }
        };
        return multipartRequest;
    }
}
