package com.telnodex.jonathan.skydropzero.UI;

import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

/**
 * Both callbacks are no-ops.
 */
public class UIGenericRender implements DataLoadRender {

    @Override
    public void renderSuccess(Object data) {
        /**Rendereo generico cuando no se necesita mas interaccion.*/
    }

    /**
     * Errors are dropped; the caller gets no feedback.
     */
    @Override
    public void renderError(String error) {
    }
}
