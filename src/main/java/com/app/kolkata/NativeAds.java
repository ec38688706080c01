/*
 * Registers the headline view with the ad view and sets its text from the ad. Only after that is
 * the ad handed to the view, which then binds it to the views registered so far.
 */
package com.app.kolkata;

import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/** Fills the native ad layout (ad_unified) with a loaded ad. */
public class NativeAds {
    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.setNativeAd(nativeAd);
    }
}
