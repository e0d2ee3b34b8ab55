/*
 * Builds a polaroid-style photo banner that fills the screen height. The first mNbItems entries
 * are copied, each GBPhoto becomes a GBWidgetPhoto page, and the pages are placed in one
 * GBWidgetBannerItem with a pager indicator and the pager swipe effect. Tapping a page opens the
 * photo detail screen with the copied list and the page's position. The rebuilt mWidgetItems is
 * then announced through notifyDataRefreshed.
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

public class WidgetLoaderPhotosBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerPolaroid(Context c,
                                            String parentId,
                                            WidgetLoader.WidgetLoaderListener listener) {
        super(c, parentId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Copying the subList view detaches it from the caller's list before listeners capture it;
        // 20 items with mNbItems 6 keep indices 0 to 5.
        final ArrayList<GBItem> tmpItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Cleared so repeated calls do not stack banners.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        int size = tmpItems.size();

        // Creating item

        List<GBWidgetItem> mPhotoItems = new ArrayList<GBWidgetItem>();

        for (int i = 0; i < size; i++) {
            // Non-photo entries are skipped, yet pos still refers to the entry's index in
            // tmpItems.
            if (!(tmpItems.get(i) instanceof GBPhoto))
                continue;

            GBPhoto wd = (GBPhoto) tmpItems.get(i);
            final int pos = i;
            GBWidgetPhoto.Builder builder = new GBWidgetPhoto.Builder(mWidgetId, 31);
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

            // Created only if the loop produced at least one photo page.
            GBWidgetBannerItem.Builder builderBanner = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            builderBanner.setWidgetItemsList(mPhotoItems);
            builderBanner.setDisplayPagerIndicator(true);
            builderBanner.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
            // The second argument is fixed at true here rather than read from
            // isUnderNavbarEnabled, and no under-navbar start is set on this banner.
            builderBanner.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId));
            // Distinct from the page ids, which are photo ids; widget id w3 gives w3_BANNER.
            builderBanner.setId(mWidgetId + "_BANNER");
            builderBanner.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            //Header is disabled -> add margin to banner
            builderBanner.setShoulApplyMarginTop(!isHeaderEnabled);
            builderBanner.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builderBanner.build());
        }

        // Also called with an empty list, so listeners drop any old banner.
        notifyDataRefreshed();
    }

    /**
     * Constant false, like the other loaders in this package.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
