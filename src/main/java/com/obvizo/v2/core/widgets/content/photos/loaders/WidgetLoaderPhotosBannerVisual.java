/*
 * Builds a visual-style photo banner of fixed height. Up to mNbItems entries are copied, and each
 * GBPhoto becomes a GBWidgetPhoto page with a top border on the first index and a bottom border on
 * the last. The pages are wrapped in one GBWidgetBannerItem sized from a common dimension
 * resource, with no pager indicator and no swipe effect. Tapping a page opens the photo detail
 * screen at its position, and notifyDataRefreshed publishes the rebuilt mWidgetItems.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerVisual(Context c,
                                          String parentId,
                                          WidgetLoader.WidgetLoaderListener listener) {
        super(c, parentId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // The subList view is copied so the list captured by the click listeners no longer depends
        // on the caller's list; 9 items with mNbItems 4 keep the first 4.
        final ArrayList<GBItem> tmpItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Cleared so each call rebuilds from scratch.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        int size = tmpItems.size();

        // Creating item

        List<GBWidgetItem> mPhotoItems = new ArrayList<GBWidgetItem>();

        for (int i = 0; i < size; i++) {
            // Skipped entries still occupy indices, which both the border checks and pos rely on.
            if (!(tmpItems.get(i) instanceof GBPhoto))
                continue;

            GBPhoto wd = (GBPhoto) tmpItems.get(i);
            final int pos = i;
            GBWidgetPhoto.Builder builder = new GBWidgetPhoto.Builder(mWidgetId, 33);
            builder.setGBPhoto(wd);
            builder.setId(wd.getId());
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // Borders are keyed to tmpItems indices: with three photos, page 0 gets the top border
            // and page 2 the bottom one, and a single photo gets both.
            builder.setShowBorderTop(i == 0);
            builder.setShowBorderBottom(i == size - 1);
            builder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the whole copied list and this page's index in it.
                    Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, tmpItems, pos, mContext);
                    startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            });

            mPhotoItems.add(builder.build());
        }


        // Creating banner

        if (!mPhotoItems.isEmpty()) {

            // Only built when at least one photo page exists.
            GBWidgetBannerItem.Builder builderBanner = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            builderBanner.setWidgetItemsList(mPhotoItems);
            builderBanner.setDisplayPagerIndicator(false);
            builderBanner.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE);
            Resources r = mContext.getResources();
            int height = r.getDimensionPixelSize(R.dimen.widget_common_banner_visual_height);
            builderBanner.setWidgetHeight(height);
            builderBanner.setId(mWidgetId + "_BANNER");
            builderBanner.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            //Header is disabled -> add margin to banner
            builderBanner.setShoulApplyMarginTop(!isHeaderEnabled);
            builderBanner.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builderBanner.build());
        }
        // Called even with no banner, so listeners see the emptied list.
        notifyDataRefreshed();
    }

    /**
     * Constant false, as in the other loaders here.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
