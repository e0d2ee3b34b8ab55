/*
 * Turns a list of content items into one banner of map cards with a fixed height from the
 * widget_common_banner_visual_height dimension. createGBWidgetItemsFromDataList keeps at most
 * mNbItems entries and builds one GBWidgetMap per GBMaps entry, adding borders at the ends of the
 * list and a click that opens the map detail screen. It wraps the cards in a single
 * GBWidgetBannerItem, replaces mWidgetItems with it and calls notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapBannerVisual extends WidgetLoaderMapBase {

    public WidgetLoaderMapBannerVisual(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, sectionWidgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Copies the first mNbItems entries, or all of them if there are fewer. The click
        // listeners capture this copy.
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

        // Clearing first stops a repeated call from appending a second banner.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean gridHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> tmpWidgetsMapList = new ArrayList<>();
        for (int i = 0, maxItems = items.size(); i < maxItems; i++) {
            if (!(items.get(i) instanceof GBMaps)) {
                continue;
            }

            final GBMaps place = (GBMaps) items.get(i);
            // The index is kept in a final so that each listener opens the detail screen at its
            // own position in the full items list.
            final int itemPosition = i;

            GBWidgetMap.Builder builder = new GBWidgetMap.Builder(mWidgetId, 48);
            builder.setPlace(place);
            builder.setId(place.getId());
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // Borders follow the index in items; e.g. with 4 items, entry 0 gets the top border
            // and entry 3 the bottom one, and with a single item both go on the same card.
            builder.setShowBorderTop(i == 0);
            builder.setShowBorderBottom(i == items.size() - 1);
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
            // The height is a fixed dimension resource, and no pager indicator or swipe effect is
            // set on this banner.
            builder.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height));
            builder.setId(mWidgetId + "_BANNER");
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            builder.setShoulApplyMarginTop(!gridHeaderEnabled);
            builder.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builder.build());
        }

        notifyDataRefreshed();
    }
}
