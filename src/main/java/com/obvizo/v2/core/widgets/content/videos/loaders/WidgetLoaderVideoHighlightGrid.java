/*
 * Lays out a two-column grid of video cards led by a tappable header cell.
 * createGBWidgetItemsFromDataList trims the input to mNbItems, adds the header cell when anything
 * remains, then adds one half-width GBWidgetVideo per GBVideo. The header's width and each cell's
 * top and bottom margins are chosen from the item count so the first and last rows line up.
 * Tapping the header navigates to the widget's section and sub-category through GBLinksManager;
 * tapping a video opens its detail screen at that entry.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderVideoHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener delegate) {
        super(context, widgetId, delegate);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    /**
     * The trimmed range is copied so the video listeners keep a stable list. A negative mNbItems
     * would make subList throw.
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Keep at most mNbItems items
        final List<GBItem> finalItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        mWidgetItems.clear();

        // nbItems counts every kept entry, video or not, so the row arithmetic below assumes each
        // becomes a half-width cell.
        int nbItems = finalItems.size();
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // With an even number of items the header takes a full row, otherwise it shares a row with the first item
        boolean headerIsFullWidth = nbItems % 2 == 0;

        // With 4 items the header is full width and the rows are [header], [0,1], [2,3]. With 3
        // items it is half width and the rows are [header,0], [1,2]. An empty list adds no header
        // at all.
        if(!finalItems.isEmpty()) {
            // The header takes the bottom margin only with fewer than 2 items, that is, a single
            // item that shares the header's row, which is then also the last row.
            mWidgetItems.add(new GBWidgetItem.Builder<GBWidgetItem.Builder>(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(headerIsFullWidth ? 1.0f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(nbItems < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a link of the form scheme + section=<parent
                            // id>&cat=<sub-category index> and passes it, with the same ids, to
                            // navigateToSection.
                            String category = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                            String headerAction = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + category;
                            GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, headerAction, null), mParentSectionWidgetId, category);
                        }
                    })
                    .build());
        }
        for (int i = 0; i < finalItems.size(); i++) {
            final GBItem gbItem = finalItems.get(i);
            if(gbItem instanceof GBVideo){
                final GBVideo video = (GBVideo) gbItem;
                GBWidgetVideo.Builder builder = new GBWidgetVideo.Builder(mWidgetId, 61);
                final int itemPosition = i;
                // Item 0 takes a top margin only when it shares the first row with a half-width
                // header and the header setting is off. The last two positions take the bottom
                // margin, which with 3 items are 1 and 2 (the final row), and with 1 item is item
                // 0 alone.
                builder.setVideo(video)
                        .setId(video.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, finalItems, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation,
                                        R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShoulApplyMarginTop(i == 0 && !headerIsFullWidth && !isHeaderEnabled)
                        .setShoulApplyMarginBottom(i == nbItems - 1 || i == nbItems - 2);

                mWidgetItems.add(builder.build());
            }
        }
        // This runs after the clear even when the list was empty, so the removal of earlier cells
        // is reported too.
        notifyDataRefreshed();
    }
}
