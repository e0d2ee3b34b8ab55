/*
 * Builds the items of a small link-navigation carousel: each configured element becomes a
 * GBWidgetListNavigation page with its own link click handler. The pages are wrapped in one
 * GBWidgetBannerItem of fixed height that swipes with the carousel pager effect and shows no pager
 * indicator. buildGBWidgetItems rebuilds mWidgetItems from scratch and notifies listeners once the
 * banner has been added.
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
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderBannerNavigationSmallCarousel extends WidgetLoaderNavigation {

    public WidgetLoaderBannerNavigationSmallCarousel(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void buildGBWidgetItems() {
        List<GBLinkNavigationElement> elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        // Items are cleared before the empty check, so a widget with no elements ends up with no
        // items and no refresh notification.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        if (!elements.isEmpty()) {

            List<GBWidgetItem> carousalWidgetItems = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                final GBLinkNavigationElement element = elements.get(i);
                GBWidgetListNavigation.Builder builder = new GBWidgetListNavigation.Builder(mWidgetId, 71);
                builder.setGBLinkNavigation(element);
                builder.setSpanWidth(1f);
                builder.setParentWidgetSectionId(mParentSectionWidgetId);
                // Borders follow position: with three elements, page 0 gets only the top border,
                // page 1 none, and page 2 only the bottom border.
                builder.setShowBorderBottom(i == (elements.size() - 1));
                builder.setShowBorderTop(i == 0);
                builder.setId(String.valueOf(i));
                builder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // element is final per iteration, so each page's listener opens its own
                        // link.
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
                // The height is the fixed small-carousel dimension, independent of the screen
                // size.
                carrousselBuilder.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_banner_navigation_small_carroussel_height));
                carrousselBuilder.setId(mWidgetId+"_BANNER");
                carrousselBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // Since allowHeader() returns true, the top margin is applied only when the
                // widget's header is disabled.
                carrousselBuilder.setShoulApplyMarginTop(!(allowHeader()&&WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)));
                carrousselBuilder.setShoulApplyMarginBottom(true);
                widgetList.add(carrousselBuilder.build());
            }
            notifyDataRefreshed();
        }
    }
    
    /**
     * Hooks used by WidgetLoaderNavigation: a header may be shown, but without a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
    	return false;
    }
    
    @Override
    protected boolean allowHeader() {
    	return true;
    }
}
