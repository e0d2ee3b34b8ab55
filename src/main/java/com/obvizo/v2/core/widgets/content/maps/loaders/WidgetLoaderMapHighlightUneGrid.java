/*
 * Turns a list of content items into grid widget items: one full-width header, then map cells
 * placed two per row. createGBWidgetItemsFromDataList caps the input at mNbItems and rebuilds
 * mWidgetItems from scratch. Only after that does it call notifyDataRefreshed, so the refresh sees
 * the complete list. The header is added only when the capped list is non-empty. Tapping it
 * navigates to the parent section through a deep-link string built from mParentSectionWidgetId, so
 * that field must be set before any click. Tapping a cell opens the map detail screen for that
 * cell's position in the capped list.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Widget Loader Map highlight UneGrid widget
 * Display map items in a two-column grid, with a header element at the top
 * CAREFUL mParentSectionWidgetId is mandatory for this widget to work properly (linked to the header click)
 * 
 */
public class WidgetLoaderMapHighlightUneGrid extends WidgetLoaderContent {
    
    public WidgetLoaderMapHighlightUneGrid(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
        super(context, parentWidgetId,widgetLoaderListener);
    }
    
    /**
     * Create the GBWidgetItem list that will be used by adapter
     * 
     * @param dataList - The necessary data used for creating widgets items
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        
        // Math.min keeps subList in range when fewer items arrive than mNbItems; for example, 3
        // items with mNbItems 6 gives subList(0, 3). Copying the view into a new ArrayList
        // detaches it from dataList, so the click listeners below keep a stable list even if the
        // caller's list changes later.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0,  Math.min(dataList.size(), mNbItems)));
        // Clearing first makes repeated calls replace the previous items instead of appending to
        // them.
        mWidgetItems.clear();
        
        // Read once per rebuild; the header's top margin depends on it.
        boolean isParentSectionWidgetHeaderActivated = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final int nbMaps = items.size();
        
         // HEADER
        if (!items.isEmpty()) {
            List<GBWidgetItem> localList = mWidgetItems;

            GBWidgetItem.Builder localBuilder = new GBWidgetItem.Builder(mWidgetId, 52);

            localBuilder.setId(mWidgetId);
            localBuilder.setSpanWidth(1.0f);
            localBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            localBuilder.setShoulApplyMarginTop(!isParentSectionWidgetHeaderActivated);
            localBuilder.setShoulApplyMarginBottom(items.isEmpty());

            // The category index is looked up when the header is tapped, not when the item is
            // built, so it reflects the settings at click time.
            View.OnClickListener onHeaderClickedListener = new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    String categoryId = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                    GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + categoryId, null), mParentSectionWidgetId, categoryId);
                }
            };
            localBuilder.setClickListener(onHeaderClickedListener);
            localList.add(localBuilder.build());
        }
        
        // MAPS
        for (int i = 0; i < items.size(); i++) {

            if (items.get(i) instanceof GBMaps) {

                GBMaps currentMap = (GBMaps) items.get(i);
                int widgetType = 63;
                
                // If the number of item is odd, and it's the last, then it goes in last_cell style
                if ( (i + 1) == items.size() && (items.size() % 2 != 0)) {
                    widgetType = 64;
                }

                List<GBWidgetItem> localList = mWidgetItems;

                GBWidgetMap.Builder localBuilder = new GBWidgetMap.Builder(mWidgetId, widgetType);

                localBuilder.setPlace(currentMap);
                localBuilder.setId(currentMap.getId());
                localBuilder.setSpanWidth(widgetType == 63 ? 0.5f : 1.0f); // Half width unless it is the odd last cell
                localBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                localBuilder.setShoulApplyMarginTop(false);
                // Both cells of the final row get a bottom margin. With 4 maps, indices 2 and 3
                // get it; with 5 maps only index 4 does, because it is the lone full-width cell.
                localBuilder.setShoulApplyMarginBottom(i == (nbMaps - 1) || (nbMaps % 2 == 0 && i == (nbMaps - 2)));

                // Copied into a final local so the anonymous listener captures this iteration's
                // index rather than the loop variable.
                final int itemPosition = i;
                View.OnClickListener onLoaderItemClickedListener = new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                };

                localBuilder.setClickListener(onLoaderItemClickedListener);
                localList.add(localBuilder.build());
            }
        }
        
        notifyDataRefreshed();
    }
    
    /**
     * Returns false, whereas the list loaders in this package return true.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
    
}
