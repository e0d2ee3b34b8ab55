/*
 * Widget item wrapping one place and filled through its nested Builder. The setter writes into the
 * item the base builder holds and returns the builder for chaining.
 */
package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a place.
 */
public class GBWidgetMap extends GBWidgetItem {
    private GBMaps place;

    public GBMaps getPlace() {
        return place;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetMap.Builder> {

        public Builder(String id, int widgetItemType) {
            // Starts from an empty item; getPlace returns null until setPlace is called.
            super(new GBWidgetMap(), id, widgetItemType);
        }

        public Builder setPlace(GBMaps place) {
            ((GBWidgetMap) itemBuilt).place = place;
            return this;
        }
    }
}
