/*
 * Handles the result of cancelling the order. On success it opens the main screen and finishes the
 * order activity. On error it only logs, so the loading dialog shown by cancelBtn stays up.
 */
package com.telnodex.jonathan.skydropzero.UI.NewOrder;

import android.content.Intent;
import android.util.Log;

import com.telnodex.jonathan.skydropzero.Orchestrator.MainOrchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.NewOrderOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UINewOrderCancel implements DataLoadRender {

    NewOrderOrchestrator newOrderOrchestrator;

    public UINewOrderCancel (NewOrderOrchestrator newOrderOrchestrator) {
        this.newOrderOrchestrator = newOrderOrchestrator;
    }

    @Override
    public void renderSuccess(Object response) {
        Log.d("newOrderCancel response", response.toString());

        Intent i = new Intent (newOrderOrchestrator, MainOrchestrator.class);
        newOrderOrchestrator.startActivity(i);
        // Finishing keeps the back button from returning to the cancelled order.
        newOrderOrchestrator.finish();
    }

    @Override
    public void renderError(String errorMsg) {
        Log.d("login response error", errorMsg);
    }

}
