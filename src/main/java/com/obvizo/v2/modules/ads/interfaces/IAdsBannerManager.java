/*
 * Single call that loads the banners of a screen for the given Activity.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * Loads the banners of a screen.
 */
public interface IAdsBannerManager
{
    void refreshBanner(Activity activity);
}
