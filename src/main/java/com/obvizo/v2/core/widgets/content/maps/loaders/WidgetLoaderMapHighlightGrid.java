/*
 * Lays out a grid of a category header cell followed by half-width map cards, built by
 * createGBWidgetItemsFromDataList from at most mNbItems entries. The item count decides whether
 * the header fills a whole row or shares one with the first card, and it also sets which cells get
 * top and bottom margins. Tapping the header navigates to the widget's category section, while
 * tapping a card opens the map detail screen at that card's position. mWidgetItems is rebuilt and
 * then announced through notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderMapHighlightGrid(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, sectionWidgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Copies the first mNbItems entries, or all of them if there are fewer; the card listeners
        // capture this copy.
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

        mWidgetItems.clear();

        int nbDataItems = items.size();
        boolean gridHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // The header width follows the count's parity: with 4 items the header fills a row and the
        // cards form two rows of two, while with 3 items the header takes half a row beside the
        // first card and the other two fill the next row.
        boolean isFirstHalfCell = (nbDataItems % 2) == 0;

        // Header cell, opening the widget's category:
        if (!items.isEmpty()) {
            GBWidgetItem.Builder builder = new GBWidgetItem.Builder<>(mWidgetId, 51);
            builder.setId(mWidgetId);
            builder.setSpanWidth(isFirstHalfCell ? 1.f : 0.5f); // How much space is taken by the header.
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            builder.setShoulApplyMarginTop(!gridHeaderEnabled);
            // The header gets a bottom margin only with fewer than two items; e.g. with one item,
            // the header and that card share the only row.
            builder.setShoulApplyMarginBottom(items.size() < 2);
            builder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String linkCategory = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                    // Navigation passes a section context built from a deep link that carries this
                    // section's id and the sub-category index, along with the same two values.
                    GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + linkCategory, null), mParentSectionWidgetId, linkCategory);
                }
            });
            mWidgetItems.add(builder.build());
        }

        for (int i = 0; i < items.size(); i++) {
            // Entries that are not GBMaps get no card, but they still count toward the parity and
            // margin positions computed from items.size().
            if (!(items.get(i) instanceof GBMaps)) {
                continue;
            }
            final GBMaps place = (GBMaps) items.get(i);
            final int itemPosition = i;

            GBWidgetMap.Builder builder = new GBWidgetMap.Builder(mWidgetId, 63);
            builder.setPlace(place);
            builder.setId(place.getId());
            builder.setSpanWidth(0.5f);
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // The first card gets a top margin only when it shares the header's row (odd count)
            // and no grid header is shown, which matches the header's own top-margin rule.
            builder.setShoulApplyMarginTop(i == 0 && !isFirstHalfCell && !gridHeaderEnabled);
            // The last two indices get a bottom margin because they form the final row; e.g. with
            // 5 items the rows are header and 0, then 1 and 2, then 3 and 4, so indices 3 and 4
            // get it.
            builder.setShoulApplyMarginBottom(i == items.size() - 1 || i == items.size() - 2);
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
            mWidgetItems.add(builder.build());

        }
        // Listeners are notified even when no items were built and mWidgetItems is empty.
        notifyDataRefreshed();
    }
}
