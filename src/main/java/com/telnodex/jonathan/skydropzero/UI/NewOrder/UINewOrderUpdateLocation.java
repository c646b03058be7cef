/*
 * Receives the result of a delivery-position update and only logs it, on success and on error
 * alike. Nothing on screen changes.
 */
package com.telnodex.jonathan.skydropzero.UI.NewOrder;

import android.util.Log;

import com.telnodex.jonathan.skydropzero.Orchestrator.NewOrderOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UINewOrderUpdateLocation implements DataLoadRender {

    NewOrderOrchestrator newOrderOrchestrator;

    public UINewOrderUpdateLocation (NewOrderOrchestrator newOrderOrchestrator) {
        this.newOrderOrchestrator = newOrderOrchestrator;
    }

    @Override
    public void renderSuccess(Object response) {
        // toString accepts a response of any type.
        Log.d("newOrderLoc response", response.toString());
    }

    @Override
    public void renderError(String errorMsg) {
        Log.d("login response error", errorMsg);
    }

}
