/* Stand-in for the Google Maps SDK's GoogleMap (the real one needs the Play-services host): keeps markers, lines and camera in memory. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnMapLoadedCallback loadedCallback;
    private OnMapClickListener clickListener;
    private boolean loaded;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Zoom is kept between 2 and 21, the range of a normal map. */
    public void moveCamera(CameraUpdate update) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                    (b.southwest.longitude + b.northeast.longitude) / 2);
        }
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
        camera = new CameraPosition(target, Math.max(2f, Math.min(21f, zoom)));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Called once, when the map has loaded (MapFragment does that on the main looper right after
     * onMapReady); if the map has loaded already, it is called at once. A later call replaces a
     * callback still waiting.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (loaded) {
            if (callback != null) callback.onMapLoaded();
        } else {
            loadedCallback = callback;
        }
    }

    /** Run by MapFragment: marks the map loaded and fires the waiting callback, once. */
    void finishLoading() {
        if (loaded) return;
        loaded = true;
        OnMapLoadedCallback callback = loadedCallback;
        loadedCallback = null;
        if (callback != null) callback.onMapLoaded();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** For tests, to play a tap on the map. */
    public OnMapClickListener getOnMapClickListener() {
        return clickListener;
    }

    /** There is no location dot to draw, so this does nothing. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** For tests: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** For tests: the lines on the map, oldest first. */
    public List<PolylineOptions> getPolylines() {
        return new ArrayList<PolylineOptions>(polylines);
    }
}
