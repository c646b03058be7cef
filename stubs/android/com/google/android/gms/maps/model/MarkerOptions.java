/* Stand-in for the Google Maps SDK's MarkerOptions: collects a marker's position and icon for GoogleMap.addMarker. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The anchor only matters for drawing, so it is not kept. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
