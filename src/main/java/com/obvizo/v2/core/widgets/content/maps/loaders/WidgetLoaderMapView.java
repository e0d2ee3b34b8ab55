/*
 * Gathers every map in the capped input into a single map-view widget item instead of one row per
 * map. Each map becomes a GBWidgetMap stored in a local list rather than in mWidgetItems. After
 * the loop, that list is wrapped in one GBWidgetMapViewItem whose height comes from a dimension
 * resource, and only that wrapper is added to mWidgetItems. When no input item is a GBMaps,
 * mWidgetItems stays empty, but notifyDataRefreshed is still called. Clicking a map opens the map
 * detail screen for its index in the capped list.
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
import com.obvizo.v2.core.widgets.GBWidgetMapViewItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget Loader Map view widget
 * Display all map items together in a single map view
 * 
 */
public class WidgetLoaderMapView extends WidgetLoaderMapBase {

    public WidgetLoaderMapView(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
        super(context, parentWidgetId, widgetLoaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

        final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0,  Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();
        // Set on every rebuild, before any item is built.
        mHeaderOnlyVerticalMargins = true;
        
        boolean isParentSectionWidgetHeaderActivated = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // The inner map items are collected here so they can be handed to the wrapper instead of
        // becoming rows of their own.
        final List<GBWidgetItem> flipperWidgetItems = new ArrayList<GBWidgetItem>();

        final int size = items.size();
        for (int i = 0; i < size; i++){

            if (items.get(i) instanceof GBMaps) {

                GBMaps currentMap = (GBMaps) items.get(i);
                int widgetType = 74;

                GBWidgetMap.Builder localBuilder = new GBWidgetMap.Builder(mWidgetId, widgetType);

                localBuilder.setPlace(currentMap);
                localBuilder.setId(currentMap.getId());
                localBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // Unlike the list loaders, the first map's top border does not depend on the
                // parent section header setting.
                localBuilder.setShowBorderTop(i == 0);
                localBuilder.setShowBorderBottom(i == items.size() - 1);
                
                final int itemPosition = i;
                View.OnClickListener onLoaderItemClickedListener = new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                };

                localBuilder.setClickListener(onLoaderItemClickedListener);
                flipperWidgetItems.add(localBuilder.build());
            }
        }

        
        if (!flipperWidgetItems.isEmpty()) {                
            List<GBWidgetItem> localList = mWidgetItems;

            // Uses widget type 74, the same type as each inner map item.
            GBWidgetMapViewItem.Builder localBuilder = new GBWidgetMapViewItem.Builder(mWidgetId, 74);

            localBuilder.setWidgetItemsList(flipperWidgetItems);
            // The height is a fixed pixel size from resources, not derived from the number of
            // maps.
            localBuilder.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height));
            // The suffix keeps the wrapper's id distinct from the bare widget id.
            localBuilder.setId(mWidgetId + "_MAPVIEW");
            localBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            
            // The wrapper gets a top margin only when the parent section header is off, and always
            // gets a bottom margin.
            localBuilder.setShoulApplyMarginTop(!isParentSectionWidgetHeaderActivated);
            localBuilder.setShoulApplyMarginBottom(true);
            
            localList.add(localBuilder.build());
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
