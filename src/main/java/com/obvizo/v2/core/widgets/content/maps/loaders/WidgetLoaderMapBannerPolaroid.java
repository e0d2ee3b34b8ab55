/*
 * Turns a list of content items into one horizontally paging banner of map cards whose height
 * comes from the full-screen widget height. createGBWidgetItemsFromDataList keeps at most mNbItems
 * entries and builds one GBWidgetMap per GBMaps entry, each with a click that opens the map detail
 * screen. It wraps the cards in a single GBWidgetBannerItem with a pager indicator, then replaces
 * mWidgetItems with it and calls notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapBannerPolaroid extends WidgetLoaderMapBase {

    public WidgetLoaderMapBannerPolaroid(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, sectionWidgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Copies the first mNbItems entries, or all of them if there are fewer; e.g. 8 items with
        // mNbItems 3 keep indices 0 to 2. The click listeners capture this copy.
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

        // Clearing first stops a repeated call from appending a second banner.
        mWidgetItems.clear();

        Resources res = mContext.getResources();

        mHeaderOnlyVerticalMargins = true;
        boolean gridHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        //MAP HORIZONTAL BANNER CELL
        List<GBWidgetItem> tmpWidgetsMapList = new ArrayList<>();
        for (int i = 0, maxItems = items.size(); i < maxItems; i++) {
            // Entries that are not GBMaps get no card, but they still keep their index in items
            // and count toward mNbItems.
            if (!(items.get(i) instanceof GBMaps)) {
                continue;
            }

            final GBMaps place = (GBMaps) items.get(i);
            // The index is kept in a final so that each listener opens the detail screen at its
            // own position in the full items list.
            final int itemPosition = i;

            GBWidgetMap.Builder builder = new GBWidgetMap.Builder(mWidgetId, 50);
            builder.setPlace(place);
            builder.setId(place.getId());
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            builder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId,
                            items,
                            itemPosition,
                            mContext);
                    startActivityWithAnim(intent,
                            R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation);
                }
            });
            tmpWidgetsMapList.add(builder.build());
        }

        // The banner is added only when at least one card was built; notifyDataRefreshed runs
        // either way.
        if (!tmpWidgetsMapList.isEmpty()) {
            GBWidgetBannerItem.Builder builder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            builder.setWidgetItemsList(tmpWidgetsMapList);
            builder.setDisplayPagerIndicator(true);
            builder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
            // Unlike the under-navbar check used elsewhere, the height is always requested with
            // true, and no under-navbar flag is set on the banner.
            builder.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId));
            builder.setId(mWidgetId + "_BANNER");
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // A top margin is applied only when the grid header is disabled, and a bottom margin
            // is always applied.
            builder.setShoulApplyMarginTop(!gridHeaderEnabled);
            builder.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builder.build());
        }

        notifyDataRefreshed();
    }
}
