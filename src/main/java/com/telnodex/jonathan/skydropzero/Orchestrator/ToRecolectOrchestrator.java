/*
 * An activity that builds a UIToRecolect helper and has it render the form. It then attaches the
 * incident, arrival and location-update helpers and wires five click targets to the helper's
 * handlers. Location fixes and the ready map are passed straight to the same helper.
 * DataLoadService results go to whichever renderer the caller supplies. Back presses are ignored,
 * and any options item leaves for PathsMapsOchestrator.
 */
package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.telnodex.jonathan.skydropzero.UI.ToRecolect.UIToRecolect;
import com.telnodex.jonathan.skydropzero.UI.ToRecolect.UIToRecolectLlegue;
import com.telnodex.jonathan.skydropzero.UI.ToRecolect.UIToRecolectSendIncident;
import com.telnodex.jonathan.skydropzero.UI.ToRecolect.UIToRecolectUpdateLocation;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadRender;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;

import java.io.Serializable;

public class ToRecolectOrchestrator extends AppCompatActivity implements OnMapReadyCallback,
        LocationListener, DataLoadService, Serializable, Parcelable {
    /**
     * Shared by every callback in this activity; it is created in onCreate, so a callback arriving
     * before then would find it null.
     */
    public UIToRecolect toRecolect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toRecolect = new UIToRecolect(this);
        toRecolect.renderToRecolectForm();
        toRecolect.toRecolectSendIncident = new UIToRecolectSendIncident(this);
        toRecolect.toRecolectLlegue = new UIToRecolectLlegue(this);
        toRecolect.toRecolectUpdateLocation = new UIToRecolectUpdateLocation(this);

        toRecolect.navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRecolect.navigateLayoutClick();
            }
        });

        toRecolect.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRecolect.contactLayoutClick();
            }
        });

        toRecolect.incidenteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRecolect.incidenteBtn();
            }
        });

        toRecolect.llegue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRecolect.yaLLegue();
            }
        });

        toRecolect.okIncidentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRecolect.okIncidentBtn();
            }
        });
    }

    /**
     * Not calling super skips the default handling, so the back button does not finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Each fix from the location provider goes to the helper; the three provider status callbacks
     * are left empty.
     */
    @Override
    public void onLocationChanged(Location location) {
        toRecolect.locationChanged(location);

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Whatever item was picked opens PathsMapsOchestrator; finish() drops this activity so the
     * back stack does not return here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i = new Intent(this, PathsMapsOchestrator.class);
        startActivity(i);
        finish();
        return true;
    }

    @Override
    public void onProviderDisabled(String provider) {

    }
    /**
     * Map setup is left to the helper once the map is ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        toRecolect.mapReady(googleMap);
    }

    @Override
    public void onLoadData(String response, DataLoadRender renderer) {
        renderer.renderSuccess(response);
    }

    @Override
    public void onError(String message, DataLoadRender renderer) {
        renderer.renderError(message);
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors; writeToParcel writes
     * no fields.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
