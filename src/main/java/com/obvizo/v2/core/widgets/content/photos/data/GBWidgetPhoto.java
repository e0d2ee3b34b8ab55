/*
 * Widget item wrapping one photo and filled through its nested Builder. The setter writes into the
 * item the base builder holds and returns the builder for chaining.
 */
package com.obvizo.v2.core.widgets.content.photos.data;

import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a photo.
 */
public class GBWidgetPhoto extends GBWidgetItem {
    private GBPhoto gbPhoto;

    public GBPhoto getGbPhoto() {
        return gbPhoto;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetPhoto.Builder> {

        public Builder(String id, int widgetItemType) {
            // Starts from an empty item; getGbPhoto returns null until setGBPhoto is called.
            super(new GBWidgetPhoto(), id, widgetItemType);
        }

        public Builder setGBPhoto(GBPhoto gbPhoto) {
            ((GBWidgetPhoto) itemBuilt).gbPhoto = gbPhoto;
            return this;
        }
    }
}
