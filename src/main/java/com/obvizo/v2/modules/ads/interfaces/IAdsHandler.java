/*
 * Ad handler contract: both calls return nothing, and their results come back through the
 * handler's AdsHandlerListener.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * Handler that loads banners; results come back through its AdsHandlerListener.
 */
public interface IAdsHandler
{
    void getBanner(Activity activity);

    /**
     * @param format "homeBanner" or "homeRectangle"
     */
    void getWidgetAdContent(Activity activity, String format);
}
