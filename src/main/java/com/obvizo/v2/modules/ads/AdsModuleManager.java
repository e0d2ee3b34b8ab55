/*
 * Lazily created singleton that gives access to the ads module. It supplies the module name and
 * the fully qualified bridge class name to AbsBaseModuleManager, which is typed to
 * IAdsModuleInterface.
 */
package com.obvizo.v2.modules.ads;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

/**
 * Gives access to the ads module through its bridge.
 */
public class AdsModuleManager extends AbsBaseModuleManager<IAdsModuleInterface>
{
    private static AdsModuleManager sInstance;

    /**
     * synchronized, so two threads that call this for the first time at once still share one
     * instance.
     */
    public static synchronized AdsModuleManager getInstance()
    {
        if (sInstance == null) { sInstance = new AdsModuleManager(); }
        return sInstance;
    }

    @Override
    protected String getModuleName()
    {
        return "GBAdsModule";
    }

    @Override
    protected String getBridgeClassName()
    {
        return "com.obvizo.v2.ads.module.AdsModuleBridge";
    }
}
