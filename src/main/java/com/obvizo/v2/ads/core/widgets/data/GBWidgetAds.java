/*
 * Widget item carrying one ad view. Its Builder creates the item up front, and setAdView stores
 * the view on that item.
 */
package com.obvizo.v2.ads.core.widgets.data;

import android.view.View;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item holding the ad view a home ads widget got.
 */
public class GBWidgetAds extends GBWidgetItem {
    private View adView;

    public static class Builder extends GBWidgetItem.Builder<GBWidgetAds.Builder> {

        public Builder(String id, int widgetItemType) {
            super(new GBWidgetAds(), id, widgetItemType);
        }

        public Builder setAdView(View adView) {
            ((GBWidgetAds) itemBuilt).adView = adView;
            return this;
        }
    }
}
