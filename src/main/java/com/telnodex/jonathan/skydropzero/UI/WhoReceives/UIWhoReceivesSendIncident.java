package com.telnodex.jonathan.skydropzero.UI.WhoReceives;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Orchestrator.WhoReceivesOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.commonMethods;

/**
 * Callback run after an incident is sent from the "who receives" screen.
 */
public class UIWhoReceivesSendIncident implements DataLoadRender {
    WhoReceivesOrchestrator whoReceivesOrchestrator;

    public UIWhoReceivesSendIncident(WhoReceivesOrchestrator whoReceivesOrchestrator) {
        this.whoReceivesOrchestrator = whoReceivesOrchestrator;
    }

    @Override
    public void renderSuccess(Object object) {
        Order order = Order.getInstance();
        // Runs once per collected index, starting at the first one. The parcel of the task at
        // CIndex is removed; for non-pickup tasks the order index and CIndex both step back one,
        // since the parcel's earlier pickup goes too.
        int CIndex = whoReceivesOrchestrator.whoReceived.currentIndexs.get(0);
        for(int x = 0, size=whoReceivesOrchestrator.whoReceived.currentIndexs.size();x<size;x++){
            int parcelId = Order.routeQueue.get(CIndex).getParcelId();
            if(!Order.routeQueue.get(CIndex).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)){
                //caso  de entregas
                order.moveIndexForward(-1);
                CIndex--;
            }
            Order.removeById(parcelId);
        }


        // The incident code chosen in the dialog decides which screen opens next.
        Intent intent = commonMethods.getIntentForIncident(whoReceivesOrchestrator.whoReceived.code, whoReceivesOrchestrator);
        whoReceivesOrchestrator.startActivity(intent);
        whoReceivesOrchestrator.finish();



        Log.d("toRecolectsendIncident", object.toString());
    }

    @Override
    public void renderError(String error) {
        Log.d("login response error", error);
        Toast.makeText(whoReceivesOrchestrator, R.string.server_error_message, Toast.LENGTH_LONG).show();
    }

}
