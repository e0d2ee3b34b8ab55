/*
 * Blank spacer cell placed between menu groups: it builds a plain View, sets its minimum height on
 * every refresh, and has no element, no mode and no parameters.
 */
package com.obvizo.v2.core.roots.indicators.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Empty space of a given height between the groups of a menu list; it has no element.
 */
public class CommonListGapIndicator extends GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> {

    /**
     * Passed to setMinimumHeight, so the value is in pixels.
     */
    private final int mHeight;

    public CommonListGapIndicator(int height) {
        // With no element, getUIParamsId gives the class name alone.
        super(null, null);
        mHeight = height;
        // This makes the base refreshCell clear any click listener, so the gap never reports a
        // click.
        setClickable(false);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new View(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> viewHolder, AbsBrowsingIndicatorUIParameters uiParameters) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<View> viewHolder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters uiParameters, int position, int rankSection) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, rankSection);
        viewHolder.getView().setMinimumHeight(mHeight);
    }

    @Override
    public AbsBrowsingIndicatorUIParameters getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        // initCell and refreshCell ignore the parameters, so null is acceptable here.
        return null;
    }
}
