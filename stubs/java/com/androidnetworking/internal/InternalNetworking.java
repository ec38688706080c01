/*
 * Stand-in for Fast Android Networking, which no registry here serves: the shared HTTP client that
 * the application hands to it and that the app's requests go through. Only the members the app calls.
 */
package com.androidnetworking.internal;

import okhttp3.OkHttpClient;

public final class InternalNetworking {
    private static OkHttpClient sHttpClient;

    private InternalNetworking() {
    }

    public static void setClient(OkHttpClient okHttpClient) {
        sHttpClient = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return sHttpClient;
    }
}
