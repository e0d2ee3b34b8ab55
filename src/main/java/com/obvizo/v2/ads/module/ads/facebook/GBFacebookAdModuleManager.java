/*
 * Lazily created singleton that gives AbsBaseModuleManager the Facebook ads module's name and its
 * bridge class name.
 */
package com.obvizo.v2.ads.module.ads.facebook;

import com.obvizo.v2.ads.module.ads.facebook.Interfaces.IFacebookAdModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

/**
 * Gives access to the Facebook native ads module through its bridge.
 */
public class GBFacebookAdModuleManager extends AbsBaseModuleManager<IFacebookAdModuleInterface> {

    private static GBFacebookAdModuleManager sInstance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized GBFacebookAdModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBFacebookAdModuleManager();
        }
        return sInstance;
    }

    @Override
    protected String getModuleName() {
        return "GBFacebookAdModule";
    }

    @Override
    protected String getBridgeClassName() {
        // A plain string, so compiling this class doesn't need the bridge class.
        return "com.obvizo.v2.ad.facebook.module.GBFacebookAdModuleBridge";
    }
}
