/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.calvemex.njoud;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.calvemex.njoud.permission.C2D_MESSAGE";
    }
}
