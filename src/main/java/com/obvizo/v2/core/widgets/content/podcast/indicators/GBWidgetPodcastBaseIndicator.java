/*
 * Base for podcast widget indicators: it narrows the widget's data to GBWidgetPodcast and builds
 * the info line that the subclasses show under a sound.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;

/**
 * Base of the sound widget indicators.
 */
public abstract class GBWidgetPodcastBaseIndicator extends WidgetBaseIndicator {

    public GBWidgetPodcastBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * @return the sound's infos line, from the widget's infos content type
     */
    protected String getStrText() {
        // The sound formats its own line from the section the widget sits in and the info content
        // type stored for this widget's id. Two widgets that show the same sound can therefore
        // show different lines.
        return getObjectData().getGbSound().formatSubtitleWithInfosContentType(widgetItem.getParentWidgetSectionId(),
                WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
    }

    @Override
    public GBWidgetPodcast getObjectData() {
        // Throws ClassCastException when the object data is not a GBWidgetPodcast.
        return (GBWidgetPodcast) super.getObjectData();
    }
}
