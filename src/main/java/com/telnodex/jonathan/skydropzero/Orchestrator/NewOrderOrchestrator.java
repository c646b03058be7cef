/*
 * Activity for reviewing an incoming order, delegating to a UINewOrder helper. onCreate attaches
 * five sub-helpers: accept, cancel, render, location update and refresh. It then renders the form
 * and wires the cancel and accept buttons. Location fixes and map readiness are passed through.
 * Any options-menu selection closes the order screen. Web-call results go to the render object
 * that accompanies them.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.telnodex.jonathan.skydropzero.UI.NewOrder.UINewOrder;
import com.telnodex.jonathan.skydropzero.UI.NewOrder.UINewOrderAccept;
import com.telnodex.jonathan.skydropzero.UI.NewOrder.UINewOrderCancel;
import com.telnodex.jonathan.skydropzero.UI.NewOrder.UINewOrderRefresh;
import com.telnodex.jonathan.skydropzero.UI.NewOrder.UINewOrderRender;
import com.telnodex.jonathan.skydropzero.UI.NewOrder.UINewOrderUpdateLocation;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

public class NewOrderOrchestrator extends AppCompatActivity implements OnMapReadyCallback, LocationListener, DataLoadService {

    public UINewOrder newOrder;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All five sub-helpers are assigned before renderFormNewOrder, so they already exist when
        // rendering and the button handlers run.
        newOrder = new UINewOrder(this);
        newOrder.newOrderAccept = new UINewOrderAccept(this);
        newOrder.newOrderCancel = new UINewOrderCancel(this);
        newOrder.newOrderRender = new UINewOrderRender(this);
        newOrder.newOrderUpdateLocation = new UINewOrderUpdateLocation(this);
        newOrder.newOrderRefresh = new UINewOrderRefresh(this);
        newOrder.renderFormNewOrder();
        // Buttons are wired only after rendering; each click calls the matching newOrder method.
        newOrder.cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                newOrder.cancelBtn();
            }
        });

        newOrder.acceptBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                newOrder.acceptBtn();
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each location fix is passed on with no filtering by accuracy or provider.
        newOrder.locationChanged(location);
    }

    /**
     * Provider status, enable and disable events are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is passed on once it is ready; what is drawn on it is decided by the helper.
        newOrder.mapReady(googleMap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, whichever it is, closes the new-order screen. Returning true stops
        // any further handling.
        newOrder.closeNewOrder();
        return true;
    }

    /**
     * Success and error results go unchanged to the renderer supplied by the web call.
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
