/*
 * Draws the delivery route on the map tab: renderTab2MapForm asks for the map asynchronously with
 * the orchestrator as callback, and mapReady then stores the map, starts location updates, enables
 * the my-location layer and draws everything. The rider marker comes from the last known location
 * (locationChanged), the task pins come from the shared Order's routeQueue (addAllMarkers), and
 * zoomInPins links them with polylines and frames the camera. The fields mMap, marker, markers and
 * Loc are shared state, so mMap must be set by mapReady before any drawing method runs.
 */
package com.telnodex.jonathan.skydropzero.UI.PathsMaps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.Orchestrator.Tab2MapOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.mMapUtils;

import java.util.ArrayList;

public class UITab2Map {

    /**
     * The orchestrator supplies the Activity and also receives the map callback and location
     * updates, since it is passed to getMapAsync and requestLocationUpdates.
     */
    private Tab2MapOrchestrator tab2Map;
    /**
     * Pins of tasks not yet DONE, in routeQueue order; zoomInPins joins them in this order.
     */
    ArrayList<Marker> markers = new ArrayList<>();
    Order order;
    Location Loc;
    private LocationManager locationManager;
    /**
     * Rider marker; it stays null until locationChanged places one, and zoomInPins checks for
     * that.
     */
    private Marker marker;
    private GoogleMap mMap;

    public UITab2Map(Tab2MapOrchestrator tab2Map) {
        this.tab2Map = tab2Map;
    }

    public View renderTab2MapForm(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_map, container, false);
        // The map fragment is looked up through the activity's fragment manager by R.id.map, not
        // inside rootView.
        MapFragment mapFragment = (MapFragment) tab2Map.getActivity().getFragmentManager()
                .findFragmentById(R.id.map);
        // Nothing is drawn here; drawing waits until the map is delivered to tab2Map.
        mapFragment.getMapAsync(tab2Map);
        return rootView;
    }

    /**
     * Set the current location
     */
    public void setCurrentLocationMap() {
        locationManager = (LocationManager) tab2Map.getActivity().getSystemService(
                Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough; with neither, no updates are requested and
        // Loc keeps its old value.
        if (ActivityCompat.checkSelfPermission(tab2Map.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(tab2Map.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Network updates at most every 400 ms and 1000 m apart go to tab2Map; locationChanged
            // removes them after the first fix.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 1000, tab2Map);
            // The result may be null; mapReady places the rider marker right away only when it is
            // not.
            Loc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER); //You can also use LocationManager.GPS_PROVIDER and LocationManager.PASSIVE_PROVIDER
        }
    }

    public void addAllMarkers() {
        Marker mark;
        order = Order.getInstance();
        for (Task task : order.routeQueue) {
            // Tasks whose status is DONE, in any letter case, get no pin.
            if (!task.getStatus().equalsIgnoreCase("DONE")) {
                int icon;
                // Pickups get the blue icon and other types the purple one, with the task name
                // drawn onto the bitmap.
                if (task.getType().equalsIgnoreCase(TextConstants.JSON_PICKUP))
                    icon = R.drawable.icon_path_blue;
                else
                    icon = R.drawable.icon_path_pruple;
                mark = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(task.getTaskLat(), task.getTaskLng()))
                        .icon(BitmapDescriptorFactory.
                                fromBitmap(mMapUtils.writeOnDrawable(tab2Map.getActivity().getApplicationContext(),
                                        icon, task.getTaskName()).getBitmap())));
                markers.add(mark);
            }
        }
        zoomInPins();
    }

    public void zoomInPins() {
        LatLngBounds bounds;
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // When the rider marker exists, it is part of the bounds and is joined to the first
        // pending task's marker, if there is one.
        if (marker != null) {
            builder.include(marker.getPosition());
            if (!markers.isEmpty())
                mMap.addPolyline(new PolylineOptions().add(marker.getPosition(), markers.get(0)
                    .getPosition())
                    .width(15)
                    .color(Color.parseColor("#82CAFF")));
        }
        // Each pin joins the bounds and is linked to the next one, so three pins give the segments
        // 0-1 and 1-2, and the last pin starts none.
        for (int i = 0; i < markers.size(); i++) {
            builder.include(markers.get(i).getPosition());
            if ((i + 1) != markers.size()) {
                mMap.addPolyline(new PolylineOptions().add(markers.get(i)
                        .getPosition(), markers.get(i + 1).getPosition())
                        .width(15)
                        .color(Color.parseColor("#82CAFF")));
            }
        }

        // With no rider marker and no pending task there is nothing to frame.
        if (marker == null && markers.isEmpty())
            return;
        // LatLngBounds.Builder.build throws when nothing was included, which the return above
        // prevents.
        bounds = builder.build();
        final LatLngBounds finalBounds = bounds;
        // The camera moves only once the map has loaded, because newLatLngBounds needs the map's
        // laid-out size; a new callback replaces any earlier one.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                try {
                    // The bounds are fitted with 10 px padding, then zoomed out one more level so
                    // edge pins are not clipped.
                    mMap.moveCamera(CameraUpdateFactory
                            .newLatLngBounds(finalBounds, 10));
                    mMap.moveCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom - 1f));
                } catch (IllegalStateException ignored) {
                }
            }
        });
    }

    public void locationChanged(Location location) {
        Loc = location;
        LatLng latLng = new LatLng(Loc.getLatitude(), Loc.getLongitude());
        // The check is true whenever tab2Map is not null, so it only guards the permission test
        // below.
        if (tab2Map instanceof Tab2MapOrchestrator) {
            Activity activity = tab2Map.getActivity();
            if (activity != null) {
                // With neither permission granted the method returns before adding a marker or
                // removing updates.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }
        // Each call adds a new marker; an earlier rider marker stays on the map, and only the
        // field is replaced.
        marker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_moto_green))
                .anchor(0.5f, 0.5f));
        // Updates are stopped, so the rider marker shows one fix and does not follow the rider.
        locationManager.removeUpdates(tab2Map);
    }

    /**
     * Location is requested and the rider marker placed before addAllMarkers, so zoomInPins can
     * include the rider and link it to the first pending pin.
     */
    public void mapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setCurrentLocationMap();
        if (ActivityCompat.checkSelfPermission(this.tab2Map.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this.tab2Map.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            if (Loc != null)
                locationChanged(Loc);
            addAllMarkers();
        }
    }
}
