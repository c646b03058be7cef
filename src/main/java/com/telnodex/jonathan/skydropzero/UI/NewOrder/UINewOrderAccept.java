/*
 * Handles the result of accepting the order. On success it logs the response and fetches the
 * refreshed order, whose result goes to the screen's refresh handler. On error it only logs.
 */
package com.telnodex.jonathan.skydropzero.UI.NewOrder;

import android.util.Log;

import com.telnodex.jonathan.skydropzero.NSWebCalls.WCGetRefreshOrder;
import com.telnodex.jonathan.skydropzero.Orchestrator.NewOrderOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UINewOrderAccept implements DataLoadRender {

    NewOrderOrchestrator newOrderOrchestrator;

    public UINewOrderAccept(NewOrderOrchestrator newOrderOrchestrator) {
        this.newOrderOrchestrator = newOrderOrchestrator;
    }

    @Override
    public void renderSuccess(Object response) {

        // The response must be a String. Any other type throws ClassCastException before the
        // refresh.
        Log.d("accet response", (String) response);
        // The activity serves as both the context and the third argument. The refresh handler is
        // read from the screen's public field.
        WCGetRefreshOrder wcGetRefreshOrder = new WCGetRefreshOrder(newOrderOrchestrator,
                newOrderOrchestrator.newOrder.newOrderRefresh, newOrderOrchestrator);
        wcGetRefreshOrder.call();
    }

    @Override
    public void renderError(String errorMsg) {
        Log.d("login response error", errorMsg);
    }

}
