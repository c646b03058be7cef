/*
 * Two callbacks: one receives an error message, the other a loaded data object.
 */
package com.telnodex.jonathan.skydropzero.WebServices;

import java.io.Serializable;

public interface DataLoadRender extends Serializable {

    public void renderError(String errorMessage);
    public void renderSuccess(Object data);
}
