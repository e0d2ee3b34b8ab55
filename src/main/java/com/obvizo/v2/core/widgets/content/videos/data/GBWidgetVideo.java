/*
 * Widget item that carries one GBVideo. Its nested Builder creates the item up front and fills in
 * the video.
 */
package com.obvizo.v2.core.widgets.content.videos.data;

import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a video.
 */
public class GBWidgetVideo extends GBWidgetItem {
    /**
     * Null until Builder.setVideo is called.
     */
    private GBVideo video;

    public GBVideo getVideo() {
        return video;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetVideo.Builder> {

        public Builder(String id, int widgetItemType) {
            super(new GBWidgetVideo(), id, widgetItemType);
        }

        /**
         * Writes into the item created in the constructor.
         */
        public Builder setVideo(GBVideo video) {
            ((GBWidgetVideo) itemBuilt).video = video;
            return this;
        }
    }
}
