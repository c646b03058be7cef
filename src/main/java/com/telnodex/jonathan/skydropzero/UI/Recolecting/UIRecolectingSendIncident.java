/*
 * Handles the reply to an incident sent from the recolecting screen. On success it removes the
 * current task group from the shared Order by parcel id, opens the screen picked from the incident
 * code and finishes the activity. On error it logs the body and shows a toast.
 */
package com.telnodex.jonathan.skydropzero.UI.Recolecting;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.RecolectingOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

public class UIRecolectingSendIncident implements DataLoadRender {

    RecolectingOrchestrator recolectingOrchestrator;

    public UIRecolectingSendIncident(RecolectingOrchestrator recolectingOrchestrator) {
        this.recolectingOrchestrator = recolectingOrchestrator;
    }

    @Override
    public void renderSuccess(Object responseBody) {

        Order order = Order.getInstance();
        // The first value in currentPositions is the group's position in routeQueue.
        int cIndex = recolectingOrchestrator.recolecting.currentPositions.get(0);

        // One pass per grouped task; every pass reads the task at cIndex, not at the stored
        // positions.
        for (int num=0; num < recolectingOrchestrator.recolecting.currentPositions.size() ; num++) {
            int parcelId = order.routeQueue.get(cIndex).getParcelId();
            if(!order.routeQueue.get(cIndex).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)){
                // For a non-pickup task both the order index and cIndex step back by one, while
                // for a pickup cIndex stays put.
                order.moveIndexForward(-1);
                cIndex --;
            }
            //remove from queue
            //Search by ID
            order.removeById(parcelId);
        }

        // The next screen depends on the code that okIncidentBtn stored from the chosen radio
        // button.
        Intent intent = commonMethods.getIntentForIncident(recolectingOrchestrator.recolecting.code, recolectingOrchestrator);
        recolectingOrchestrator.startActivity(intent);
        recolectingOrchestrator.finish();
        Log.d("toRecolectsendIncident", responseBody.toString());
    }

    @Override
    public void renderError(String responseBody) {
        //Show errors
        Log.d("login response error",responseBody);
        Toast.makeText(recolectingOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();
    }
}
