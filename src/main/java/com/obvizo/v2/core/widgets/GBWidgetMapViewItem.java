/*
 * Widget item grouping other widget items to be shown together in one map view, with the view's
 * height; both values are set through the nested Builder.
 */
package com.obvizo.v2.core.widgets;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget item holding the map widget items shown together in one map view.
 */
public class GBWidgetMapViewItem extends GBWidgetItem {
    /**
     * Empty by default; setWidgetItemsList stores the caller's list itself, not a copy.
     */
    private List<GBWidgetItem> widgetItemsList = new ArrayList<>();
    private int widgetHeight;

    public List<GBWidgetItem> getWidgetItemsList() {
        return widgetItemsList;
    }

    public int getWidgetHeight() {
        return widgetHeight;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetMapViewItem.Builder> {

        public Builder(String id, int widgetItemType) {
            super(new GBWidgetMapViewItem(), id, widgetItemType);
        }

        public Builder setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
            ((GBWidgetMapViewItem) itemBuilt).widgetItemsList = widgetItemsList;
            return this;
        }

        public Builder setWidgetHeight(int widgetHeight) {
            ((GBWidgetMapViewItem) itemBuilt).widgetHeight = widgetHeight;
            return this;
        }
    }
}
