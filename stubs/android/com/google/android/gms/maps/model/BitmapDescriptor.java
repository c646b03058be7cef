/* Stand-in for the Google Maps SDK's BitmapDescriptor: remembers which drawable resource or bitmap a marker icon came from. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** For tests: the resource id given to fromResource, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** For tests: the bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
