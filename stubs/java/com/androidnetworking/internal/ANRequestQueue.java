/*
 * Stand-in for Fast Android Networking's request queue (see InternalNetworking). Only the members the
 * app calls.
 */
package com.androidnetworking.internal;

public final class ANRequestQueue {
    private static ANRequestQueue sInstance;

    private ANRequestQueue() {
    }

    public static synchronized void initialize() {
        if (sInstance == null) {
            sInstance = new ANRequestQueue();
        }
    }
}
