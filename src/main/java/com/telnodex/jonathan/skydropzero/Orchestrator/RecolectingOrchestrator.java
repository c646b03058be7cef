/*
 * Activity for the pickup step, delegating to a UIRecolecting helper. onCreate renders the form
 * first and then attaches the incident-sending helper. It wires three buttons: incident, collected
 * and confirm incident. Back is swallowed, and web-call results go to the render object passed
 * with them.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telnodex.jonathan.skydropzero.UI.Recolecting.UIRecolecting;
import com.telnodex.jonathan.skydropzero.UI.Recolecting.UIRecolectingSendIncident;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

public class RecolectingOrchestrator extends AppCompatActivity implements DataLoadService {


    public UIRecolecting recolecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recolecting = new UIRecolecting(this);
        recolecting.renderRecolectingForm();
        // The incident sender is attached only after rendering, so rendering cannot use it.
        recolecting.recolectingSendIncident = new UIRecolectingSendIncident(this);

        recolecting.incidenteBtn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view){
                recolecting.incidenteBtn();
            }
        });

        recolecting.recolectedBtn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view){
                recolecting.recolectBtn();
            }
        });

        // Confirming an incident is a separate button from opening one, each with its own helper
        // method.
        recolecting.okIncidentBtn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view){
                recolecting.okIncidentBtn();
            }
        });
    }

    /**
     * Back presses do nothing, so this screen is not closed by the back button.
     */
    @Override
    public void onBackPressed(){

    }

    /**
     * Success JSON goes unchanged to the renderer; errors follow the same route below.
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
