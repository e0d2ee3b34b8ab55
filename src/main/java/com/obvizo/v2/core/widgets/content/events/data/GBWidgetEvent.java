/*
 * Widget item wrapping one event and filled through its nested Builder. The setter writes into the
 * item the base builder holds and returns the builder for chaining.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing an event.
 */
public class GBWidgetEvent extends GBWidgetItem {
    private GBEvent gbEvent;

    public GBEvent getGbEvent() {
        return gbEvent;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetEvent.Builder> {

        /**
         * Starts from an empty item; getGbEvent returns null until setGBEvent is called.
         */
        public Builder(String id, int widgetItemType) {
            super(new GBWidgetEvent(), id, widgetItemType);
        }

        public Builder setGBEvent(GBEvent gbEvent) {
            ((GBWidgetEvent) itemBuilt).gbEvent = gbEvent;
            return this;
        }
    }
}
