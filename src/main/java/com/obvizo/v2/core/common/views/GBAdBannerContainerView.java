/*
 * initializeAdBanner hides the container, then either has the ads module build a banner manager
 * bound to the hosting activity and to this view, or reports a failure. The manager calls back
 * onAdExists or onAdFailed, which show or hide the container and pass the result on to the
 * caller's listener. The screen later calls refreshAdBanner, which reuses the manager or builds it
 * if there is none yet.
 */
package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

/**
 * The ad banner of a screen: the ads module's banner manager loads the banner of the ads strategy
 * (hidden until one comes; sections with "adsDisabled" get none) and the screen refreshes it.
 */
public class GBAdBannerContainerView extends FrameLayout implements AdsManagerListener {

    /**
     * Null until a manager is built; the refresh calls don't refresh while it is null.
     */
    private IAdsBannerManager mBannerManager;
    private AdsManagerListener mListener;

    public GBAdBannerContainerView(Context context) {
        super(context);
    }

    public GBAdBannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBAdBannerContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initializeAdBanner(String sectionId) {
        initializeAdBanner(sectionId, null);
    }

    /**
     * The listener is told whether an ad came.
     */
    public void initializeAdBanner(String sectionId, AdsManagerListener listener) {
        mListener = listener;
        // Stays hidden until onAdExists puts a banner in.
        setVisibility(GONE);
        Activity activity = getActivity();
        // No hosting activity, ads disabled for the section or an inactive ads module all end in
        // failure; a null section id skips the section check.
        if (activity == null || (sectionId != null && Settings.getGbsettingsSectionsAdsDisabled(sectionId))
                || !AdsModuleManager.getInstance().isModuleActivated()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() { // told after the caller's own set-up, as AdsBannerManager tells it
                @Override
                public void run() {
                    onAdFailed();
                }
            });
            return;
        }
        mBannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildAdsBannerManager(activity, this, sectionId);
    }

    public void refreshAdBanner() {
        Activity activity = getActivity();
        if (mBannerManager != null && activity != null) {
            mBannerManager.refreshBanner(activity);
        }
    }

    /**
     * Hides only when showAds is false. With no manager yet it starts a new set-up with the last
     * listener. Otherwise it shows the container only if a banner is already held, then refreshes
     * it.
     */
    public void refreshAdBanner(String sectionId, boolean showAds) {
        if (!showAds) {
            setVisibility(GONE);
        } else if (mBannerManager == null) {
            initializeAdBanner(sectionId, mListener);
        } else {
            setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
            refreshAdBanner();
        }
    }

    @Override
    public void onAdExists(View adView) {
        removeAllViews();
        // A view can have only one parent, and addView throws if it already has one, so the banner
        // is first taken out of any previous container.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addView(adView);
        setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onAdExists(adView);
        }
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        if (mListener != null) {
            mListener.onAdExists(nativeAd);
        }
    }

    @Override
    public void onAdFailed() {
        setVisibility(GONE);
        if (mListener != null) {
            mListener.onAdFailed();
        }
    }

    /**
     * Unwraps ContextWrapper layers, such as a theme wrapper around the activity, until an
     * Activity is found. Returns null when the chain ends without one.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
