/*
 * Walks the strategy's ad items once, through a single iterator, and builds a handler for each in
 * turn until one gives a banner. The banner is asked for on a pool thread. A failure comes back
 * through didFailGetBanner and moves on to the next item. When the items run out, the listener
 * gets onAdFailed on the main thread. A success reaches onAdExists on the UI thread, and
 * refreshBanner goes back to the handler that gave it.
 */
package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsHandler;

import java.util.Iterator;

/**
 * Loads the banner of a screen from the first ad of the strategy that gives one, and refreshes it
 * through the same handler.
 */
public class AdsBannerManager implements IAdsBannerManager, AdsHandlerListener {

    private Activity mActivity;
    private final AdsManagerListener mListener;
    /**
     * Consumed across retries, so a failed item is never tried again by this manager.
     */
    private final Iterator<AdItem> mNextAdItems;
    /**
     * The handler of the current item, or null once no item is left.
     */
    private AbstractAdHandler mHandler;

    /**
     * @param viewId the section of the screen
     */
    public AdsBannerManager(Activity activity, AdsManagerListener listener, String viewId) {
        mActivity = activity;
        mListener = listener;
        // Item order is the strategy's order, which sets the fallback order.
        mNextAdItems = AdsStrategy.getInstance().getStrategyAdItems().iterator();
        loadNextBanner();
    }

    private void loadNextBanner() {
        mHandler = null;
        // Items with no handler, where buildAdHandler returns null, are skipped. With items A, B
        // and C, if A has no handler and B fails, C is tried next.
        while (mHandler == null && mNextAdItems.hasNext()) {
            mHandler = AdsStrategy.getInstance().buildAdHandler(mNextAdItems.next(), this);
        }
        if (mHandler == null) {
            // Told after the caller's own set-up, as a load's answer is (a detail builds its pages only then).
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdFailed();
                }
            });
            return;
        }
        // Copied to a final local, so the task keeps this handler even if mHandler changes later.
        final IAdsHandler handler = (IAdsHandler) mHandler;
        // Internal ads are downloaded on the calling thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handler.getBanner(mActivity);
            }
        });
    }

    @Override
    public void refreshBanner(final Activity activity) {
        // Later callbacks use the newest activity, as didGetBanner posts to it.
        mActivity = activity;
        // Read once: a refresh that comes after every item has failed does nothing.
        final AbstractAdHandler handler = mHandler;
        if (handler != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    handler.refreshAdViewBanner(activity);
                }
            });
        }
    }

    @Override
    public void didGetBanner(final View adView) {
        // getBanner runs on a pool thread, so the banner view is handed over on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdExists(adView);
            }
        });
    }

    @Override
    public void didFailGetBanner() {
        // Each failure moves to the next item, so one call ends either in a banner or in
        // onAdFailed.
        loadNextBanner();
    }

    @Override
    public void didGetSplash(View adView, boolean needCustomCloseButton, boolean runDelay, AbstractAdHandler handler) {
    }

    @Override
    public void didFailGetSplash() {
    }

    @Override
    public void didGetNativeAd(GBNativeAd nativeAd) {
    }

    @Override
    public void didClosed() {
    }
}
