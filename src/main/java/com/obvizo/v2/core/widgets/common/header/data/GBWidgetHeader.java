/*
 * Header item of a widget, built through its nested Builder. The Builder's setters write the title
 * and the side-margin flag into the item it wraps, and return the builder for chaining.
 */
package com.obvizo.v2.core.widgets.common.header.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item of a widget's header.
 */
public class GBWidgetHeader extends GBWidgetItem {
    /**
     * The indicator shows this as the header cell's text; null until setTitle is called.
     */
    private String title;
    private boolean onlyVerticalMargins;

    public String getTitle() {
        return title;
    }

    public boolean isOnlyVerticalMargins() {
        return onlyVerticalMargins;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetHeader.Builder> {

        /**
         * Starts from an empty header, which the base builder keeps as itemBuilt and the setters
         * fill.
         */
        public Builder(String id, int widgetItemType) {
            super(new GBWidgetHeader(), id, widgetItemType);
        }

        public Builder setTitle(String title) {
            ((GBWidgetHeader) itemBuilt).title = title;
            return this;
        }

        /**
         * @param onlyVerticalMargins true to give the header no side margins
         */
        public Builder setOnlyVerticalMargins(boolean onlyVerticalMargins) {
            ((GBWidgetHeader) itemBuilt).onlyVerticalMargins = onlyVerticalMargins;
            return this;
        }
    }
}
