/*
 * Turns the content list handed to a photo widget into one classic banner. Up to mNbItems entries
 * are copied, each GBPhoto among them becomes a GBWidgetPhoto page, and the pages are wrapped in a
 * single GBWidgetBannerItem. The banner has a fixed height from resources, no pager indicator and
 * no horizontal swipe effect. Tapping a page opens the photo detail screen with the copied list
 * and that page's position, and notifyDataRefreshed announces the rebuilt mWidgetItems.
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

public class WidgetLoaderPhotosBannerClassic extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerClassic(Context c,
                                           String parentId,
                                           WidgetLoader.WidgetLoaderListener listener) {
        super(c, parentId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // subList is only a view, so it is copied here, and the click listeners keep this copy; 12
        // items with mNbItems 8 keep the first 8, while 3 items keep all 3.
        final ArrayList<GBItem> tmpItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Cleared first so a repeated call replaces the previous widget items instead of appending
        // to them.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        int size = tmpItems.size();

        // Creating item

        List<GBWidgetItem> mPhotoItems = new ArrayList<GBWidgetItem>();

        for (int i = 0; i < size; i++) {
            // Non-photo entries are skipped but still count as positions, so pos indexes tmpItems,
            // which is the list the detail screen receives.
            if (!(tmpItems.get(i) instanceof GBPhoto))
                continue;

            GBPhoto wd = (GBPhoto) tmpItems.get(i);
            final int pos = i;
            GBWidgetPhoto.Builder builder = new GBWidgetPhoto.Builder(mWidgetId, 32);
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

            // Reached only when at least one photo page was built; with none, mWidgetItems stays
            // empty.
            GBWidgetBannerItem.Builder builderBanner = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            builderBanner.setWidgetItemsList(mPhotoItems);
            builderBanner.setDisplayPagerIndicator(false);
            builderBanner.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE);
            Resources r = mContext.getResources();
            int height = r.getDimensionPixelSize(R.dimen.widget_photo_banner_classic_height);
            builderBanner.setWidgetHeight(height);
            // The suffix keeps the banner id apart from its pages, which carry the photo ids;
            // widget id w7 gives w7_BANNER.
            builderBanner.setId(mWidgetId + "_BANNER");
            builderBanner.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            //Header is disabled -> add margin to banner
            builderBanner.setShoulApplyMarginTop(!isHeaderEnabled);
            builderBanner.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builderBanner.build());
        }

        // Called even when no banner was added, so listeners also see an emptied list.
        notifyDataRefreshed();
    }

    /**
     * Constant false, the same value every loader in this package returns.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
