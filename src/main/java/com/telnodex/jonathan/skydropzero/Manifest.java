/*
 * Holds the app's C2D_MESSAGE permission name as a constant for code use.
 */
package com.telnodex.jonathan.skydropzero;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.telnodex.devuser.skydropzero.permission.C2D_MESSAGE";
    }
}
