/*
 * Wraps Google Mobile Ads for one configured ad item, producing banner views and a single
 * preloaded interstitial and reporting each outcome to the AdsHandlerListener given at
 * construction. Banner requests pick a publisher id and size from the item, then build and load a
 * fresh AdView on the activity's UI thread and hand the view to the listener once it loads.
 * Interstitials follow a two-step order: initPreLoad() fetches one into mInterstitial, and
 * showInterstitial() displays it on the foreground activity. Dismissal or a failed show clears it,
 * so another preload is needed before the next show.
 */
package com.obvizo.v2.ad.admob.core;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobHandler extends AbsAdUserActionHandler {

    private static final String TAG = AdmobHandler.class.getSimpleName();

    /**
     * Most recently created banner view; each banner request overwrites it, and stop() destroys
     * only the view held here.
     */
    private AdView mAdView;

    /**
     * Loaded interstitial waiting to be shown; null before a load completes, after a failed load,
     * and after the ad is dismissed or fails to show.
     */
    private InterstitialAd mInterstitial;

    private AdmobAdItem mItem = null;
    private AdsHandlerListener mListener;


    public AdmobHandler(AdmobAdItem item, AdsHandlerListener theListener) {
        this.mItem = item;
        this.mListener = theListener;
    }

    /**
     * Both widget sizes use the home publisher id: "homeRectangle" asks for the fixed 300x250
     * medium rectangle, while any other section, "homeBanner" included, gets the full-width
     * adaptive banner. A switch on a null String throws NullPointerException, so section must be
     * non-null.
     */
    public void getWidgetAdContent(Activity activity, String section) {
        // On précise la taille de l'ad que l'on souhaite
        switch(section) {
            case "homeRectangle" :
                getAdmobBanner(activity, AdSize.MEDIUM_RECTANGLE, mItem.getHomePublisherId());
                break;
            case "homeBanner" :
            default:
                getAdmobBanner(activity, getAdSize(activity), mItem.getHomePublisherId());
        }
    }

    public void refreshAdViewBanner(Activity activity) {

    }

    /**
     * Banner for lists, with the same adaptive full-width size as the home banner but the list
     * publisher id.
     */
    public void getBanner(Activity activity){
        getAdmobBanner(activity, getAdSize(activity), mItem.getListPublisherId());
    }

    /**
     * The result arrives through the listener: didGetBanner with the loaded view, or
     * didFailGetBanner when the id is rejected up front or the load fails.
     */
    private void getAdmobBanner(Activity activity, final AdSize adSize, final String publisherId){
        if(Utils.isStringValid(publisherId)){
            // View creation and loading run on the UI thread because AdView is an Android view,
            // while the caller may be on any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    final AdView adView = new AdView(activity);
                    mAdView = adView;
                    mAdView.setAdUnitId(publisherId);
                    mAdView.setAdSize(adSize);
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
                            // Passes the view this listener was set on, even if a later request
                            // has already replaced the field with a newer view.
                            mListener.didGetBanner(adView);
                        }
                    });
                    mAdView.loadAd(adRequest);
                }
            });
        } else {
            // A rejected id fails at once on the caller's thread, and mAdView keeps its previous
            // value.
            mListener.didFailGetBanner();
        }
    }

    /**
     * Does nothing when no banner has been requested yet.
     */
    public void stop() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Announces the splash to the listener, passing this handler, before showing it. The return
     * value says only whether an interstitial was held, because the show call is skipped when no
     * activity is in the foreground.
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
     * With alsoDisplay true the interstitial is shown as soon as it loads; otherwise it waits in
     * mInterstitial for a later showInterstitial() call. A null item or a null or empty splash id
     * reports didFailGetSplash immediately.
     */
    public void initPreLoad(final boolean alsoDisplay) {
        if (mItem != null && mItem.getSplashscreenPublisherId() != null && mItem.getSplashscreenPublisherId().length() > 0) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading uses the application context, so no activity has to stay alive while the
            // request runs.
            InterstitialAd.load(
                    GBApplication.getAppContext(),
                    mItem.getSplashscreenPublisherId(),
                    adRequest,
                    new InterstitialAdLoadCallback(){
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            mInterstitial = interstitialAd;
                            mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Dismissal drops the used interstitial, so isPreloaded()
                                    // turns false until initPreLoad() runs again.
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
                            // Runs before the optional show, so the base class has been notified
                            // of the preload by the time showInterstitial() executes.
                            onAdsPreloaded();
                            if (alsoDisplay) showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Clearing the field keeps isPreloaded() false after a failed reload,
                            // even if an earlier interstitial was still held.
                            mInterstitial = null;
                            mListener.didFailGetSplash();
                        }
                    }
            );
        } else {
            mListener.didFailGetSplash();
        }
    }

    @Override
    public boolean isPreloaded() {
        // True only when the base class check passes and an interstitial is actually held.
        return super.isPreloaded() && mInterstitial != null;
    }

    public boolean canPreload() {
        return true;
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner API. For example, 1080
     * px at density 2.75 gives 392.7, which truncates to 392 dp; the SDK then picks the banner
     * height for the current orientation.
     */
    private AdSize getAdSize(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int)(adWidthPixels/density));
    }

}
