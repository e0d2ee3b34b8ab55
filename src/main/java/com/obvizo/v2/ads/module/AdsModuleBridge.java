/*
 * Serves as the ads module's entry point by forwarding calls to the ad singletons and building
 * banner managers, interstitial launches and ad items. Initialisation first fetches the strategy
 * singleton and then initialises the interstitial manager, while reset touches only the strategy.
 * Ad items are picked from a JSON node's "type" field. The native-indicator, widget and
 * consent-popup helpers are created once per bridge and handed out as those same instances.
 */
package com.obvizo.v2.ads.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.AdsBannerManager;
import com.obvizo.v2.ads.core.AdsInterstitialManager;
import com.obvizo.v2.ads.core.AdsStrategy;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;
import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager;

public class AdsModuleBridge implements IAdsModuleInterface{

    private static final String TAG = AdsModuleBridge.class.getSimpleName();

    /**
     * These helpers are built when the bridge is constructed, and each getter below returns the
     * stored instance rather than a new one.
     */
    private final INativeAdsIndicatorsFactory nativeAdsIndicatorsFactory = new NativeAdsIndicatorFactory();
    private final IWidgetsFactoryModule adsWidgetsFactory = new AdsWidgetFactoryModule();
    private final ITcfv2PopupManager tcfv2PopupManager = new Tcfv2ModuleManager();

    @Override
    public void initAdsModule() {
        // The returned instance is discarded, so this call is made only for its side effect,
        // before the interstitial manager is initialised.
        AdsStrategy.getInstance();
        AdsInterstitialManager.getInstance(false).initManager();
    }

    @Override
    public IAdsBannerManager buildAdsBannerManager(Activity context, AdsManagerListener listener, String viewId) {
        return new AdsBannerManager(context,listener,viewId);
    }

    @Override
    public IAdsBannerManager buildFacebookNativeAdsManager(Activity context, AdsManagerListener listener) {
        // Returns null when the Facebook module is not activated, so callers must handle a missing
        // manager.
        return (GBFacebookAdModuleManager.getInstance().isModuleActivated())? GBFacebookAdModuleManager.getInstance().getBridgeImplementation().buildFacebookNativeAdsManager(context,listener) : null;
    }

    @Override
    public void onUserAction(String callerId) {
        AdsInterstitialManager.getInstance().onUserAction(callerId);
    }

    @Override
    public AdItem factoryAdItemsFromJson(final JsonNode adNode) {
        AdItem adItem;
        SettingsConstants.AdType adType = Settings.getAdType(adNode, "type");
        GBLog.d(TAG,"ad type = "+adType);
        // The four listed types each map to their own provider item; any other type falls to
        // default and yields null.
        switch (adType){
            case INTERNAL: adItem = new InternalAdItem(adNode);
                break;
            case ADMOB : adItem = new AdmobAdItem(adNode);
                break;
            case DFP : adItem = new DfpAdItem(adNode);
                break;
            case FACEBOOK: adItem = new FacebookItem(adNode);
                break;
            default : adItem = null;
        }
        return adItem;
    }

    @Override
    public void startAdInterstitialActivity(Context context) {
        Intent intent = new Intent(context,AdInterstitialActivity.class);
        // The caller may pass a non-Activity context, and Android requires this flag to start an
        // activity from one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void resetModule() {
        // Only the strategy is reset here; the interstitial manager initialised in initAdsModule
        // is not touched.
        AdsStrategy.reset();
    }

    @Override
    public INativeAdsIndicatorsFactory getNativeAdsIndicatorFactory() {
        return nativeAdsIndicatorsFactory;
    }

    @Override
    public IWidgetsFactoryModule getWidgetFactory() {
        return adsWidgetsFactory;
    }

    @Override
    public ITcfv2PopupManager getTcfv2PopupManager() {
        return tcfv2PopupManager;
    }
}
