/*
 * An activity that builds a UIWhoReceived helper, renders its form and attaches the
 * incident-sending helper. It routes clicks on the incident, accept and incident-confirm buttons
 * to that helper. It also forwards DataLoadService results to the renderer supplied with each
 * call. Back presses do nothing, so the back button never leaves this screen.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telnodex.jonathan.skydropzero.UI.WhoReceives.UIWhoReceived;
import com.telnodex.jonathan.skydropzero.UI.WhoReceives.UIWhoReceivesSendIncident;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

public class WhoReceivesOrchestrator extends AppCompatActivity implements DataLoadService {
    public UIWhoReceived whoReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whoReceived = new UIWhoReceived(this);
        whoReceived.renderWhoReceivesForm();
        // The incident helper is attached before any button can be clicked, since click handlers
        // run only after onCreate returns.
        whoReceived.whoReceivesSendIncident = new UIWhoReceivesSendIncident(this);

        whoReceived.incidentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whoReceived.incidenteBtn();
            }
        });

        whoReceived.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whoReceived.acceptBtn();
            }
        });

        whoReceived.okIncidentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whoReceived.okIncidentBtn();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }


    @Override
    public void onLoadData(String response, DataLoadRender renderer) {
        renderer.renderSuccess(response);
    }

    @Override
    public void onError(String message, DataLoadRender renderer) {
        renderer.renderError(message);
    }
}
