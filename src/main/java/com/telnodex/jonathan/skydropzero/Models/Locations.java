/*
 * Holds a map LatLng together with a name and an integer id, all as public fields set by the
 * constructor.
 */
package com.telnodex.jonathan.skydropzero.Models;

import com.google.android.gms.maps.model.LatLng;

public class Locations {

    public LatLng loc;
    public String AddName;
    public int id;

    public Locations(LatLng latLng, String AddName, int id) {
        loc = latLng;
        this.AddName = AddName;
        this.id = id;
    }
}
