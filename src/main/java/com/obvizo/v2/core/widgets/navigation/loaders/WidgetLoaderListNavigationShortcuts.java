/*
 * Builds the items of a shortcut-style navigation widget that shows each element as its own
 * full-width row, with no header. buildGBWidgetItems reads the elements for mWidgetId and empties
 * mWidgetItems. It adds one item per element, giving borders, margins and the last-item flag only
 * at the two ends of the list, and then calls notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.List;

public class WidgetLoaderListNavigationShortcuts extends WidgetLoaderNavigation {
	public WidgetLoaderListNavigationShortcuts(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

	@Override
	protected boolean allowHeader() {
		return false;
	}

	@Override
	public void buildGBWidgetItems() {
		List<GBLinkNavigationElement> elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);

        // Clearing first means a rebuild replaces the previous items instead of appending to them.
        mWidgetItems.clear();

        final int count = elements.size();
        for (int i = 0; i < count; i++) {
        	final GBLinkNavigationElement gbLinkNavigation = elements.get(i);
        	
        	// Only index 0 gets a top border and top margin. Only index count-1 gets a bottom
        	// border, a bottom margin and the last-item flag. With one element, index 0 is both
        	// first and last, so it gets all of these and is also flagged unique.
        	GBWidgetItem widgetItem = new GBWidgetListNavigation.Builder(mWidgetId, 92)
        			.setGBLinkNavigation(gbLinkNavigation)
        			.setIsUnique(count == 1)
        			.setSpanWidth(1f)
        			.setShowBorderTop(i==0 ? true : false)
        			.setShowBorderBottom(i==count-1 ? true : false)
        			.setParentWidgetSectionId(mParentSectionWidgetId)
        			.setShoulApplyMarginBottom(i==count-1 ? true : false)
        			.setShoulApplyMarginTop(i==0 ? true : false)
        			.setIsLastItem(i==count-1 ? true : false)
        			.setClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					// A tap opens the captured element's link through
        					// GBLinkNavigationController, passing false as the third argument.
        					GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
        				}
        			}).build();
        	mWidgetItems.add(widgetItem);
        }

        // Called once, after the loop, so the refresh sees the complete list; with no elements it
        // refreshes an empty list.
        notifyDataRefreshed();
	}

}
