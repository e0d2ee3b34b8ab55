/*
 * Requests Google Ad Manager ads for one configured item through the Ad Manager request, view and
 * interstitial types, reporting each outcome to the AdsHandlerListener given at construction.
 * Banners are built on the activity's UI thread from a publisher id and a fixed size, and the
 * loaded view is passed to the listener. An interstitial is fetched by initPreLoad() into
 * mInterstitial and displayed by showInterstitial(). Dismissal or a failed show clears it, so a
 * new preload is needed before the next show.
 */
package com.obvizo.v2.ad.admob.core;

import android.app.Activity;
import android.content.Context;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

public class DfpHandler extends AbsAdUserActionHandler {

    private static final String TAG = DfpHandler.class.getSimpleName();

    /**
     * Last banner view built; each banner request replaces it.
     */
    private AdManagerAdView mAdView;

    /**
     * Held Ad Manager interstitial; null until one loads, and null again after dismissal, a failed
     * show or a failed load.
     */
    private AdManagerInterstitialAd mInterstitial;

    private DfpAdItem mItem = null;
    private AdsHandlerListener mListener;


    public DfpHandler(DfpAdItem item, AdsHandlerListener theListener) {
        this.mItem = item;
        this.mListener = theListener;
    }

    /**
     * Uses fixed sizes rather than an adaptive width: "homeRectangle" gets 300x250, and every
     * other section, "homeBanner" included, gets the standard 320x50 banner, both with the home
     * publisher id. A null section throws NullPointerException from the String switch.
     */
    public void getWidgetAdContent(Activity activity, final String section) {
        // On précise la taille de l'ad que l'on souhaite
        switch(section) {
            case "homeRectangle" :
                getDfpBanner(activity, AdSize.MEDIUM_RECTANGLE, mItem.getHomePublisherId());
                break;
            case "homeBanner" :
            default:
                getDfpBanner(activity, AdSize.BANNER, mItem.getHomePublisherId());
        }
    }

    public void refreshAdViewBanner(Activity activity) {

    }

    /**
     * List banners use the list publisher id with SMART_BANNER, which the SDK sizes to the screen
     * width.
     */
    public void getBanner(Activity activity){
        getDfpBanner(activity, AdSize.SMART_BANNER, mItem.getListPublisherId());
    }

    /**
     * The context is cast to Activity to reach runOnUiThread, so callers must pass an Activity or
     * a ClassCastException is thrown. An id that fails the check reports didFailGetBanner
     * synchronously.
     */
    protected void getDfpBanner(final Context context, final AdSize adSize, final String publisherId){
        if(Utils.isStringValid(publisherId)){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                    final AdManagerAdView adView = new AdManagerAdView(context);
                    mAdView = adView;
                    mAdView.setAdUnitId(publisherId);
                    // Only one size is passed, so the slot is requested at that single size.
                    mAdView.setAdSizes(adSize);
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            GBLog.v(TAG, "onAdClosed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mListener.didFailGetBanner();
                        }

                        @Override
                        public void onAdOpened() {
                            GBLog.v(TAG, "onAdOpened");
                        }

                        @Override
                        public void onAdLoaded() {
                            GBLog.v(TAG, "onAdLoaded");
                            // Hands over the view of this request, even if another request
                            // started meanwhile.
                            mListener.didGetBanner(adView);
                        }
                    });
                    mAdView.loadAd(adRequest);
                }
            });
        } else {
            mListener.didFailGetBanner();
        }
    }

    /**
     * Notifies the listener with this handler before showing. It returns true whenever an
     * interstitial is held, even when no foreground activity is found and nothing is shown.
     */
    @Override
    public boolean showInterstitial() {
        super.showInterstitial();
        if (mInterstitial != null) {
            if (mListener != null) mListener.didGetSplash(null, false, false, this);
            Activity activity = GBApplication.getForegroundActivity();
            if (activity != null) mInterstitial.show(activity);
            return true;
        }
        return false;
    }


    /**
     * With alsoDisplay true the interstitial is shown right after loading; otherwise it stays in
     * mInterstitial for showInterstitial(). A null item or a null or empty splash id reports
     * failure at once, but only when a listener is set.
     */
    public void initPreLoad(final boolean alsoDisplay) {
        if (mItem != null && mItem.getSplashscreenPublisherId() != null && mItem.getSplashscreenPublisherId().length() > 0) {
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            // The application context lets the load run independently of any activity; showing
            // later uses the foreground activity instead.
            AdManagerInterstitialAd.load(
                    GBApplication.getAppContext(),
                    mItem.getSplashscreenPublisherId(),
                    adRequest,
                    new AdManagerInterstitialAdLoadCallback(){
                        @Override
                        public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            mInterstitial = interstitialAd;
                            mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // After dismissal the used ad is gone, so isPreloaded() stays
                                    // false until initPreLoad() loads another.
                                    mInterstitial = null;
                                    mListener.didClosed();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    mInterstitial = null;
                                    mListener.didFailGetSplash();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });
                            // Called before the optional show, so the base class learns of the
                            // preload first.
                            onAdsPreloaded();
                            if (alsoDisplay) showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Clearing here keeps isPreloaded() false after a failed reload, even
                            // if an older interstitial had been held.
                            mInterstitial = null;
                            mListener.didFailGetSplash();
                        }
                    }
            );
        } else {
            if (mListener != null) mListener.didFailGetSplash();
        }
    }

    @Override
    public boolean isPreloaded() {
        // Requires both the base class check and a held interstitial.
        return super.isPreloaded() && mInterstitial != null;
    }

    public void stop() {

    }

    public boolean canPreload() {
        return true;
    }

}
