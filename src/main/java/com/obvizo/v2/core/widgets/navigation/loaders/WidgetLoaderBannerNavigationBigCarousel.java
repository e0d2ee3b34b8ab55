/*
 * Builds the items of a big link-navigation carousel: each configured element becomes a
 * GBWidgetListNavigation page, and all pages go into one GBWidgetBannerItem that swipes with the
 * carousel pager effect, shows no pager indicator and is sized from the full-screen widget height.
 * buildGBWidgetItems clears mWidgetItems, refills it and then calls notifyDataRefreshed. The two
 * hooks at the end allow a header above the banner but without a top border.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderBannerNavigationBigCarousel extends WidgetLoaderNavigation {

    public WidgetLoaderBannerNavigationBigCarousel(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void buildGBWidgetItems() {
        List<GBLinkNavigationElement> elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        // Clearing first makes each rebuild replace the previous items; with no elements the list
        // is left empty and notifyDataRefreshed is not called.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        if (!elements.isEmpty()) {

            List<GBWidgetItem> carousalWidgetItems = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                final GBLinkNavigationElement element = elements.get(i);
                GBWidgetListNavigation.Builder builder = new GBWidgetListNavigation.Builder(mWidgetId, 72);
                builder.setGBLinkNavigation(element);
                builder.setSpanWidth(1f);
                builder.setParentWidgetSectionId(mParentSectionWidgetId);
                // Only the first page draws a top border and only the last a bottom border, so a
                // single element gets both; the page's position serves as its id.
                builder.setShowBorderBottom(i == (elements.size() - 1));
                builder.setShowBorderTop(i == 0);
                builder.setId(String.valueOf(i));
                builder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own element and opens that element's link
                        // with the loader's context.
                        GBLinkNavigationController.openLinkNavigation(mContext, element.getLink(), false);
                    }
                });
                carousalWidgetItems.add(builder.build());
            }

            if (!carousalWidgetItems.isEmpty()) {
                List<GBWidgetItem> widgetList = mWidgetItems;

                GBWidgetBannerItem.Builder carrousselBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
                carrousselBuilder.setWidgetItemsList(carousalWidgetItems);
                carrousselBuilder.setDisplayPagerIndicator(false);
                carrousselBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT);
                // The height is the full-screen widget height for the parent section minus a fixed
                // dimension, so the carousel is that much shorter than a full-screen widget.
                carrousselBuilder.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId)-mContext.getResources().getDimensionPixelSize(R.dimen.widget_banner_navigation_big_carroussel_height_to_remove));
                carrousselBuilder.setId(mWidgetId+"_BANNER");
                carrousselBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // allowHeader() is always true here, so a top margin is applied exactly when the
                // header is disabled for this widget.
                carrousselBuilder.setShoulApplyMarginTop(!(allowHeader() && (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId))));
                carrousselBuilder.setShoulApplyMarginBottom(true);
                widgetList.add(carrousselBuilder.build());
            }
            notifyDataRefreshed();
        }
    }
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
    @Override
    protected boolean allowHeader() {
        return true;
    }
}
