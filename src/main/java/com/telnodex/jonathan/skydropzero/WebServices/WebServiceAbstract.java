package com.telnodex.jonathan.skydropzero.WebServices;

import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.Serializable;

/**
 * Base for web service callers. The static fields are shared by every subclass and instance.
 */
public abstract class WebServiceAbstract implements WebServiceExecutor, Serializable {

    public DataLoadService orchestratorklass;
    public DataLoadRender renderKlass;
    public static String URL;
    public static Context context;
    public static Intent intent;
    /**
     * setAuth_token replaces this value for all callers at once.
     */
    public static String auth_token = "123";
    private static RequestQueue requestQueue;

    /**
     * The one request queue of the application, started on first use, so that calls do not each
     * start dispatcher threads that are never stopped.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    public static String getAuth_token() {
        return auth_token;
    }

    public static void setAuth_token(String auth_token) {
        WebServiceAbstract.auth_token = auth_token;
    }
}
