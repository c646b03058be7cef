/*
 * Activity for the delivery-signature step, delegating its work to a UIDeliverySign helper.
 * onCreate renders the form first and then attaches the incident-sending and signature-sending
 * helpers. It wires four buttons: incident, accept, clear canvas and confirm incident. Web-call
 * results are routed to the render object passed with them.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telnodex.jonathan.skydropzero.UI.DeliverySign.UIDeliverySign;
import com.telnodex.jonathan.skydropzero.UI.DeliverySign.UIDeliverySignSendIncident;
import com.telnodex.jonathan.skydropzero.UI.DeliverySign.UIDeliverySignSendSignature;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

public class DeliverySignOrchestrator extends AppCompatActivity implements DataLoadService {

    public UIDeliverySign deliverySign;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliverySign = new UIDeliverySign(this);
        deliverySign.renderDeliverySignForm();
        // Both sender helpers are assigned only after renderDeliverySignForm, so nothing in
        // rendering can use them yet.
        deliverySign.deliverySignSendIncident = new UIDeliverySignSendIncident(this);
        deliverySign.deliverySignSendSignature = new UIDeliverySignSendSignature(this);

        deliverySign.incidenteBtn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view){
                deliverySign.incidenteBtn();
            }
        });

        deliverySign.acceptBrn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view){
                deliverySign.acceptBtn();
            }
        });

        // Clearing is handled directly on canvasView, not through a UIDeliverySign method.
        deliverySign.clearCanvasBtn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view){
                deliverySign.canvasView.clearCanvas();
            }
        });

        deliverySign.okIncidentBtn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view){
                deliverySign.okIncidentBtn();
            }
        });

    }

    /**
     * The empty override swallows the back button, so pressing back does not close this activity.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Success JSON goes unchanged to the supplied renderer; errors take the same path below.
     */
    @Override
    public void onLoadData(String jsonSucess, DataLoadRender klass) {
        klass.renderSuccess(jsonSucess);
    }

    @Override
    public void onError(String error, DataLoadRender klass) {
        klass.renderError(error);
    }
}
