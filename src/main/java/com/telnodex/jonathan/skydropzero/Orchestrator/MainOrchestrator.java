/*
 * Main screen activity, hosting navigation, map, location and menu callbacks, all delegated to one
 * UIMain helper. onCreate attaches the response and refresh helpers, checks the stored token,
 * renders the form and then attaches the location-update helper. The connect and log-out buttons
 * are wired last. Connect and disconnect requests are sent as WCConnectDisconnect calls with this
 * activity as DataLoadService. Their results come back through onLoadData or onError to the render
 * object chosen by the caller.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCConnectDisconnect;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.UI.Main.UIMain;
import com.telnodex.jonathan.skydropzero.UI.Main.UIMainConnectResponse;
import com.telnodex.jonathan.skydropzero.UI.Main.UIMainLogoutResponse;
import com.telnodex.jonathan.skydropzero.UI.Main.UIMainRefresh;
import com.telnodex.jonathan.skydropzero.UI.Main.UIMainRefreshForAdd;
import com.telnodex.jonathan.skydropzero.UI.Main.UIMainSMSTest;
import com.telnodex.jonathan.skydropzero.UI.Main.UIMainUpadateLocation;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

@SuppressWarnings("ALL")
public class MainOrchestrator extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback, LocationListener, DataLoadService {

    /**
     * Set in onCreate and used by every other method here, including the web-call builders that
     * read main.locationUpdated.
     */
    public UIMain main;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = new UIMain(this);
        main.mainConnectResponse = new UIMainConnectResponse(this);
        main.mainLogoutResponse = new UIMainLogoutResponse(this);
        main.mainSMSTest = new UIMainSMSTest(this);
        main.mainRefresh = new UIMainRefresh(this);
        main.mainRefreshAddPin = new UIMainRefreshForAdd(this);
        // The token check runs before the form is rendered, and the location helper is attached
        // only after rendering.
        main.checkTokenExist();
        main.renderFormMain();
        main.mainUpadateLocation = new UIMainUpadateLocation(this);

        // Connect clicks go to main.connectBtnClick; the log-out button instead calls
        // logOutDissconect on this activity.
        main.connectBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                main.connectBtnClick();
            }
        });

        main.logOut.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View view){
                // Log out sends a disconnect with mainLogoutResponse as renderer, so its result
                // reaches the logout handler rather than the connect handler.
                logOutDissconect(main.mainLogoutResponse);
            }
        });
    }

    /**
     * Builds one call for the given flag from the current main.locationUpdated value, then starts
     * it. The result returns to this activity and then to klass.
     */
    public void connectDissconect(boolean shouldConnect, DataLoadRender klass){
        WCConnectDisconnect wcConnectDisconnect =
                new WCConnectDisconnect(shouldConnect, this, klass, getApplicationContext(), main.locationUpdated);
        wcConnectDisconnect.call();
    }

    /**
     * Does the same as connectDissconect(false, klass).
     */
    public void logOutDissconect(DataLoadRender klass){
        WCConnectDisconnect wcConnectDisconnect =
                new WCConnectDisconnect(false, this, klass, getApplicationContext(), main.locationUpdated);
        wcConnectDisconnect.call();
    }
    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the helper; the superclass is not called here.
        main.backPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        main.optionItemSelected(item);
        // Item handling runs in main first, then falls through to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        main.navigationItemSelected(item);
        // Returning true marks the tapped drawer item as selected.
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        main.locChanged(location);
    }

    /**
     * Provider status, enable and disable events are ignored; only location fixes are forwarded.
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
        main.mapReady(googleMap);

    }

    /**
     * Forwards the success JSON to the supplied renderer, matching onError below.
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
