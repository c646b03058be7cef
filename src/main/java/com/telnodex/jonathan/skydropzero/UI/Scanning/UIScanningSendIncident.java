package com.telnodex.jonathan.skydropzero.UI.Scanning;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.ScanningOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

//response incident
public class UIScanningSendIncident implements DataLoadRender {
    ScanningOrchestrator scanningOrchestrator;

    public UIScanningSendIncident(ScanningOrchestrator scanningOrchestrator){
        this.scanningOrchestrator=scanningOrchestrator;
    }

    /**
     * Runs after the incident is sent. It removes the reported stop from the route and opens the
     * screen chosen by the incident code.
     */
    @Override
    public void renderSuccess(Object object) {
        //mover el indice dependiendo de si es pick o deliver
        Order order = Order.getInstance();
        int CIndex = scanningOrchestrator.scanning.indexList.get(0);
        int size = scanningOrchestrator.scanning.indexList.size();

        // okIncidentBtn supplies one entry, so this runs once. For a non-pickup stop, the order
        // index moves by -1 and CIndex drops by one (its pickup, earlier in the queue, goes with
        // the parcel); the parcel removed is always the reported stop's.
        for (int x = 0; x < size; x++) {
            int parcelId = order.routeQueue.get(CIndex).getParcelId();
            if (!order.routeQueue.get(CIndex).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)) {
                order.moveIndexForward(-1);
                CIndex--;
            }
            order.removeById(parcelId);

        }
        Intent intent = commonMethods.getIntentForIncident(scanningOrchestrator.scanning.code, scanningOrchestrator);
        scanningOrchestrator.startActivity(intent);

        // Finishing after starting the next screen takes scanning off the back stack.
        scanningOrchestrator.finish();
        Log.d("toRecolectsendIncident", object.toString());

    }

    @Override
    public void renderError(String error) {
        // The incident dialog has already closed, so the failure is shown as a toast.
        Log.d("login response error", error);
        Toast.makeText(scanningOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();

    }
}
