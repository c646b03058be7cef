/*
 * Activity that hosts the add-parcels screen and hands nearly every framework callback to one
 * UIAddParcels helper. onCreate builds that helper and attaches a UIAddParcelsGeocoder before
 * rendering the form. It then wires the OK and cancel buttons. Map readiness, location fixes, menu
 * events and activity results are passed straight through. As a DataLoadService, it sends each
 * web-call result to the render object that arrives with it.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.telnodex.jonathan.skydropzero.UI.AddParcels.UIAddParcels;
import com.telnodex.jonathan.skydropzero.UI.AddParcels.UIAddParcelsGeocoder;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

public class AddParcelsOrchestrator extends AppCompatActivity implements OnMapReadyCallback, LocationListener, DataLoadService {


    /**
     * Created in onCreate; every later callback dereferences it, so they depend on onCreate having
     * run first.
     */
    public UIAddParcels addParcels;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addParcels = new UIAddParcels(this);
        // The geocoder helper is attached before the form is rendered and before any button can be
        // clicked.
        addParcels.addParcelsGeocoder = new UIAddParcelsGeocoder(this);
        addParcels.renderFormAddParcels();

        // Listeners are attached only after rendering, and each just calls the matching addParcels
        // method.
        addParcels.okAddLoc.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                addParcels.okAddLocBtn();
            }
        });

        addParcels.cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                addParcels.cancelBtn();
            }
        });
    }

    @Override
    public void onActivityResult(int request_code, int result_code, Intent data){
        super.onActivityResult(request_code, result_code, data);
        addParcels.activityResult(request_code, result_code, data);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        addParcels.onCreateOption(menu);
        // Returning true shows the menu whatever onCreateOption adds to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        addParcels.optionItemSelected(item);
        // Returns true for every item, so the superclass handler never runs for any of them.
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        addParcels.locChanged(location);
    }

    /**
     * Provider status, enable and disable events are ignored; only location fixes reach the
     * helper.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        addParcels.mapReady(googleMap);
    }

    /**
     * The caller picks the renderer, so one activity can serve several requests, each with its own
     * render object.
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
