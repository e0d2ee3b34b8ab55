/*
 * Finds a splash ad by walking the strategy items in order and trying each one that can serve as a
 * splash. It asks AdsStrategy for each item's handler and reports to the AdsSplashManagerListener.
 * initManager must run first, because it sets the shared iterator that showNextSplash and
 * didFailGetSplash both advance. Each failure therefore resumes after the last item tried.
 * Internal handlers run getSplash on a pool thread, and AdMob or DFP handlers are preloaded.
 */
package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.obvizo.v2.ad.internal.core.InternalHandler;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.util.Iterator;

/**
 * Finds the splash ad of AdInterstitialActivity: the first ad of the strategy that loads, internal
 * ads always, AdMob and DFP interstitials only when "interstitialAtLaunch" is set.
 */
public class AdsSplashManager implements AdsHandlerListener {

    private final Activity mActivity;
    private final AdsSplashManagerListener mListener;
    /**
     * Shared cursor over the strategy items. It is null until initManager runs, so a failure
     * before then goes straight to onSplashFailed.
     */
    private Iterator<AdItem> mNextAdItems;

    public AdsSplashManager(Activity activity, AdsSplashManagerListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void initManager() {
        mNextAdItems = AdsStrategy.getInstance().getStrategyAdItems().iterator();
        showNextSplash();
    }

    private void showNextSplash() {
        // Items that can't be a splash are skipped. For example, with interstitialAtLaunch off,
        // the list [ADMOB, INTERNAL] tries only INTERNAL, and a list with no INTERNAL item ends in
        // didFailGetSplash.
        while (mNextAdItems.hasNext()) {
            AdItem adItem = mNextAdItems.next();
            if (adItem.getType() == SettingsConstants.AdType.INTERNAL
                    || (Settings.getGbsettingsInterstitialAtLaunch() && (adItem.getType() == SettingsConstants.AdType.ADMOB || adItem.getType() == SettingsConstants.AdType.DFP))) {
                showInterstitialAds(adItem);
                return;
            }
        }
        didFailGetSplash();
    }

    /**
     * Internal ads give a view for the activity; the other interstitials show themselves once
     * loaded.
     */
    public void showInterstitialAds(AdItem adItem) {
        // Other types give null, which is no instance of either class, so such an item falls
        // through to didFailGetSplash.
        final AbstractAdHandler handler = AdsStrategy.getInstance().buildAdHandler(adItem, this);
        if (handler instanceof InternalHandler) {
            // The campaigns and the image are downloaded on the calling thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ((InternalHandler) handler).getSplash(mActivity);
                }
            });
        } else if (handler instanceof AbsAdUserActionHandler) {
            ((AbsAdUserActionHandler) handler).initPreLoad(true);
        } else {
            didFailGetSplash();
        }
    }

    @Override
    public void didGetSplash(View adView, boolean needCustomCloseButton, boolean runDelay, AbstractAdHandler handler) {
        // Passed on directly, on whatever thread the handler calls from, while failure and close
        // are posted to the UI thread.
        mListener.onSplashExists(adView, needCustomCloseButton, runDelay, handler);
    }

    /**
     * The next ad of the strategy is tried; without one (or for a single given ad) the splash
     * fails.
     */
    @Override
    public void didFailGetSplash() {
        if (mNextAdItems != null && mNextAdItems.hasNext()) {
            showNextSplash();
        } else {
            // Failures can arrive from the pool thread that runs getSplash, so the listener is
            // reached on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onSplashFailed();
                }
            });
        }
    }

    @Override
    public void didClosed() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onClosedAd();
            }
        });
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
