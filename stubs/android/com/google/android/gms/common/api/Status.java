/* Stand-in for Play services' common.api.Status: just a status code, enough for gms/cast/zzv.java to compile. */
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
