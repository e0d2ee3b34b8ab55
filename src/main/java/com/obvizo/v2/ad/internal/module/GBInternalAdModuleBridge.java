/*
 * Builds an InternalHandler from ad data and a listener in createAd, then hands that same handler
 * out through getAdHandler.
 */
package com.obvizo.v2.ad.internal.module;

import com.obvizo.v2.ad.internal.core.InternalHandler;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

public class GBInternalAdModuleBridge implements IInternalAdModuleInterface {
    private InternalHandler handler;

    @Override
    public void createAd(InternalAdItem adData, AdsHandlerListener listener) {
        handler = new InternalHandler(adData, listener);
    }

    @Override
    public AbsAdUserActionHandler getAdHandler() {
        // Null before any createAd call; each later createAd replaces the handler returned here.
        return handler;
    }
}
