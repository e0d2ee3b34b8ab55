/*
 * Builds an Audience Network NativeAd for the item's placement id and loads it. The listener hears
 * exactly one outcome per getBanner call: didGetNativeAd, wrapped by FacebookNativeAdFactory with
 * the item's index, or didFailGetBanner. A failure lets a banner manager move on to the next ad of
 * its strategy. Media, click and impression callbacks are ignored.
 */
package com.obvizo.v2.ad.facebook.core;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsHandler;

/**
 * Loads the Audience Network native ad of a FacebookItem and gives it to the listener as a
 * GBFacebookNativeAd placed at the item's index.
 */
public class FacebookHandler extends AbstractAdHandler implements IAdsHandler {

    private final FacebookItem mItem;
    private final AdsHandlerListener mListener;

    public FacebookHandler(FacebookItem item, AdsHandlerListener listener) {
        mItem = item;
        mListener = listener;
    }

    @Override
    public void getBanner(Activity activity) {
        // An invalid placement id fails at once, without building an ad.
        if (!Utils.isStringValid(mItem.getPlacementId())) {
            mListener.didFailGetBanner();
            return;
        }
        // The NativeAd is final so the listener can wrap this very instance once it has loaded.
        final NativeAd nativeAd = new NativeAd(activity, mItem.getPlacementId());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                mListener.didFailGetBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The index keeps the ad at the list position set for the item.
                mListener.didGetNativeAd(FacebookNativeAdFactory.Companion.createGBNativeAd(nativeAd, mItem.getIndex()));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading is asynchronous; the result comes only through the listener set above.
        nativeAd.loadAd();
    }

    /**
     * Native ads have no home widget format.
     */
    @Override
    public void getWidgetAdContent(Activity activity, String format) {
        // Always a failure, so the caller falls back as for a failed banner.
        mListener.didFailGetBanner();
    }

    /**
     * A loaded native ad keeps its place in the list: nothing to refresh.
     */
    @Override
    public void refreshAdViewBanner(Activity activity) {
    }
}
