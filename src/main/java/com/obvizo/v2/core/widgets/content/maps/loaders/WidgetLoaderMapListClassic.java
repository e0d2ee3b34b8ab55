/*
 * Builds one full-width list widget item per map from the input, capped at mNbItems, replacing
 * whatever mWidgetItems held, then calls notifyDataRefreshed. Edge decorations are placed by
 * index. The first item gets a top border and margin, but only when the parent section header is
 * off. The last item always gets a bottom border and margin. Unlike the card, split and visual
 * loaders in this package, it does not set the under-navbar flag on its items. Each item's click
 * listener opens the map detail screen for that item's index in the capped list.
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

public class WidgetLoaderMapListClassic extends WidgetLoaderMapBase {

    public WidgetLoaderMapListClassic(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
        super(context, parentWidgetId, widgetLoaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

        // Bounded by Math.min so subList never runs past the data; every listener built below
        // shares this detached copy.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0,  Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();

        boolean isParentSectionWidgetHeaderActivated = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for (int i = 0; i < items.size(); i++){

            if (items.get(i) instanceof GBMaps) {

                GBMaps currentMap = (GBMaps) items.get(i);
                int widgetType = 16;

                List<GBWidgetItem> localList = mWidgetItems;

                GBWidgetMap.Builder localBuilder = new GBWidgetMap.Builder(mWidgetId, widgetType);

                localBuilder.setPlace(currentMap);
                localBuilder.setSpanWidth(1.0f);
                localBuilder.setId(currentMap.getId());
                localBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // When the parent section header is enabled, the first item gets neither a top
                // border nor a top margin; the last item's bottom decorations do not depend on
                // that setting.
                localBuilder.setShowBorderTop(i == 0 && !isParentSectionWidgetHeaderActivated);
                localBuilder.setShowBorderBottom(i == items.size() - 1);
                localBuilder.setShoulApplyMarginTop(i == 0 && !isParentSectionWidgetHeaderActivated);
                localBuilder.setShoulApplyMarginBottom(i == items.size() - 1);
                

                // Captured by the listener, so each click opens the position its item was built
                // at.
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

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
