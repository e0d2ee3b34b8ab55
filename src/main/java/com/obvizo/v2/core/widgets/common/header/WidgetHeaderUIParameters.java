/*
 * Builds the display parameters of a widget header. The base parameters are set first, then the
 * header's font, alignment, background and separator colour, each looked up by the widget id.
 */
package com.obvizo.v2.core.widgets.common.header;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants;

/**
 * UI parameters of a widget header, from the widget's "header" settings.
 */
public class WidgetHeaderUIParameters extends WidgetCommonBaseUIParameters {

    /**
     * Header alignment from the widget's header align setting; null until generateWidgetParameters
     * runs.
     */
    public WidgetsSettingsConstants.HorizontalAlign mHorizontalAlign;

    @Override
    public WidgetHeaderUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        // Runs first so the header values below win over any base values for the same fields.
        super.generateWidgetParameters(sectionId, widgetId);
        mTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
        mHorizontalAlign = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
        mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
        mDividerColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(widgetId);
        return this;
    }
}
