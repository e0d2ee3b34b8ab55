/*
 * Fills a split-layout event list widget from a list of content items.
 * createGBWidgetItemsFromDataList removes old events, keeps the first mNbItems, and rebuilds
 * mWidgetItems with a GBWidgetEvent for each GBEvent. Position decides each row's borders, margins
 * and under-navbar flag. A tap opens the event detail intent built from the kept list and the
 * row's index, and notifyDataRefreshed signals the end of the rebuild.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of widget events (split)
 */
public class WidgetLoaderEventListSplit extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListSplit(Context context, String mWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, mWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Filter old events
        items = filterOldEvents(items);
        
        // Receives at most mNbItems items in their incoming order; 7 events with mNbItems 4 keep
        // the first four.
        final ArrayList<GBItem> tempItems = new ArrayList<>();

        // Only keep the first mNbItems items.
        for (int i = 0; i < Math.min(items.size(), mNbItems); ++i) {
            tempItems.add(items.get(i));
        }

        // Rows from an earlier load are dropped here before the new ones are added.
        this.mWidgetItems.clear();

        // Retrieve whether the widget header is enabled
        boolean hasHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId);

        // The counter advances for every kept item, whether or not it is a GBEvent, so it matches
        // the index the detail screen uses in tempItems.
        int i = 0;
        for(GBItem itemAnanoymous : tempItems){
            if(itemAnanoymous instanceof GBEvent) {
                GBEvent item = (GBEvent) itemAnanoymous;
                final int itemPosition = i;
                // With the header on, no row gets a top border or top margin, because both need
                // index 0 and no header. With four items and the header off, row 0 gets the top
                // pair and row 3 the bottom pair. isUnderNavbarEnabled is asked about each row's
                // index.
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 28)
                        .setGBEvent(item)
                        .setSpanWidth(1)
                        .setId(item.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !hasHeaderEnabled)
                        .setShowBorderBottom(i == tempItems.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !hasHeaderEnabled)
                        .setShoulApplyMarginBottom(i == tempItems.size() - 1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            // Captured per row, so the detail screen opens at the tapped event
                            // within the list built in this call, even after a later reload.
                            private final int position = itemPosition;
                            private final ArrayList<GBItem> items = tempItems;

                            @Override
                            public void onClick(View v) {
                                // Go to detail view ...
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(
                                        mParentSectionWidgetId,
                                        items,
                                        position,
                                        mContext);
                                
                                startActivityWithAnim(intent,
                                        R.anim.activity_forward_enter_lateral_animation,
                                        R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build()
                );
            }
            i++;
        }

        // Runs after every rebuild, including one that produced no rows.
        notifyDataRefreshed();
    }
    
    /**
     * Returns true, matching the other event list loaders.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
