/*
 * Stand-in for Google Mobile Ads (old API), which no registry here serves. There is no ad server:
 * nothing ever loads. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing here, unlike the SDK's.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
