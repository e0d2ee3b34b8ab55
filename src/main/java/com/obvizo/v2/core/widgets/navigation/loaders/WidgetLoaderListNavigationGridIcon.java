/*
 * Builds the items of a navigation widget laid out as a grid with two cells per row, from the
 * navigation elements stored in the widget's settings. buildGBWidgetItems empties mWidgetItems and
 * adds one item per element. Each item's width, margins and bottom border follow from its place in
 * the grid. It then calls notifyDataRefreshed. The widget allows a header but gives it no top
 * border.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.List;

/**
 * The loader for list_navigation_grid_icon widget
 */
public class WidgetLoaderListNavigationGridIcon extends WidgetLoaderNavigation {

	public WidgetLoaderListNavigationGridIcon(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

	@Override
	protected boolean allowHeader() {
		return true;
	}

	@Override
	public void buildGBWidgetItems() {
		// The order of this list sets each element's cell, so index i decides the item's row,
		// margins and border.
		List<GBLinkNavigationElement> elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);

        // Clearing first means a rebuild replaces the previous items instead of appending
        // duplicates to them.
        mWidgetItems.clear();

        final int count = elements.size();
        // A single element is flagged unique and spans the full width (1f); otherwise each cell
        // takes half (0.5f). Rows come from Utils.calculateRawPositionOfItem with 2 per row, so
        // only items in row 0 get a top margin. Items that isItemPositionInLastRaw reports as in
        // the last row get a bottom margin and a bottom border.
        for (int i = 0; i < count; i++) {
        	// Declared final so the anonymous click listener can capture this element.
        	final GBLinkNavigationElement gbLinkNavigation = elements.get(i);
        	
        	// two cells per row
        	GBWidgetItem widgetItem = new GBWidgetListNavigation.Builder(mWidgetId, 68)
        			.setGBLinkNavigation(gbLinkNavigation)
        			.setIsUnique(count == 1)
        			.setSpanWidth(count == 1 ? 1f : 0.5f)
        			.setParentWidgetSectionId(mParentSectionWidgetId)
        			.setShoulApplyMarginBottom(isItemPositionInLastRaw(i, count, 2))
        			.setShoulApplyMarginTop(Utils.calculateRawPositionOfItem(i, 2) == 0 ? true : false)
        			.setShowBorderBottom(isItemPositionInLastRaw(i, count, 2))
        			.setId(String.valueOf(i))
        			.setClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					// A tap opens this element's link through GBLinkNavigationController,
        					// passing false as the third argument.
        					GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(),false);
        				}
        			}).build();
        	// Items are added in element order, with the index as the item id.
        	mWidgetItems.add(widgetItem);
        }

        // Called once, after the loop, so the refresh sees the whole list; an empty settings list
        // still triggers a refresh, with no items.
        notifyDataRefreshed();
	}
}
