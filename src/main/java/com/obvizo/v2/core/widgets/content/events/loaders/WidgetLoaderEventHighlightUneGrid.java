/*
 * Lays out events under a full-width header tile that navigates to the parent section, in rows of
 * two half-width cards. When the count is odd, a full-width card closes the grid.
 * createGBWidgetItemsFromDataList caps the events from filterOldEvents at mNbItems and clears
 * mWidgetItems. If any events remain, it adds the header and then one item per event, each opening
 * the event detail screen when tapped. The card type, its span and its bottom margin all depend on
 * the card's position and on whether the count is odd.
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

public class WidgetLoaderEventHighlightUneGrid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventHighlightUneGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        List<GBEvent> eventsList = filterOldEvents(data);

        // Math.min keeps subList within bounds for short lists. The copied list is what each event
        // click handler later passes to the detail intent.
        final List<GBEvent> items = new ArrayList<GBEvent>(eventsList.subList(0, Math.min(eventsList.size(), mNbItems)));

        mWidgetItems.clear();

        boolean header_enabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int nbEvents = items.size();
        // No events means no header tile and no cards; listeners are still notified at the end.
        if (!items.isEmpty()) {
            List<GBWidgetItem> widgets = mWidgetItems;

            GBWidgetItem.Builder itemBuilder = new GBWidgetItem.Builder<>(mWidgetId, 52);
            itemBuilder.setId(mWidgetId);
            itemBuilder.setSpanWidth(1.0F);
            itemBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // The header always spans the full row, so it alone carries the top margin when the
            // header setting is off.
            itemBuilder.setShoulApplyMarginTop(!header_enabled);
            itemBuilder.setShoulApplyMarginBottom(items.isEmpty());
            itemBuilder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click builds a section link from the custom deep-link scheme, the parent
                    // section id and the sub-category index, then hands it to GBLinksManager to
                    // navigate.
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
                // The last event of an odd count takes the full row
                int widgetType = (i + 1 == items.size() && (items.size() % 2 != 0)) ? 58 : 57;
                List<GBWidgetItem> widgets = mWidgetItems;
                GBWidgetEvent.Builder eventBuilder = new GBWidgetEvent.Builder(mWidgetId, widgetType);
                eventBuilder.setGBEvent(event);
                eventBuilder.setId(event.getId());
                // Type 57 takes half a row, so two sit side by side; the full-width type 58 fills
                // its row alone.
                eventBuilder.setSpanWidth(widgetType == 57 ? 0.5F : 1.0F);
                eventBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // The header tile is always above the cards, so no card needs a top margin.
                eventBuilder.setShoulApplyMarginTop(false);
                // Only cards on the final row get a bottom margin. With 4 events that is events 2
                // and 3. With 5 events it is event 4 alone, since it fills the last row by itself.
                eventBuilder.setShoulApplyMarginBottom(i == nbEvents - 1 || (nbEvents % 2 == 0 && i == nbEvents - 2));

                // The index is held in a final local for the listener, which opens the detail
                // screen at this position in the capped list.
                final int finalI = i;
                eventBuilder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, items, finalI, mContext);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                widgets.add(eventBuilder.build());
            }
        }

        notifyDataRefreshed();
    }
}
