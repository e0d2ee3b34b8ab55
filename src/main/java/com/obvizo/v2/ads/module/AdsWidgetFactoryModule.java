package com.obvizo.v2.ads.module;

import com.obvizo.v2.modules.IWidgetsFactoryModule;

/**
 * Widgets factory of the ads module.
 */
public class AdsWidgetFactoryModule implements IWidgetsFactoryModule {
}
