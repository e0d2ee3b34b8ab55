/*
 * Widget UI parameters that take every common value from the base class, then swap in the widget's
 * une title and subtitle fonts.
 */
package com.obvizo.v2.core.widgets;

/**
 * Widget parameters whose title and subtitle fonts are the "une" fonts.
 */
public class WidgetUneUIParameters extends WidgetCommonBaseUIParameters {

    @Override
    public WidgetUneUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        // The base call comes first, so the fonts set below are the ones kept.
        super.generateWidgetParameters(sectionId, widgetId);
        mTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
        return this;
    }
}
