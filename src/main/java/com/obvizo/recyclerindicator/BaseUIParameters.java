package com.obvizo.recyclerindicator;

/**
 * UI parameters of a cell type. Subclasses fill their fields in generateParameters (list cells,
 * from a section id) or generateWidgetParameters (widgets, from a section id and a widget id); the
 * "_2" entry points run those and may be overridden to return the concrete type.
 */
public class BaseUIParameters {

    public BaseUIParameters generateParameters(String sectionId) {
        return this;
    }

    public BaseUIParameters generateParameters_2(String sectionId) {
        generateParameters(sectionId);
        return this;
    }

    public BaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        return this;
    }

    public BaseUIParameters generateWidgetParameters_2(String sectionId, String widgetId) {
        generateWidgetParameters(sectionId, widgetId);
        return this;
    }
}
