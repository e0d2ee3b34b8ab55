/*
 * Builds the items of a small link-navigation slideshow: each configured element becomes a
 * GBWidgetListNavigation slide that opens its link when tapped, and the slides are wrapped in one
 * GBWidgetBannerItem that pages with a pager indicator. The banner height comes from the widget's
 * banner-height setting and grows by the collapsed navbar height when the widget begins under the
 * navbar. buildGBWidgetItems clears mWidgetItems, refills it and always ends with
 * notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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

public class WidgetLoaderBannerNavigationSmallSlideshow extends WidgetLoaderNavigation {

    public WidgetLoaderBannerNavigationSmallSlideshow(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void buildGBWidgetItems() {
        List<GBLinkNavigationElement> elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        // There is no early return here: with no elements the loop and the banner block are
        // skipped, and notifyDataRefreshed still runs on the empty list.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        List<GBWidgetItem> slideshowWidgetItems = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            final GBLinkNavigationElement element = elements.get(i);
            GBWidgetListNavigation.Builder builder = new GBWidgetListNavigation.Builder(mWidgetId, 69);
            builder.setGBLinkNavigation(element);
            builder.setSpanWidth(1f);
            builder.setParentWidgetSectionId(mParentSectionWidgetId);
            // The first slide gets the top border and the last the bottom border; each slide's
            // index is its id.
            builder.setShowBorderBottom(i == (elements.size() - 1));
            builder.setShowBorderTop(i == 0);
            builder.setId(String.valueOf(i));
            builder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GBLinkNavigationController.openLinkNavigation(mContext, element.getLink(), false);
                }
            });
            slideshowWidgetItems.add(builder.build());
        }

        if (!slideshowWidgetItems.isEmpty()) {
            List<GBWidgetItem> widgetList = mWidgetItems;

            // A banner-height setting of 0 selects the big slideshow dimension; any other value
            // selects the small one.
            int height = WidgetsSettings.getGbsettingsWidgetsBannerheight(mWidgetId) == 0 ? mContext.getResources().getDimensionPixelSize(R.dimen.widget_banner_navigation_small_slideshow_big_height) : mContext.getResources().getDimensionPixelSize(R.dimen.widget_banner_navigation_small_slideshow_small_height);

            GBWidgetBannerItem.Builder slideBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            slideBuilder.setWidgetItemsList(slideshowWidgetItems);
            slideBuilder.setDisplayPagerIndicator(true);
            slideBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
            // isUnderNavbarEnabled(0) drives both the extra height and setShouldBeginUnderNavbar,
            // so they always go together; a setting of 0 with the under-navbar option on gives the
            // big dimension plus the collapsed navbar height.
            slideBuilder.setWidgetHeight(height + (isUnderNavbarEnabled(0) ? NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) : 0));
            slideBuilder.setId(mWidgetId+"_BANNER");
            slideBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // With allowHeader() fixed to true, the top margin depends only on whether the header
            // is disabled for this widget.
            slideBuilder.setShoulApplyMarginTop(!(allowHeader()&& (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId))));
            slideBuilder.setShoulApplyMarginBottom(true);
            slideBuilder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0));
            widgetList.add(slideBuilder.build());
        }

        notifyDataRefreshed();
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
