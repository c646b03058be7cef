package com.telnodex.jonathan.skydropzero.Models;

import java.io.Serializable;

/**
 * A latitude/longitude pair. The web calls send it as "lat" and "lon", and queued jobs carry it
 * inside those calls, so it is Serializable.
 */
public class Geopoint implements Serializable {

    private double lat;
    private double lon;

    public Geopoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
