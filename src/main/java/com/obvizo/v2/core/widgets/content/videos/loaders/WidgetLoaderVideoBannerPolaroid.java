/*
 * Builds a full-screen, paged banner of video cards with a page indicator.
 * createGBWidgetItemsFromDataList keeps at most mNbItems entries and wraps each GBVideo in a
 * GBWidgetVideo whose tap opens the video detail screen with the trimmed list and that entry's
 * index. It nests the cards in one GBWidgetBannerItem whose height comes from
 * WidgetUtils.getHeightForFullScreenWidget. mWidgetItems is cleared before building and
 * notifyDataRefreshed runs afterwards, even when nothing was added.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener delegate) {
        super(context, widgetId, delegate);
    }

    /**
     * Overrides the base hook so the header is reported without a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    /**
     * The trimmed range is copied into a new list, detached from items, so the listeners hold a
     * stable snapshot. A negative mNbItems would make subList throw.
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Keep at most mNbItems items
        final List<GBItem> finalItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> widgetsFromBanner = new ArrayList<GBWidgetItem>();
        // Entries that are not GBVideo are skipped, but the loop index still counts them, so click
        // positions refer to finalItems.
        for (int i = 0, length = finalItems.size(); i < length; i++) {
            if(finalItems.get(i) instanceof GBVideo) {
                final GBVideo video = (GBVideo) finalItems.get(i);

                GBWidgetVideo.Builder builder = new GBWidgetVideo.Builder(mWidgetId, 36);
                // This is a final copy of i, because the anonymous listener cannot capture the
                // changing loop variable.
                final int itemPosition = i;
                builder.setVideo(video)
                        .setId(video.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, finalItems, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation,
                                        R.anim.activity_forward_exit_lateral_animation);
                            }
                        });

                widgetsFromBanner.add(builder.build());
            }
        }
        // An empty card list means no banner, leaving mWidgetItems empty.
        if(!widgetsFromBanner.isEmpty()) {
            mContext.getResources();

            // The height call always passes true as its second argument, so the height does not
            // depend on any navigation-bar setting read here. The top margin applies only when the
            // header setting is off.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetsFromBanner)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setDisplayPagerIndicator(true)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }
        notifyDataRefreshed();
    }
}
