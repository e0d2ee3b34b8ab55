/*
 * Binds one GBVideo to a VideoListSlideshowCell2 that uses VideoListClassicCellUIParams.
 * refreshCell sets the title, an optional infos subtitle, an optional thumbnail and the duration.
 * It then turns off all four borders and shows the divider on every item except the last, using
 * the adapter's item count. Last, it sets a line limiter over the title and subtitle views so the
 * two texts share a cap of four lines.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell2;

public class VideoListSlideshowCell2Indicator extends GBRecyclerViewIndicator<VideoListSlideshowCell2, GBVideo, VideoListSlideshowCell2.VideoListClassicCellUIParams> {

    public VideoListSlideshowCell2Indicator(GBVideo data) {
        super(data);
    }

    @Override
    public VideoListSlideshowCell2 getViewCell(Context context, ViewGroup parent) {
        return new VideoListSlideshowCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListSlideshowCell2> holder, VideoListSlideshowCell2.VideoListClassicCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public VideoListSlideshowCell2.VideoListClassicCellUIParams getUIParameters(String paramsJson) {
        VideoListSlideshowCell2.VideoListClassicCellUIParams uiParams = new VideoListSlideshowCell2.VideoListClassicCellUIParams();
        // generateParameters fills mTitleFont, mShowInfos, mShowThumb, mSectionId and
        // mDefaultBitmap from the JSON; refreshCell reads all of them.
        uiParams.generateParameters(paramsJson);
        return uiParams;

    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<VideoListSlideshowCell2> holder, GBBaseRecyclerAdapter adapter, VideoListSlideshowCell2.VideoListClassicCellUIParams params, int position, int colorIndex) {
        VideoListSlideshowCell2 view = holder.getView();

        // Title
        if (!getObjectData().isAvailableForSubscription()) {
            view.getItemTitleView().configureItem(getObjectData().getTitle());
        } else {
            // Only subscription videos pass the configured title font size; others use the
            // one-argument configureItem.
            view.getItemTitleView().configureItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        }

        // Infos
        if (params.mShowInfos) {
            // The subtitle text depends on the section, so params.mSectionId is passed to
            // formatSubtitle.
            view.getSubtitleView().setText(getObjectData().formatSubtitle(params.mSectionId));
            view.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            view.getSubtitleView().setVisibility(View.GONE);
        }

        // Icon
        if (params.mShowThumb) {
            // The icon view is made visible and loaded only when mShowThumb is on; nothing here
            // touches it when the flag is off.
            view.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), view.getIconView(), params.mDefaultBitmap);
        }

        // The duration view may be absent, hence the null check. A length of 0 or less hides the
        // label with GONE.
        if (holder.getView().getDuration() != null){
            if(getObjectData().getLength() > 0){
                holder.getView().getDuration().setVisibility(View.VISIBLE);
                holder.getView().getDuration().setText(getObjectData().getDuration());
            } else {
                holder.getView().getDuration().setVisibility(View.GONE);
            }
        }

        // Borders
        view.showBorders(false,false,false,false);

        // Separator
        view.showDivider(position != adapter.getGBItemsCount()-1);

        // Built last, after both texts are set. It observes the whole cell, caps the lines at 4
        // and adds one rule for the title text view (0, 3) and one for the subtitle (1, 2); the
        // rule arguments are the handler's own parameters.
        TextLinesLimiterHandler.TextLinesLimiterBuilder limiter = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        limiter.setObservedView(view);
        limiter.setMaxLines(4);
        limiter.addRule(view.getItemTitleView().getTitleView(),0,3);
        limiter.addRule(view.getSubtitleView(),1,2);
        limiter.build();

    }
}
