/*
 * Holds a single lazily created manager and gives AbsBaseModuleManager the commerce module name
 * and the fully qualified class name of its bridge.
 */
package com.obvizo.v2.modules.commerce;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

/**
 * Gives access to the commerce module through its bridge.
 */
public class GBCommerceModuleManager extends AbsBaseModuleManager<ICommerceModuleInterface>
{
    private static GBCommerceModuleManager sInstance;

    /**
     * The lock makes concurrent first calls share one instance, and the instance is never replaced
     * afterwards.
     */
    public static synchronized GBCommerceModuleManager getInstance()
    {
        if (sInstance == null) { sInstance = new GBCommerceModuleManager(); }
        return sInstance;
    }

    @Override
    protected String getModuleName()
    {
        return "GBCommerceModule";
    }

    @Override
    protected String getBridgeClassName()
    {
        return "com.obvizo.v2.commerce.module.GBCommerceModuleBridge";
    }
}
