/*
 * Receives the result of the signature upload started by acceptBtn; both success and error are
 * only written to the log, with nothing shown to the user and no change to the order or screen.
 */
package com.telnodex.jonathan.skydropzero.UI.DeliverySign;

import android.util.Log;

import com.telnodex.jonathan.skydropzero.Orchestrator.DeliverySignOrchestrator;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;

public class UIDeliverySignSendSignature implements DataLoadRender {


    /*
    *
    *Components
    * */
    DeliverySignOrchestrator deliverySignOrchestrator;

    public UIDeliverySignSendSignature(DeliverySignOrchestrator deliverySignOrchestrator)
    {

        this.deliverySignOrchestrator = deliverySignOrchestrator;
    }

    @Override
    public void renderSuccess(Object object) {
        Log.d("deliverySign response", object.toString());

    }

    @Override
    public void renderError(String errorMessage) {
        Log.d("login response error", errorMessage);

    }

}
