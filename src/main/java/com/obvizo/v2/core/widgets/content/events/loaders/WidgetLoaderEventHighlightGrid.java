/*
 * Lays out events as a two-column grid preceded by a header tile that navigates to the parent
 * section. createGBWidgetItemsFromDataList caps the events from filterOldEvents at mNbItems and
 * clears mWidgetItems. If any events remain, it adds the header tile and then one half-width event
 * item per event, each opening the event detail screen. The header's width depends on whether the
 * event count is odd or even. Top and bottom margins are set so that only the first row gets
 * spacing above and only the final row gets spacing below.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventHighlightGrid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventHighlightGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        List<GBEvent> eventsList = filterOldEvents(data);

        // Math.min stops subList from overrunning when there are fewer events than mNbItems. The
        // copy is the list captured by every event click handler.
        final List<GBEvent> items = new ArrayList<GBEvent>(eventsList.subList(0, Math.min(eventsList.size(), mNbItems)));

        mWidgetItems.clear();
        int nbEvents = items.size();

        boolean header_enabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // With an odd count the header takes half a row and shares it with the first event
        boolean evenNbEvents = (nbEvents % 2 == 0);

        // With no events neither the header tile nor any event is added, and only the notification
        // at the end runs.
        if (!items.isEmpty()) {
            List<GBWidgetItem> widgets = mWidgetItems;

            GBWidgetItem.Builder itemBuilder = new GBWidgetItem.Builder<>(mWidgetId, 51);
            itemBuilder.setId(mWidgetId);
            // With 4 events the header fills a whole row and the events make two full rows. With 3
            // events, a 0.5 header and event 0 make row one, and events 1 and 2 make row two.
            itemBuilder.setSpanWidth(evenNbEvents ? 1.0F : 0.5F);
            itemBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            itemBuilder.setShoulApplyMarginTop(!header_enabled);
            // Only with a single event is the header on the last row, sharing it with that event,
            // so only then does it take a bottom margin.
            itemBuilder.setShoulApplyMarginBottom(nbEvents < 2);
            itemBuilder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header click builds a section link from the custom deep-link scheme, the
                    // parent section id and the widget's sub-category index, then asks
                    // GBLinksManager to navigate there.
                    String tabCat = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                    GBLinkContextBundle linkContext = GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + tabCat, null);
                    GBLinksManager.instance().navigateToSection(linkContext, mParentSectionWidgetId, tabCat);
                }
            });
            widgets.add(itemBuilder.build());
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBEvent) {
                GBEvent event = (GBEvent) items.get(i);
                List<GBWidgetItem> widgets = mWidgetItems;
                GBWidgetEvent.Builder eventBuilder = new GBWidgetEvent.Builder(mWidgetId, 57);
                eventBuilder.setGBEvent(event);
                eventBuilder.setId(event.getId());
                eventBuilder.setSpanWidth(0.5F);
                eventBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                final int finalI = i;
                eventBuilder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, items, finalI, mContext);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                // With an odd count, event 0 sits on the first row beside the header, so it copies
                // the header's top-margin rule.
                eventBuilder.setShoulApplyMarginTop(i == 0 && !evenNbEvents && !header_enabled);
                // The last two events get a bottom margin. With 4 events that is events 2 and 3,
                // the last row. With 3 events it is also events 1 and 2.
                eventBuilder.setShoulApplyMarginBottom(i == nbEvents - 1 || i == nbEvents - 2);

                widgets.add(eventBuilder.build());
            }
        }

        notifyDataRefreshed();
    }
}
