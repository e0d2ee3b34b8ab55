/*
 * Builds the rows of a classic event list widget from a list of content items.
 * createGBWidgetItemsFromDataList filters out old events and trims the rest to mNbItems. It then
 * clears mWidgetItems and adds one GBWidgetEvent per GBEvent, each with border and margin flags
 * from its position and a listener that opens the event detail view. notifyDataRefreshed runs
 * last, after the rows are in place.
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
 * Loader of widget events (classic)
 */
public class WidgetLoaderEventListClassic extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListClassic(Context context, String mWidgetId, WidgetLoader.WidgetLoaderListener listener) {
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
            // The loop bound is the smaller of the list size and mNbItems, so 2 events with
            // mNbItems 5 keep both. An empty list keeps none.
            tempItems.add(items.get(i));
        }

        // Emptied first so a reload does not stack new rows after old ones.
        this.mWidgetItems.clear();

        // Retrieve whether the widget header is enabled
        boolean hasHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId);

        // Incremented for skipped non-GBEvent items too, which keeps the captured position aligned
        // with tempItems.
        int i = 0;
        for(GBItem itemAnanoymous : tempItems){
            if(itemAnanoymous instanceof GBEvent) {
                GBEvent item = (GBEvent) itemAnanoymous;
                final int itemPosition = i;
                // Unlike the card, split and une classic loaders, this one sets no under-navbar
                // flag. The top border and margin apply only at index 0 with the header disabled,
                // and the bottom ones only at index tempItems.size() - 1.
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 25)
                        .setGBEvent(item)
                        .setSpanWidth(1)
                        .setId(item.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !hasHeaderEnabled)
                        .setShowBorderBottom(i == tempItems.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !hasHeaderEnabled)
                        .setShoulApplyMarginBottom(i == tempItems.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            // Each listener keeps its own index and the list built in this call,
                            // so the detail screen can open at the tapped event within the same
                            // kept list.
                            private final int position = itemPosition;
                            private final ArrayList<GBItem> items = tempItems;

                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(
                                        mParentSectionWidgetId,
                                        items,
                                        position,
                                        mContext);
                                // Go to detail view ...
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

        // Called even when no rows were built, so the listener also learns of an empty result.
        notifyDataRefreshed();
    }
    
    /**
     * Returns true, as in the other event list loaders.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
