/*
 * Holds the contract of the internal ads bridge used by AdsStrategy: createAd makes the handler
 * for an InternalAdItem, and getAdHandler then returns that handler.
 */
package com.obvizo.v2.ads.module.ads.internal;

import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Bridge interface of the internal (own campaigns) ads module.
 */
public class Interfaces {

    public interface IInternalAdModuleInterface {

        /**
         * Creates the handler of the ad, then given by getAdHandler.
         */
        void createAd(InternalAdItem adData, AdsHandlerListener listener);

        AbsAdUserActionHandler getAdHandler();
    }
}
