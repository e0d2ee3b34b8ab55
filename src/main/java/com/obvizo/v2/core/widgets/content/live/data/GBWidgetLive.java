/*
 * Widget item wrapping one live and filled through its nested Builder. The setter writes into the
 * item the base builder holds and returns the builder for chaining.
 */
package com.obvizo.v2.core.widgets.content.live.data;

import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a live.
 */
public class GBWidgetLive extends GBWidgetItem {
    private GBLivePlus live;

    public GBLivePlus getLive() {
        return live;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetLive.Builder> {

        /**
         * Starts from an empty item; getLive returns null until setLive is called.
         */
        public Builder(String id, int widgetItemType) {
            super(new GBWidgetLive(), id, widgetItemType);
        }

        public Builder setLive(GBLivePlus live) {
            ((GBWidgetLive) itemBuilt).live = live;
            return this;
        }
    }
}
