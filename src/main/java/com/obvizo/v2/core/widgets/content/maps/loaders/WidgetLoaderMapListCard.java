/*
 * Builds one full-width card widget item per map in the input, capped at mNbItems, into
 * mWidgetItems, then calls notifyDataRefreshed. Only the first item gets a top border and top
 * margin, and only when the parent section header is disabled. Only the last item gets a bottom
 * border and bottom margin. Each item's click opens the map detail screen for its position in the
 * capped list. Each item also asks the base class's isUnderNavbarEnabled, by index, whether it
 * should begin under the navbar.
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

public class WidgetLoaderMapListCard extends WidgetLoaderMapBase {

    public WidgetLoaderMapListCard(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
        super(context, parentWidgetId, widgetLoaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

        // Math.min keeps the sublist in range when the data holds fewer than mNbItems entries; the
        // detached copy is what the click listeners keep.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0,  Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();
        
        boolean isParentSectionWidgetHeaderActivated = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final int size = items.size();

        for (int i = 0; i < size; i++){

            if (items.get(i) instanceof GBMaps) {

                GBMaps currentMap = (GBMaps) items.get(i);
                int widgetType = 17;

                List<GBWidgetItem> localList = mWidgetItems;

                GBWidgetMap.Builder localBuilder = new GBWidgetMap.Builder(mWidgetId, widgetType);

                localBuilder.setPlace(currentMap);
                localBuilder.setSpanWidth(1.0f);
                localBuilder.setId(currentMap.getId());
                localBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // With 3 maps and the header off, item 0 gets the top border and item 2 the bottom
                // one; a single map gets both.
                localBuilder.setShowBorderTop(i == 0 && !isParentSectionWidgetHeaderActivated);
                localBuilder.setShowBorderBottom(i == items.size() - 1);
                localBuilder.setShoulApplyMarginTop(i == 0 && !isParentSectionWidgetHeaderActivated);
                localBuilder.setShoulApplyMarginBottom(i == items.size() - 1);

                // A final copy of the index, so each listener opens its own position.
                final int itemPosition = i;
                View.OnClickListener onLoaderItemClickedListener = new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                };

                localBuilder.setClickListener(onLoaderItemClickedListener);
                localBuilder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i));
                localList.add(localBuilder.build());
            }
        }

        // Called after the loop so the refresh sees the whole rebuilt list.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
