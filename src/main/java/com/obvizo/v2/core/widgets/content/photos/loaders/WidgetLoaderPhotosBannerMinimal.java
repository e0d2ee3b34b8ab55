/*
 * Builds a full-height, swipeable photo banner from a photo widget's content. Up to mNbItems
 * entries are copied, each GBPhoto becomes a GBWidgetPhoto page, and the pages go into one
 * GBWidgetBannerItem with a pager indicator and the pager swipe effect. Its height comes from
 * WidgetUtils.getHeightForFullScreenWidget, and whether it starts under the navbar comes from
 * isUnderNavbarEnabled(0). The result replaces mWidgetItems and is announced with
 * notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerMinimal(Context c,
                                           String parentId,
                                           WidgetLoader.WidgetLoaderListener listener) {
        super(c, parentId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // The subList view is copied because the click listeners below hold this list and pass it
        // to the detail screen; 5 items with mNbItems 10 keep all 5.
        final ArrayList<GBItem> tmpItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Emptied before rebuilding so each call yields only the new banner.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        int size = tmpItems.size();

        // Creating item

        List<GBWidgetItem> mPhotoItems = new ArrayList<GBWidgetItem>();

        for (int i = 0; i < size; i++) {
            // Skipped entries keep their slots, so pos is always the index of the photo within
            // tmpItems.
            if (!(tmpItems.get(i) instanceof GBPhoto))
                continue;

            GBPhoto wd = (GBPhoto) tmpItems.get(i);
            final int pos = i;
            GBWidgetPhoto.Builder builder = new GBWidgetPhoto.Builder(mWidgetId, 30);
            builder.setGBPhoto(wd);
            builder.setId(wd.getId());
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            builder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, tmpItems, pos, mContext);
                    startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            });

            mPhotoItems.add(builder.build());
        }


        // Creating banner

        if (!mPhotoItems.isEmpty()) {

            // Built only when at least one photo page exists; otherwise no banner is added.
            GBWidgetBannerItem.Builder builderBanner = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            builderBanner.setWidgetItemsList(mPhotoItems);
            builderBanner.setDisplayPagerIndicator(true);
            builderBanner.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
            // The height call gets the negation of the isUnderNavbarEnabled(0) result that
            // setShouldBeginUnderNavbar receives below, so height and placement follow the same
            // flag.
            builderBanner.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId));
            builderBanner.setId(mWidgetId + "_BANNER");
            builderBanner.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            //Header is disabled -> add margin to banner
            builderBanner.setShoulApplyMarginTop(!isHeaderEnabled);
            builderBanner.setShoulApplyMarginBottom(true);
            builderBanner.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0));
            mWidgetItems.add(builderBanner.build());
        }

        // Runs even with no photos, so listeners see the cleared list.
        notifyDataRefreshed();
    }

    /**
     * Constant false, matching the other loaders here.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
