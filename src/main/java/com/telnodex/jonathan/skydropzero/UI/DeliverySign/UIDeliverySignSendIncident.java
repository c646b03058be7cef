/*
 * Handles the reply to the incident report sent from the delivery signature screen. On success it
 * removes the gathered tasks from the shared Order, opens the screen chosen for the reported
 * incident code and finishes the current one. On error it only logs and shows a toast, leaving the
 * user on the signature screen to try again.
 */
package com.telnodex.jonathan.skydropzero.UI.DeliverySign;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.DeliverySignOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

public class UIDeliverySignSendIncident implements DataLoadRender {


    /*
    *
    * Components
    * */
    DeliverySignOrchestrator deliverySignOrchestrator;

    public UIDeliverySignSendIncident(DeliverySignOrchestrator deliverySignOrchestrator)
    {

        this.deliverySignOrchestrator = deliverySignOrchestrator;
    }

    @Override
    public void renderSuccess(Object object) {
        Order order = Order.getInstance();
        // Runs once per gathered position; each non-pickup task steps both the order index and CIndex
        // back by one before its removal.
        int CIndex = deliverySignOrchestrator.deliverySign.currentPositions.get(0);
        int maxValueI = deliverySignOrchestrator.deliverySign.currentPositions.size();
        for (int x =0;x<maxValueI;x++)
        {
            // The parcel id is read before removeById, since the removal goes by id rather than by
            // position.
            int parcelId = order.routeQueue.get(CIndex).getParcelId();
            if(!order.routeQueue.get(CIndex).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP))
            {
                order.moveIndexForward(-1);
                CIndex--;
            }
            order.removeById(parcelId);
        }

        // code is the incident id stored by okIncidentBtn, so the next screen depends on which
        // option was sent.
        final Intent intent = commonMethods.getIntentForIncident(deliverySignOrchestrator.deliverySign.code, deliverySignOrchestrator);
        deliverySignOrchestrator.startActivity(intent);
        deliverySignOrchestrator.finish();
       Log.d("toRecolectsendIncident", object.toString());
    }

    @Override
    public void renderError(String message) {
        Log.d("login response error", message);
        Toast.makeText(deliverySignOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();

    }
}
