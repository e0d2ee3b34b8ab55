/*
 * Base loader for event widgets that gives subclasses a filter dropping events that are already
 * over.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import org.apache.commons.lang3.time.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the event widget loaders.
 */
public abstract class BaseWidgetLoaderEvent extends WidgetLoaderContent {

    public BaseWidgetLoaderEvent(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /**
     * @return the events of the list that are not over: ending (or, without an end, starting)
     * today or later, in the list's order
     */
    @SuppressWarnings("unchecked")
    protected <T extends GBItem> List<T> filterOldEvents(List<GBItem> items) {
        List<T> events = new ArrayList<>();
        // Taken once, so every event is compared against the same moment.
        Date now = new Date();
        for (GBItem item : items) {
            // Items that are not events are dropped.
            if (item instanceof GBEvent) {
                GBEvent event = (GBEvent) item;
                // Falls back to the start date when the event has no end date.
                Date end = event.getEndDateObject() != null ? event.getEndDateObject() : event.getDateObject();
                // An event with no date at all is kept. isSameDay keeps an event that ended
                // earlier today, so one ending at 09:00 still passes at 15:00.
                if (end == null || !end.before(now) || DateUtils.isSameDay(end, now)) {
                    // The caller picks T, which must be a type that GBEvent belongs to.
                    events.add((T) event);
                }
            }
        }
        return events;
    }
}
