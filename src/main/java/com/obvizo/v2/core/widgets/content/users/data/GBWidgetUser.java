/*
 * Widget item that carries one GBUser and is built through its nested Builder. The Builder creates
 * an empty GBWidgetUser up front and writes the user straight into that item's private field. It
 * re-declares the inherited setters so that each one returns GBWidgetUser.Builder. A chain can
 * then mix base and user setters in any order and still end with build() typed as GBWidgetUser.
 */
package com.obvizo.v2.core.widgets.content.users.data;

import android.view.View;

import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a user.
 */
public class GBWidgetUser extends GBWidgetItem {
    /**
     * Written only by Builder.setGBUser; it stays null when the builder never calls it.
     */
    private GBUser gbUser;

    public GBUser getGbUser() {
        return gbUser;
    }

    /**
     * The setters return this Builder, so that a chain of them ends with a GBWidgetUser.
     */
    public static class Builder extends GBWidgetItem.Builder<GBWidgetUser.Builder> {

        public Builder(String id, int widgetItemType) {
            // The item exists before any setter runs, and every setter below fills this same
            // instance.
            super(new GBWidgetUser(), id, widgetItemType);
        }

        /**
         * The nested class writes the outer class's private field directly, so GBWidgetUser itself
         * has no setter.
         */
        public Builder setGBUser(GBUser gbUser) {
            ((GBWidgetUser) itemBuilt).gbUser = gbUser;
            return this;
        }

        /**
         * Like the overrides below, this only delegates to the base builder and narrows the return
         * type to this Builder.
         */
        @Override
        public Builder setParentWidgetSectionId(String parentWidgetSectionId) {
            super.setParentWidgetSectionId(parentWidgetSectionId);
            return this;
        }

        @Override
        public Builder setId(String widgetId) {
            super.setId(widgetId);
            return this;
        }

        @Override
        public Builder setSpanWidth(float spanWidth) {
            super.setSpanWidth(spanWidth);
            return this;
        }

        @Override
        public Builder setClickListener(View.OnClickListener clickListener) {
            super.setClickListener(clickListener);
            return this;
        }

        @Override
        public Builder setShowBorderTop(boolean showBorderTop) {
            super.setShowBorderTop(showBorderTop);
            return this;
        }

        @Override
        public Builder setShowBorderBottom(boolean showBorderBottom) {
            super.setShowBorderBottom(showBorderBottom);
            return this;
        }

        @Override
        public Builder setShoulApplyMarginTop(boolean shouldApplyMarginTop) {
            super.setShoulApplyMarginTop(shouldApplyMarginTop);
            return this;
        }

        @Override
        public Builder setShoulApplyMarginBottom(boolean shouldApplyMarginBottom) {
            super.setShoulApplyMarginBottom(shouldApplyMarginBottom);
            return this;
        }

        @Override
        public GBWidgetUser build() {
            // Narrows the base result to GBWidgetUser, the type this builder handed to the base
            // constructor.
            return (GBWidgetUser) super.build();
        }
    }
}
