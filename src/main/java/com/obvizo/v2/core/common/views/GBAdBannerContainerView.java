package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

/**
 * Stand-in for the ad banner container: no ad network is reachable here, so it loads no banner and
 * stays hidden.
 */
public class GBAdBannerContainerView extends FrameLayout {

    public GBAdBannerContainerView(Context context) {
        super(context);
    }

    public GBAdBannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBAdBannerContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initializeAdBanner(String sectionId) {
        setVisibility(GONE);
    }

    /**
     * The listener is told that there is no ad.
     */
    public void initializeAdBanner(String sectionId, AdsManagerListener listener) {
        initializeAdBanner(sectionId);
        listener.onAdFailed();
    }

    public void refreshAdBanner() {
        setVisibility(GONE);
    }

    public void refreshAdBanner(String sectionId, boolean showAds) {
        setVisibility(GONE);
    }
}
