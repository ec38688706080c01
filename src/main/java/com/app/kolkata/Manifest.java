/*
 * Defines one permission-name string constant, C2D_MESSAGE, in nested class permission.
 */
package com.app.kolkata;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.localoffline.kolkatasuburban.permission.C2D_MESSAGE";
    }
}
