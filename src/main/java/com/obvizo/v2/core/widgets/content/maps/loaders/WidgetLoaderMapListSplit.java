/*
 * Lays out the maps from the input one below another as full-width split-style widget items,
 * keeping at most mNbItems of them. The method clears mWidgetItems, appends one item per GBMaps,
 * and signals the refresh only once the list is complete. The first item gets a top border and top
 * margin when the parent section header is off, and the last item gets a bottom border and bottom
 * margin. Each item's click listener opens the map detail screen at that item's index in the
 * capped list.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Widget Loader Map List Split widget
 * Display map items in a list, one below another
 * 
 */
public class WidgetLoaderMapListSplit extends WidgetLoaderMapBase {
    
    public WidgetLoaderMapListSplit(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
        super(context, parentWidgetId, widgetLoaderListener);
    }
    
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        
        // The copy, bounded by Math.min, is independent of dataList, so later changes to the
        // caller's list do not reach the listeners.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0,  Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();
        
        boolean isParentSectionWidgetHeaderActivated = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Fixes the loop bound to the capped count, so at most mNbItems entries are examined.
        final int nbMaps = items.size();

        // MAPS
        for (int i = 0; i < nbMaps; i++) {

            if (items.get(i) instanceof GBMaps) {

                GBMaps currentMap = (GBMaps) items.get(i);
                int widgetType = 18;

                List<GBWidgetItem> localList = mWidgetItems;

                GBWidgetMap.Builder localBuilder = new GBWidgetMap.Builder(mWidgetId, widgetType);

                localBuilder.setPlace(currentMap);
                
                localBuilder.setSpanWidth(1.0f);
                localBuilder.setId(currentMap.getId());
                localBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // Example: 4 maps with the header on gives no top border on any item and a bottom
                // border on index 3 only.
                localBuilder.setShowBorderTop(i == 0 && !isParentSectionWidgetHeaderActivated);
                localBuilder.setShowBorderBottom(i == items.size() - 1);
                localBuilder.setShoulApplyMarginTop(i == 0 && !isParentSectionWidgetHeaderActivated);
                localBuilder.setShoulApplyMarginBottom(i == items.size() - 1);

                final int itemPosition = i;
                View.OnClickListener onLoaderItemClickedListener = new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                };

                localBuilder.setClickListener(onLoaderItemClickedListener);
                // The base class's isUnderNavbarEnabled decides this per index.
                localBuilder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i));
                localList.add(localBuilder.build());
            }
        }
        
        // Runs even when no map was added, so an empty input still refreshes with an empty list.
        notifyDataRefreshed();
    }
    
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
    
}
