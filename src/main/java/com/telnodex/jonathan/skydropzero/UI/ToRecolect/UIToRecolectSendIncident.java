/*
 * Handles the incident web call's response. On success it removes the reported task group from the
 * Order route, then opens the screen chosen by the incident code and closes this one. On error it
 * shows a server-error toast and leaves the route and screen unchanged.
 */
package com.telnodex.jonathan.skydropzero.UI.ToRecolect;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.ToRecolectOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

public class UIToRecolectSendIncident implements DataLoadRender {

    ToRecolectOrchestrator toRecolectOrchestrator;

    public UIToRecolectSendIncident(ToRecolectOrchestrator toRecolectOrchestrator) {
        this.toRecolectOrchestrator=toRecolectOrchestrator;
    }

    @Override
    public void renderSuccess(Object json) {
        Order order = Order.getInstance();
        // Starts at the first route position that currentTaskList recorded for the group.
        int CIndex=toRecolectOrchestrator.toRecolect.currentPositions.get(0);
        int size=  toRecolectOrchestrator.toRecolect.currentPositions.size();
        // Removes one task per entry in currentPositions. Before each removal, a non-pickup task
        // steps the order index and CIndex back by one.
        for(int x=0; x<size; x++) {

            // The parcel id is read before CIndex steps back, so each removal uses the task found
            // at the position before the move.
            int parcelId = order.routeQueue.get(CIndex).getParcelId();
            if(!order.routeQueue.get(CIndex).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)){
                order.moveIndexForward(-1);
                CIndex=CIndex-1;
            }
            order.removeById(parcelId);
        }

        // The incident code that okIncidentBtn stored on the screen controller chooses the next
        // screen.
        Intent intent =commonMethods.getIntentForIncident(toRecolectOrchestrator.toRecolect.code,toRecolectOrchestrator);
        toRecolectOrchestrator.startActivity(intent);
        toRecolectOrchestrator.finish();
        Log.d("toRecolectsendIncident", json.toString());
    }

    @Override
    public void renderError(String json) {
        Log.d("login response error", json);
        Toast.makeText(toRecolectOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();
    }
}
