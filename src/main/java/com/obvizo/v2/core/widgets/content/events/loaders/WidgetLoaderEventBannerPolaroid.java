/*
 * Builds one full-screen pager banner of event cards from content data.
 * createGBWidgetItemsFromDataList keeps at most mNbItems of the events returned by
 * filterOldEvents. It makes one event widget per event, each opening the event detail screen when
 * tapped, and places them all inside a single banner item in mWidgetItems. The banner shows a
 * pager indicator and uses a pager swipe effect. Its height always comes from the full-screen
 * helper called with a fixed true flag, and listeners are notified whether or not a banner was
 * built.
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

public class WidgetLoaderEventBannerPolaroid extends BaseWidgetLoaderEvent {


	public WidgetLoaderEventBannerPolaroid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, parentSectionWidgetId, listener);
	}

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        List<GBEvent> eventsList = filterOldEvents(data);

        // Math.min keeps subList in range when fewer events exist than mNbItems. For example, 2
        // events with mNbItems 10 keep both. The copy detaches the list that the click handlers
        // capture from eventsList.
        final List<GBEvent> items = new ArrayList<GBEvent>(eventsList.subList(0, Math.min(eventsList.size(), mNbItems)));
        // Clearing first makes each call replace, not append to, the previous widget items.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean header_enabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> widgetItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBEvent) {
                GBEvent event = (GBEvent) items.get(i);
                final GBWidgetEvent.Builder eventBuilder = new GBWidgetEvent.Builder(mWidgetId, 40);
                eventBuilder.setGBEvent(event);
                eventBuilder.setId(event.getId());
                eventBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                // Final copy of the index for the anonymous listener. Tapping card i passes the
                // full capped list and i to the detail intent.
                final int finalI = i;
                eventBuilder.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, items, finalI, mContext);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                widgetItems.add(eventBuilder.build());
            }
        }
        // An empty event list produces no banner at all, only the notification below.
        if (!widgetItems.isEmpty()) {

            mContext.getResources();

            List<GBWidgetItem> widgets = mWidgetItems;
            GBWidgetBannerItem.Builder bannerBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            bannerBuilder.setWidgetItemsList(widgetItems);
            bannerBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
            bannerBuilder.setDisplayPagerIndicator(true);
            // The height flag is a constant true here, so this banner never depends on
            // isUnderNavbarEnabled.
            bannerBuilder.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId));
            bannerBuilder.setId(mWidgetId + "_BANNER");
            bannerBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // A top margin is applied only when the header is off; a bottom margin is always
            // applied.
            bannerBuilder.setShoulApplyMarginTop(!header_enabled);
            bannerBuilder.setShoulApplyMarginBottom(true);
            widgets.add(bannerBuilder.build());

        }

        notifyDataRefreshed();
    }


}
