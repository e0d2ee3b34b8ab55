/*
 * Settings built through the nested Builder; the adapter reads the package-private orientation
 * when it creates its layout manager.
 */
package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Settings of a GBBaseRecyclerAdapter: the scrolling orientation of its list.
 */
public class GBBaseAdapterConfigs {

    final int mLayoutManagerOrientation;

    /**
     * Private, so instances only come from Builder.build.
     */
    private GBBaseAdapterConfigs(int layoutManagerOrientation) {
        mLayoutManagerOrientation = layoutManagerOrientation;
    }

    public static class Builder {

        /**
         * Vertical unless the builder is told otherwise.
         */
        private int mLayoutManagerOrientation = RecyclerView.VERTICAL;

        /**
         * @param orientation RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1)
         */
        public Builder setLayoutManagerOrientation(int orientation) {
            // The value is passed on to GridLayoutManager unchecked.
            mLayoutManagerOrientation = orientation;
            return this;
        }

        public GBBaseAdapterConfigs build() {
            return new GBBaseAdapterConfigs(mLayoutManagerOrientation);
        }
    }
}
