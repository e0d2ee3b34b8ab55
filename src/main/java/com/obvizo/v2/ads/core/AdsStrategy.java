/*
 * Builds, once until reset, the list of strategy ads from the settings, turning each JSON entry
 * into an AdItem through the ads module's bridge. The settings order is kept. Callers read the
 * list, look an item up by identifier, or get a handler that matches an item's type.
 * getStrategyAdItems returns the internal list itself, so a caller's changes are seen by every
 * other user of the instance.
 */
package com.obvizo.v2.ads.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.ad.admob.core.AdmobHandler;
import com.obvizo.v2.ad.admob.core.DfpHandler;
import com.obvizo.v2.ad.internal.module.GBInternalAdModuleBridge;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.util.ArrayList;

/**
 * The ads of the settings' "ads/strategy" list, in their order, read once until reset.
 */
public class AdsStrategy {

    private static AdsStrategy sInstance;

    private final ArrayList<AdItem> mStrategyAdItems = new ArrayList<>();

    private AdsStrategy() {
        JsonNode strategy = Settings.getGbsettingsAdsStrategy();
        // The loop runs up to the settings count and reads entry i of the strategy node each time,
        // so list positions can trail the settings indices once an entry is dropped.
        for (int i = 0; i < Settings.getGbsettingsAdsStrategyCount(); i++) {
            // Ads of a type without provider come back null and are left out.
            AdItem adItem = AdsModuleManager.getInstance().getBridgeImplementation().factoryAdItemsFromJson(Settings.getObject(strategy, i));
            if (adItem != null) {
                mStrategyAdItems.add(adItem);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build a single list. Instances fetched before a
     * reset stay usable, with their old list.
     */
    public static synchronized AdsStrategy getInstance() {
        if (sInstance == null) {
            sInstance = new AdsStrategy();
        }
        return sInstance;
    }

    /**
     * The next getInstance reads the settings again.
     */
    public static synchronized void reset() {
        sInstance = null;
    }

    public ArrayList<AdItem> getStrategyAdItems() {
        return mStrategyAdItems;
    }

    /**
     * Linear scan in strategy order that returns the first item whose identifier matches, or null
     * when none does.
     */
    public AdItem getAditemByIdentifier(String identifier) {
        for (AdItem adItem : mStrategyAdItems) {
            if (adItem.getIdentifier().equals(identifier)) {
                return adItem;
            }
        }
        return null;
    }

    /**
     * Facebook ads are native list ads with their own manager, so they get no handler here.
     *
     * @return the handler of the ad's provider, or null
     */
    public AbstractAdHandler buildAdHandler(AdItem adItem, AdsHandlerListener listener) {
        // The casts rely on an item's type matching its class; for example, a DFP-type item that
        // is not a DfpAdItem throws ClassCastException.
        switch (adItem.getType()) {
            case INTERNAL:
                // A new bridge is made on every call, so each internal ad gets its own handler.
                IInternalAdModuleInterface internalAds = new GBInternalAdModuleBridge();
                internalAds.createAd((InternalAdItem) adItem, listener);
                return internalAds.getAdHandler();
            case ADMOB:
                return new AdmobHandler((AdmobAdItem) adItem, listener);
            case DFP:
                return new DfpHandler((DfpAdItem) adItem, listener);
            default:
                return null;
        }
    }
}
