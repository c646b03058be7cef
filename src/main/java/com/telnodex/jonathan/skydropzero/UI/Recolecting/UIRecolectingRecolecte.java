/*
 * Handles the reply of a server call for the recolecting screen. On success it logs the body,
 * moves the shared Order index past the current task group, opens PathsMapsOchestrator and
 * finishes the recolecting activity. On error it only logs the body.
 */
package com.telnodex.jonathan.skydropzero.UI.Recolecting;

import android.content.Intent;
import android.util.Log;

import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.PathsMapsOchestrator;
import com.telnodex.jonathan.skydropzero.Orchestrator.RecolectingOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UIRecolectingRecolecte implements DataLoadRender {

    RecolectingOrchestrator recolectingOrchestrator;

    public UIRecolectingRecolecte(RecolectingOrchestrator recolectingOrchestrator) {
        this.recolectingOrchestrator = recolectingOrchestrator;
    }

    @Override
    public void renderSuccess(Object responseBody) {
        Log.d("recolecte",responseBody.toString());

        Order order = Order.getInstance();

        Intent i = new Intent(recolectingOrchestrator, PathsMapsOchestrator.class);
        // The index moves by the group size, so a group of 3 starting at index 5 leaves the index
        // at 8.
        order.moveIndexForward(recolectingOrchestrator.recolecting.currentTasks.size());
        recolectingOrchestrator.startActivity(i);
        recolectingOrchestrator.finish();

    }

    @Override
    public void renderError(String responseBody) {
        //Show errors
        Log.d("login response error", responseBody);
    }
}
