/*
 * Holds the contract the Facebook ads bridge fulfils. It makes a handler for a FacebookItem,
 * builds a native ads manager for an activity, and gives the indicators factory.
 */
package com.obvizo.v2.ads.module.ads.facebook;

import android.app.Activity;

import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

/**
 * Bridge interface of the Facebook native ads module.
 */
public class Interfaces {

    public interface IFacebookAdModuleInterface {

        /**
         * Creates the handler of the ad, then given by getAdHandler.
         */
        void createAd(FacebookItem item, AdsHandlerListener listener);

        AbstractAdHandler getAdHandler();

        IAdsBannerManager buildFacebookNativeAdsManager(Activity context, AdsManagerListener listener);

        /**
         * The factory that NativeAdsIndicatorFactory asks whether an ad belongs to Facebook and
         * uses to build its indicators.
         */
        INativeAdsIndicatorsFactory getFacebookNativeAdsIndicatorFactory();
    }
}
