/*
 * Stand-in for Google Mobile Ads (old API), which no registry here serves. There is no ad server:
 * nothing ever loads. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, unlike Google's once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
