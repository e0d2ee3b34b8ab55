/*
 * Builds one banner of event cards whose height comes from a dimension resource, not from a
 * full-screen calculation. createGBWidgetItemsFromDataList caps the events returned by
 * filterOldEvents at mNbItems and makes one event widget per event. Only the first card gets a top
 * border and only the last gets a bottom border. Each card opens the event detail screen when
 * tapped. The cards are wrapped in a single banner item in mWidgetItems, and listeners are
 * notified even when the list is empty.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerVisual extends BaseWidgetLoaderEvent {


	public WidgetLoaderEventBannerVisual(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, parentSectionWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {

		List<GBEvent> eventsList = filterOldEvents(data);

		// Math.min keeps subList in range. The copy is a separate list that the click handlers
		// keep referring to after this method returns.
		final List<GBEvent> items = new ArrayList<GBEvent>(eventsList.subList(0, Math.min(eventsList.size(), mNbItems)));
		mWidgetItems.clear();

		mHeaderOnlyVerticalMargins = true;

		boolean header_enabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> widgetItems = new ArrayList<>();

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof GBEvent) {
				GBEvent event = (GBEvent) items.get(i);
				final GBWidgetEvent.Builder eventBuilder = new GBWidgetEvent.Builder(mWidgetId, 38);
				eventBuilder.setGBEvent(event);
				eventBuilder.setId(event.getId());
				eventBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
				// The border flags mark the ends of the list. With 3 events, card 0 gets the top
				// border and card 2 the bottom border. A single event gets both.
				eventBuilder.setShowBorderTop(i == 0);
				eventBuilder.setShowBorderBottom(i == items.size() - 1);

				// The index is captured through a final local, and the detail intent receives the
				// whole capped list with this position.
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

        // Picked before the empty check but only read when a banner is built. With the showinfos
        // setting on, the event banner dimension is used; otherwise the common one is used.
        // getDimensionPixelSize turns it into whole pixels for the device.
        int bannerHeightResourceId = WidgetsSettings.getGbsettingsWidgetsShowinfos(mWidgetId) ? R.dimen.widget_event_banner_visual_height : R.dimen.widget_common_banner_visual_height;

		if (!widgetItems.isEmpty()) {

            List<GBWidgetItem> widgets = mWidgetItems;
            GBWidgetBannerItem.Builder bannerBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            bannerBuilder.setWidgetItemsList(widgetItems);
            bannerBuilder.setWidgetHeight(mContext.getResources().getDimensionPixelSize(bannerHeightResourceId));
            bannerBuilder.setId(mWidgetId + "_BANNER");
            bannerBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // The top margin appears only without a header; the bottom margin always appears.
            bannerBuilder.setShoulApplyMarginTop(!header_enabled);
            bannerBuilder.setShoulApplyMarginBottom(true);
            widgets.add(bannerBuilder.build());

		}

		notifyDataRefreshed();
	}

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
