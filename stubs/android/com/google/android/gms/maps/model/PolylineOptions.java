/* Stand-in for the Google Maps SDK's PolylineOptions: collects a line's points for GoogleMap.addPolyline (width and color are not kept). */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    /** For tests: the points added, in order. */
    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }
}
