/*
 * Turns a list of content items into one full-screen horizontal pager banner of event cards.
 * createGBWidgetItemsFromDataList takes the events returned by filterOldEvents and caps them at
 * mNbItems. It builds one event widget per event, each with a click handler that opens the event
 * detail screen. It then wraps them all in a single banner item in the inherited mWidgetItems list
 * and notifies listeners. Both the banner's height and whether it begins under the navigation bar
 * come from isUnderNavbarEnabled(0).
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerMinimal extends BaseWidgetLoaderEvent {


    public WidgetLoaderEventBannerMinimal(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        List<GBEvent> eventsList = filterOldEvents(data);

        // Math.min keeps subList within bounds, so 7 events with mNbItems 5 keep indices 0 to 4,
        // while 3 events keep all 3. Copying into a new ArrayList detaches the result from
        // eventsList, which the click handlers below capture for later use.
        final List<GBEvent> items = new ArrayList<GBEvent>(eventsList.subList(0, Math.min(eventsList.size(), mNbItems)));
        // Earlier results are dropped so that each call rebuilds the widget list from scratch.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean header_enabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> widgetItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBEvent) {
                GBEvent event = (GBEvent) items.get(i);
                final GBWidgetEvent.Builder eventBuilder = new GBWidgetEvent.Builder(mWidgetId, 39);
                eventBuilder.setGBEvent(event);
                eventBuilder.setId(event.getId());
                eventBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                // The index is copied to a final local so the anonymous listener can capture it.
                // The detail intent gets the whole capped list plus this position.
                final int finalI = i;
                eventBuilder.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, items, finalI, mContext);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                widgetItems.add(eventBuilder.build());
            }
        }
        // With no events no banner is added, so mWidgetItems stays empty, but listeners are still
        // notified below.
        if (!widgetItems.isEmpty()) {

            mContext.getResources();

            List<GBWidgetItem> widgets = mWidgetItems;
            GBWidgetBannerItem.Builder bannerBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            bannerBuilder.setWidgetItemsList(widgetItems);
            bannerBuilder.setDisplayPagerIndicator(true);
            bannerBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
            // The height helper gets the negation of isUnderNavbarEnabled(0), and
            // setShouldBeginUnderNavbar below gets the same flag unnegated.
            bannerBuilder.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId));
            bannerBuilder.setId(mWidgetId + "_BANNER");
            bannerBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // The banner takes a top margin only when the widget's header is disabled; its bottom
            // margin is always applied.
            bannerBuilder.setShoulApplyMarginTop(!header_enabled);
            bannerBuilder.setShoulApplyMarginBottom(true);
            bannerBuilder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0));
            widgets.add(bannerBuilder.build());

        }

        notifyDataRefreshed();

    }

}
