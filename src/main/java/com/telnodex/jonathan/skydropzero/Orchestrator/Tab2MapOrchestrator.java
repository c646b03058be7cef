package com.telnodex.jonathan.skydropzero.Orchestrator;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.telnodex.jonathan.skydropzero.UI.PathsMaps.UITab2Map;

/**
 * Fragment for the map tab. It builds a UITab2Map and hands it the map and location callbacks.
 */
public class Tab2MapOrchestrator extends Fragment implements OnMapReadyCallback, LocationListener {
    public UITab2Map tab2Map;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tab2Map is set before rendering, because the map arrives on this fragment and is passed
        // on to it.
        tab2Map = new UITab2Map(this);
        return tab2Map.renderTab2MapForm(inflater, container, savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        tab2Map.mapReady(googleMap);
    }

    @Override
    public void onLocationChanged(Location location) {
        tab2Map.locationChanged(location);
    }

    /**
     * Status and provider changes are ignored. Only position updates are acted on.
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
}
