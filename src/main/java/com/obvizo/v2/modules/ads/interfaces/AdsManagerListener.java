/*
 * Two onAdExists overloads, one for a ready view and one for a native ad, plus a single failure
 * callback.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * Results of an ads banner manager for the screen that shows the ads.
 */
public interface AdsManagerListener
{
    void onAdExists(View adView);

    void onAdExists(GBNativeAd nativeAd);

    void onAdFailed();
}
