/*
 * Shared refresh step for event widget cells. On each refresh it reads the widget's bullet display
 * setting and the item's event. It then fills protected fields with the texts of the date bullet
 * and the event's dates, which subclasses read after calling super.refreshCell. The fields hold
 * only the last refreshed event, so a subclass must not read them before its own refresh has run.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Map;

/**
 * Base of the event widget indicators: each refresh works out the texts of the event's date
 * bullet and dates, following the widget's bullet display setting.
 */
public abstract class WidgetEventBaseIndicator extends WidgetBaseIndicator {

    /** Day and month of the date bullet, "" when the bullet shows a text */
    protected String dayEvent;
    protected String monthEvent;
    /** Text of the date bullet (hour or "now"), "" when it shows a day and a month */
    protected String timeText;
    /** Dates and hours of the event */
    protected String eventTime;
    /**
     * Bullet display setting of the widget, read again on every refresh.
     */
    protected SettingsConstants.BulletDisplayType mBulletDisplay;

    public WidgetEventBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int columnPosition) {
        super.refreshCell(viewHolder, adapter, uiParams, position, columnPosition);
        GBEvent event = getObjectData().getGbEvent();
        // Read each time rather than once, so a changed setting shows on the next refresh.
        mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetItem.getWidgetId());
        // The bullet setting decides which keys carry text, as the field comments describe.
        Map<String, String> dateValues = Utils.getDateIndicatorsValues(event, mBulletDisplay);
        // A key missing from the map leaves its field null, not empty.
        dayEvent = dateValues.get("day_event");
        monthEvent = dateValues.get("month_event");
        timeText = dateValues.get("timeText");
        // The same bullet setting also decides how the event's hours are formatted.
        eventTime = Utils.getEventFormattedHour(event, mBulletDisplay);
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // Throws ClassCastException if the wrapped item is not a GBWidgetEvent.
        return (GBWidgetEvent) super.getObjectData();
    }
}
