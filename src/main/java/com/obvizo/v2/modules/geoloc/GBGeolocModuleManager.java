/*
 * Keeps one lazily created manager and supplies AbsBaseModuleManager with the geolocation module's
 * name and its bridge's fully qualified class name.
 */
package com.obvizo.v2.modules.geoloc;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;

/**
 * Gives access to the geolocation module through its bridge.
 */
public class GBGeolocModuleManager extends AbsBaseModuleManager<IGeolocModuleInterface>
{
    private static GBGeolocModuleManager sInstance;

    /**
     * Synchronized, so two threads making the first call still end up with the same instance.
     */
    public static synchronized GBGeolocModuleManager getInstance()
    {
        if (sInstance == null) { sInstance = new GBGeolocModuleManager(); }
        return sInstance;
    }

    @Override
    protected String getModuleName()
    {
        return "GBGeolocModule";
    }

    @Override
    protected String getBridgeClassName()
    {
        return "com.obvizo.v2.geoloc.module.GBGeolocModuleBridge";
    }
}
