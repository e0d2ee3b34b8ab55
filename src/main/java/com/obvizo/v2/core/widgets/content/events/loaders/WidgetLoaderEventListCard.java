/*
 * Turns a list of content items into the rows of an event list widget shown as cards.
 * createGBWidgetItemsFromDataList drops old events and keeps at most mNbItems of the rest. It then
 * rebuilds mWidgetItems with one GBWidgetEvent per GBEvent and calls notifyDataRefreshed. Each row
 * carries a click listener that opens the event detail screen with the whole kept list and that
 * row's index, using a lateral forward animation.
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
 * Loader of widget events (largecard)
 */
public class WidgetLoaderEventListCard extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListCard(Context context, String mWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, mWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Filter out old events
        items = filterOldEvents(items);
        
        // Holds the kept items; for example, 10 remaining events with mNbItems 3 keep indices 0, 1
        // and 2. An empty input leaves it empty, and the widget is still cleared and refreshed.
        final ArrayList<GBItem> tempItems = new ArrayList<>();

        // Only keep the first mNbItems items.
        for (int i = 0; i < Math.min(items.size(), mNbItems); ++i) {
            tempItems.add(items.get(i));
        }

        // Cleared before refilling, so a repeated load replaces the rows instead of appending to
        // them.
        this.mWidgetItems.clear();

        // Retrieve whether the widget header is enabled
        boolean hasHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId);

        // i counts every kept item, not only GBEvents, so it stays equal to the item's index in
        // tempItems, which is the list handed to the detail screen.
        int i = 0;
        for(GBItem itemAnanoymous : tempItems){
            if(itemAnanoymous instanceof GBEvent) {
                GBEvent item = (GBEvent) itemAnanoymous;
                final int itemPosition = i;
                // Only index 0 gets a top border and top margin, and only while the header is off;
                // the last index gets the bottom ones. With three items and no header, row 0 gets
                // the top pair, row 2 the bottom pair, row 1 neither, and a lone item gets both.
                // isUnderNavbarEnabled receives the same index.
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 27)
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
                            // Stored in fields so each click opens the detail at its own row.
                            // tempItems is a new list on every call, so a later reload does not
                            // change what an older listener passes.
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

        notifyDataRefreshed();
    }
    
    /**
     * Returns true, the same answer as the classic, split and une classic event loaders.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
