/*
 * Widget item wrapping one sound and filled through its nested Builder. The setter writes into the
 * item the base builder holds and returns the builder for chaining.
 */
package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a sound.
 */
public class GBWidgetPodcast extends GBWidgetItem {
    private GBSound gbSound;

    public GBSound getGbSound() {
        return gbSound;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetPodcast.Builder> {

        public Builder(String id, int widgetItemType) {
            // Starts from an empty item; getGbSound returns null until setGBSound is called.
            super(new GBWidgetPodcast(), id, widgetItemType);
        }

        public Builder setGBSound(GBSound gbSound) {
            ((GBWidgetPodcast) itemBuilt).gbSound = gbSound;
            return this;
        }
    }
}
