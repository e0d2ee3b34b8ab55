/*
 * Both generators return this object unchanged here, so a subclass that overrides neither keeps
 * its fields as constructed.
 */
package com.obvizo.recyclerindicator;

/**
 * UI parameters of a cell type. Subclasses fill their fields in generateParameters (list cells,
 * from a section id) or generateWidgetParameters (widgets, from a section id and a widget id).
 */
public class BaseUIParameters {

    public BaseUIParameters generateParameters(String sectionId) {
        return this;
    }

    public BaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        return this;
    }
}
