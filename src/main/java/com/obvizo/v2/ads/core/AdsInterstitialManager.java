/*
 * A single shared manager that keeps the strategy's preloadable interstitial handlers. initManager
 * builds them and starts a load without display. onUserAction counts actions and shows the first
 * preloaded ad once the count reaches the delay setting. When an ad closes, didClosed reloads
 * every handler that is no longer preloaded. getInstance(true) replaces the manager, dropping its
 * count and its handlers.
 */
package com.obvizo.v2.ads.core;

import android.view.View;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Preloads the interstitial ads of the ads strategy and shows one every
 * "interstitialCounterDelay" user actions (detail screens opened).
 */
public class AdsInterstitialManager implements AdsHandlerListener {

    /**
     * Replaced by getInstance(true); the old instance is not reused.
     */
    private static AdsInterstitialManager sInstance;

    /**
     * Only handlers that are AbsAdUserActionHandler and can preload are kept, in strategy order.
     */
    private final List<AbsAdUserActionHandler> mHandlers = new ArrayList<>();
    /**
     * Actions counted since the last shown interstitial.
     */
    private int mUserActionsCount = 0;

    public static AdsInterstitialManager getInstance() {
        return getInstance(false);
    }

    /**
     * @param reset true to drop the current manager, its count and its preloaded ads
     */
    public static synchronized AdsInterstitialManager getInstance(boolean reset) {
        // Synchronized so that concurrent first calls build a single manager.
        if (sInstance == null || reset) {
            sInstance = new AdsInterstitialManager();
        }
        return sInstance;
    }

    /**
     * Builds a handler for each interstitial ad of the strategy and preloads it.
     */
    public void initManager() {
        // Cleared first, so calling it again replaces the handlers rather than adding to them.
        mHandlers.clear();
        for (AdItem adItem : AdsStrategy.getInstance().getStrategyAdItems()) {
            AbstractAdHandler handler = AdsStrategy.getInstance().buildAdHandler(adItem, this);
            // The other ad types are built and dropped, since only interstitials matter here.
            if (handler instanceof AbsAdUserActionHandler && ((AbsAdUserActionHandler) handler).canPreload()) {
                mHandlers.add((AbsAdUserActionHandler) handler);
                ((AbsAdUserActionHandler) handler).initPreLoad(false);
            }
        }
    }

    /**
     * Sections with interstitials disabled do not count. The first preloaded ad is shown.
     */
    public void onUserAction(String callerId) {
        // Disabled sections return before the increment. With a delay of 3, the first two actions
        // return, and the third shows an ad and resets the count. If none is preloaded, the count
        // stays at 3 and the next action tries again.
        if (Settings.getGbsettingsSectionsAdsInterstitialDisabled(callerId)
                || ++mUserActionsCount < Settings.getGbsettingsinterstitialCounterDelay()) {
            return;
        }
        // The first preloaded handler in strategy order wins.
        for (AbsAdUserActionHandler handler : mHandlers) {
            if (handler.isPreloaded()) {
                // Reset only when an ad is actually shown.
                mUserActionsCount = 0;
                handler.showInterstitial();
                return;
            }
        }
    }

    /**
     * Loads again the interstitials spent or failed, for the next user actions.
     */
    private void preloadAgain() {
        // Handlers that are still preloaded are left alone, so a loaded ad is not loaded twice.
        for (AbsAdUserActionHandler handler : mHandlers) {
            if (!handler.isPreloaded()) {
                handler.initPreLoad(false);
            }
        }
    }

    @Override
    public void didClosed() {
        // A failed preload is retried only here, since didFailGetSplash does nothing.
        preloadAgain();
    }

    @Override
    public void didFailGetSplash() {
    }

    @Override
    public void didGetSplash(View adView, boolean needCustomCloseButton, boolean runDelay, AbstractAdHandler handler) {
    }

    @Override
    public void didGetBanner(View adView) {
    }

    @Override
    public void didFailGetBanner() {
    }

    @Override
    public void didGetNativeAd(GBNativeAd nativeAd) {
    }
}
