/*
 * Adds a one-shot preloaded flag on top of AbstractAdHandler. A subclass sets the flag through
 * onAdsPreloaded, and showInterstitial clears it. AdsInterstitialManager reads it to pick an ad to
 * show and to preload again.
 */
package com.obvizo.v2.ads.core;

import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.IAdsHandler;

/**
 * Base of the handlers that can also show an interstitial (splash) ad when asked, after a user
 * action or at launch; an interstitial is preloaded first.
 */
public abstract class AbsAdUserActionHandler extends AbstractAdHandler implements IAdsHandler {

    /**
     * False until a subclass reports a load, and false again after each show.
     */
    private boolean mPreloaded = false;

    /**
     * Loads the interstitial, and shows it once loaded when displayAfterLoad is true.
     */
    public abstract void initPreLoad(boolean displayAfterLoad);

    public abstract boolean canPreload();

    /**
     * Subclasses call this once their interstitial is loaded.
     */
    protected void onAdsPreloaded() {
        mPreloaded = true;
    }

    public boolean isPreloaded() {
        return mPreloaded;
    }

    /**
     * A preloaded interstitial is shown once: the preloaded state is spent here.
     */
    public boolean showInterstitial() {
        // Cleared before returning, so the manager preloads this handler again once an
        // interstitial closes.
        mPreloaded = false;
        return true;
    }
}
