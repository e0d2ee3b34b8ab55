/*
 * Holds the layout description of one widget in a list: its id, parent section id, type, span
 * width, click listener, border and margin flags, first/last markers and positions. The id, parent
 * section id, span width and click listener can only be set through the nested Builder. The
 * Builder creates or wraps an item and changes it in place, and build returns that same instance.
 * Type, border, margin, navbar, first/last and position fields also have public setters, so they
 * can still change after build.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

public class GBWidgetItem {
    private String widgetId;
    private String parentWidgetSectionId;
    private int widgetItemType;
    /**
     * Defaults to 1; Builder.setSpanWidth only accepts values from 0 to 1 inclusive.
     */
    private float spanWidth = 1;
    private View.OnClickListener clickListener;
    private boolean showBorderTop = false;
    private boolean showBorderBottom = false;
    private boolean shouldApplyMarginTop = false;
    private boolean shouldApplyMarginBottom = false;
    private boolean shouldBeginUnderNavbar = false;
    private boolean isLastItem = false;
    private boolean isFirstItem = false;
    private int widgetRankPosition = 0;//the position of the parent in which our widget was added
    /**
     * Position within a widget group; like the rank position it starts at 0 and changes only
     * through its public setter.
     */
    private int widgetGroupChildPosition = 0;

    public String getParentWidgetSectionId() {
        return parentWidgetSectionId;
    }

    private void setParentWidgetSectionId(String parentWidgetSectionId) {
        this.parentWidgetSectionId = parentWidgetSectionId;
    }

    public String getWidgetId() {
        return widgetId;
    }

    private void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public float getSpanWidth() {
        return spanWidth;
    }

    private void setSpanWidth(float spanWidth) {
        this.spanWidth = spanWidth;
    }

    public int getWidgetItemType() {
        return widgetItemType;
    }

    public void setWidgetItemType(int widgetItemType) {
        this.widgetItemType = widgetItemType;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    private void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean showBorderTop() {
        return showBorderTop;
    }

    public void setShowBorderTop(boolean showBorderTop) {
        this.showBorderTop = showBorderTop;
    }

    public boolean showBorderBottom() {
        return showBorderBottom;
    }

    public void setShowBorderBottom(boolean showBorderBottom) {
        this.showBorderBottom = showBorderBottom;
    }

    public boolean shoudlApplyMarginTop() {
        return shouldApplyMarginTop;
    }

    public void setShouldApplyMarginTop(boolean shouldApplyMarginTop) {
        this.shouldApplyMarginTop = shouldApplyMarginTop;
    }

    public boolean shouldApplyMarginBottom() {
        return shouldApplyMarginBottom;
    }

    public void setShouldApplyMarginBottom(boolean shouldApplyMarginBottom) {
        this.shouldApplyMarginBottom = shouldApplyMarginBottom;
    }

    public boolean shouldBeginUnderNavbar() {
        return shouldBeginUnderNavbar;
    }

    public void setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
        this.shouldBeginUnderNavbar = shouldBeginUnderNavbar;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    public int getWidgetRankPosition() {
        return widgetRankPosition;
    }

    public void setWidgetRankPosition(int widgetRankPosition) {
        this.widgetRankPosition = widgetRankPosition;
    }

    public int getWidgetGroupChildPosition() {
        return widgetGroupChildPosition;
    }

    public void setWidgetGroupChildPosition(int widgetGroupChildPosition) {
        this.widgetGroupChildPosition = widgetGroupChildPosition;
    }

    // The id is not stored on the item
    private void setId(String widgetId) {
    }

    /**
     * Every setter writes straight into itemBuilt and returns the builder for chaining, so a call
     * made after build still changes the item that build returned.
     */
    public static class Builder<T> {
        /**
         * Protected, so a subclass builder can set fields on the same item.
         */
        protected GBWidgetItem itemBuilt;

        public Builder(String id, int widgetItemType) {
            itemBuilt = new GBWidgetItem();

            //Default params
            itemBuilt.setWidgetItemType(widgetItemType);
            itemBuilt.setWidgetId(id);
            // A new item starts as neither first nor last; the wrapping constructor leaves these
            // flags as the passed object had them.
            itemBuilt.isFirstItem = false;
            itemBuilt.isLastItem = false;
        }

        /**
         * Wraps a caller-supplied item instead of creating one, so build returns that object with
         * its id and type overwritten and its other fields unchanged.
         */
        public Builder(GBWidgetItem object, String id, int widgetItemType) {
            itemBuilt = object;

            itemBuilt.setWidgetItemType(widgetItemType);
            itemBuilt.setWidgetId(id);
        }

        public Builder setParentWidgetSectionId(String parentWidgetSectionId) {
            itemBuilt.setParentWidgetSectionId(parentWidgetSectionId);
            return this;
        }

        public Builder setId(String widgetId) {
            itemBuilt.setId(widgetId);
            return this;
        }

        public Builder setSpanWidth(float spanWidth) {
            // Both bounds are inclusive: 0.5 and 1 pass, while 1.2 or -0.1 throw before the item
            // is changed.
            if(spanWidth > 1 || spanWidth < 0) {
                throw new IllegalArgumentException("the span width should be a value between 0 and 1");
            }

            itemBuilt.setSpanWidth(spanWidth);
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            itemBuilt.setClickListener(clickListener);
            return this;
        }

        public Builder setShowBorderTop(boolean showBorderTop) {
            itemBuilt.setShowBorderTop(showBorderTop);
            return this;
        }

        public Builder setShowBorderBottom(boolean showBorderBottom) {
            itemBuilt.setShowBorderBottom(showBorderBottom);
            return this;
        }

        public Builder setShoulApplyMarginTop(boolean shouldApplyMarginTop) {
            itemBuilt.setShouldApplyMarginTop(shouldApplyMarginTop);
            return this;
        }

        public Builder setShoulApplyMarginBottom(boolean shouldApplyMarginBottom) {
            itemBuilt.setShouldApplyMarginBottom(shouldApplyMarginBottom);
            return this;
        }

        public Builder setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
            itemBuilt.setShouldBeginUnderNavbar(shouldBeginUnderNavbar);
            return this;
        }

        /**
         * Only the last-item flag has a Builder setter; the first-item flag is set on the built
         * item through setFirstItem.
         */
        public Builder setIsLastItem(boolean isLastItem) {
            itemBuilt.setLastItem(isLastItem);
            return this;
        }
        /**
         * Returns the same instance the builder has been changing, not a copy.
         */
        public GBWidgetItem build() {
            return itemBuilt;
        }
    }
}
