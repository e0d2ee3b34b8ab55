/*
 * Callbacks through which AdsSplashManager reports a found splash, the end of its search without
 * one, and the closing of a shown ad.
 */
package com.obvizo.v2.ads.core;

import android.view.View;

import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;

/**
 * Results of an AdsSplashManager for the screen that shows the splash ad.
 */
public interface AdsSplashManagerListener {

    /**
     * @param view the ad view to show, or null when the ad shows itself (interstitial)
     */
    void onSplashExists(View view, boolean needCustomCloseButton, boolean shouldAutoClose, AbstractAdHandler adHandler);

    void onSplashFailed();

    void onClosedAd();
}
