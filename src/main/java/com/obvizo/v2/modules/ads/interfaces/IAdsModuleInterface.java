/*
 * Declares what callers can ask of an ads implementation: reacting to user actions, showing
 * interstitials, building ad items from JSON, and handing out banner managers and helper
 * factories.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.ads.data.AdItem;

public interface IAdsModuleInterface {

    void onUserAction(String action);

    void startAdInterstitialActivity(Context context);

    AdItem factoryAdItemsFromJson(JsonNode adsDict);

    /**
     * Builds a banner manager for one activity that reports through the given listener and is tied
     * to a section identifier.
     */
    IAdsBannerManager buildAdsBannerManager(Activity activity, AdsManagerListener adsModuleListener, String sectionId);

    IAdsBannerManager buildFacebookNativeAdsManager(Activity activity, AdsManagerListener adsModuleListener);

    IWidgetsFactoryModule getWidgetFactory();

    void initAdsModule();

    void resetModule();

    ITcfv2PopupManager getTcfv2PopupManager();

    INativeAdsIndicatorsFactory getNativeAdsIndicatorFactory();
}
