/*
 * Keeps a message and a context so that action() can show the message later as a long toast.
 */
package com.telnodex.jonathan.skydropzero.utils;

import android.content.Context;
import android.widget.Toast;

public class ErrorCall {

    private String message;
    private Class<?> klass;
    private Toast toast;
    private Context context;

    public ErrorCall(String message, Context context, Class<?> klass) {
        this.context = context;
        this.message = message;
        this.klass = klass;
    }

    /**
     * Makes a new toast on each call, so the context must still be usable at that point.
     */
    public void action() {

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
