/*
 * Base type for ad provider handlers. AdsHandlerListener.didGetSplash passes one back, so the
 * receiver can ask that handler to refresh a banner.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * Base of the ad providers' handlers.
 */
public abstract class AbstractAdHandler
{
    public abstract void refreshAdViewBanner(Activity activity);
}
