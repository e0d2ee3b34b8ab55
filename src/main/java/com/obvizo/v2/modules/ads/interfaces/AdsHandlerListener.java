/*
 * Callbacks an ad handler uses to report a banner view or failure, a splash view or failure, a
 * native ad, and closing.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * Results of an ad handler.
 */
public interface AdsHandlerListener
{
    void didGetBanner(View adView);

    void didFailGetBanner();

    /**
     * Also passes back the handler that made the splash, so the receiver can call it again.
     */
    void didGetSplash(View adView, boolean needCustomCloseButton, boolean runDelay, AbstractAdHandler handler);

    void didFailGetSplash();

    void didGetNativeAd(GBNativeAd nativeAd);

    void didClosed();
}
