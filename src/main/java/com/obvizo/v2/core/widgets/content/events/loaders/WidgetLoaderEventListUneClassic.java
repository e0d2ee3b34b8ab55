/*
 * Builds an event list widget in which the first row uses a different layout value from the rows
 * after it. createGBWidgetItemsFromDataList filters old events, keeps up to mNbItems, and rebuilds
 * mWidgetItems with one GBWidgetEvent per GBEvent. Each row gets position-based borders, margins
 * and an under-navbar flag, plus a listener that opens the event detail screen at its index.
 * notifyDataRefreshed follows the rebuild.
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
 * Loader of widget events (une classic: the first item uses its own layout)
 */
public class WidgetLoaderEventListUneClassic extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListUneClassic(Context context, String mWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, mWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Filter old events
        items = filterOldEvents(items);
        
        // Determine which items are going to be shown in this widget
        final ArrayList<GBItem> tempItems = new ArrayList<>();

        // Only keep the first mNbItems items.
        for (int i = 0; i < Math.min(items.size(), mNbItems); ++i) {
            // Copies the first min(size, mNbItems) items; 12 events with mNbItems 6 keep indices 0
            // to 5.
            tempItems.add(items.get(i));
        }

        // Cleared so each load starts from no rows.
        this.mWidgetItems.clear();

        // Retrieve whether the widget header is enabled
        boolean hasHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId);

        // Counts all kept items, so index 0 means the first kept item even if it is not a GBEvent.
        // In that case no built row receives the first-row value.
        int i = 0;
        for(GBItem itemAnanoymous : tempItems){
            if(itemAnanoymous instanceof GBEvent) {
                GBEvent item = (GBEvent) itemAnanoymous;
                final int itemPosition = i;
                // Index 0 gets 26 and every later row 25. The top border and margin need index 0
                // with the header off; the bottom ones need the last index, so a single event with
                // no header gets all four.
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, i == 0 ? 26 : 25)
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
                            // The index and this call's list are fixed in the listener, so a tap
                            // opens the detail at that event even after tempItems is replaced by a
                            // later load.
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

        // Reached for an empty result too, so the widget refreshes to no rows.
        notifyDataRefreshed();
    }
    
    /**
     * Returns true, like the card, classic and split event loaders.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
