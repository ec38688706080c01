/*
 * Stand-in for Google Mobile Ads (old API), which no registry here serves. There is no ad server:
 * nothing ever loads. Only the members the app calls.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The root of the native ad layout. */
public final class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    /**
     * Empty in this stub; the real view binds the ad's assets to itself.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
