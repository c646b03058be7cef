/*
 * WebServiceLayer's listeners pass response text to success and Volley error text to error.
 */
package com.telnodex.jonathan.skydropzero.WebServices;

import java.io.Serializable;

public interface WebServiceExecutor extends Serializable {
    public void call();
    public void success(String response);
    public void error(String response);
}
