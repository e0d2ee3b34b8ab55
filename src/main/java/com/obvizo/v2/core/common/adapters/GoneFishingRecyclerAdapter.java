/*
 * Shows a recycler list with exactly one fixed cell, whatever data is handed to it. The
 * constructor registers a single indicator built from the section id. The base adapter then asks
 * that indicator to create the cell view and to set it up. Incoming list data is discarded, so the
 * list is always one column in a linear layout that holds only that cell.
 */
package com.obvizo.v2.core.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;

import java.util.Collections;
import java.util.List;

/**
 * Adapter of an empty list: it holds the single "gone fishing" cell of the section.
 */
public class GoneFishingRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public GoneFishingRecyclerAdapter(Activity activity, String sectionId) {
        super(activity, sectionId);
        // Exactly one indicator is registered here. Because addListData ignores every list, this
        // indicator is the list's whole content.
        addGBListIndicators(Collections.singletonList(new GoneFishingIndicator(sectionId)), true);
    }

    /**
     * The content is always the gone fishing cell, whatever the data.
     */
    @Override
    public void addListData(List<Object> listData, boolean cleanListBefore) {
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // One column, which matches the linear layout returned above.
        return 1;
    }

    private static class GoneFishingIndicator extends GBRecyclerViewIndicator<GoneFishingCell, String, BaseUIParameters> {

        GoneFishingIndicator(String sectionId) {
            super(sectionId);
        }

        @Override
        public GoneFishingCell getViewCell(Context context, ViewGroup parent) {
            return new GoneFishingCell(context);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<GoneFishingCell> viewHolder, BaseUIParameters uiParameters) {
            // The cell is set up once, with two zero arguments and the indicator's object data.
            // refreshCell does nothing, so a bound cell is never updated afterwards.
            viewHolder.getView().initUI(viewHolder.getView().getContext(), 0, 0, getObjectData());
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<GoneFishingCell> viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int columnPosition) {
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            return new BaseUIParameters();
        }
    }
}
