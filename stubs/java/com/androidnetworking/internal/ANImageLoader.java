/*
 * Stand-in for Fast Android Networking's image loader (see InternalNetworking). The app loads no
 * image through it. Only the members the app calls.
 */
package com.androidnetworking.internal;

public final class ANImageLoader {
    private static ANImageLoader sInstance;

    private ANImageLoader() {
    }

    public static synchronized void initialize() {
        if (sInstance == null) {
            sInstance = new ANImageLoader();
        }
    }
}
