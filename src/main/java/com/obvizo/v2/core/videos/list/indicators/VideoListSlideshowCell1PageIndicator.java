/*
 * Binds one GBVideo to a VideoListSlideshowCell1Page, a single-page slideshow cell.
 * getUIParameters parses the JSON settings, initCell applies them to the cell, and refreshCell
 * writes the video's title, optional infos subtitle, large thumbnail and duration into it. Every
 * step goes through the cell's getters, and the same parsed parameter object feeds initCell and
 * refreshCell.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1Page;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters;

public class VideoListSlideshowCell1PageIndicator extends GBRecyclerViewIndicator<VideoListSlideshowCell1Page, GBVideo, VideoListSlideshowCell1PageUIParameters>{

    public VideoListSlideshowCell1PageIndicator(GBVideo data) {
        super(data);
    }

    @Override
    public VideoListSlideshowCell1Page getViewCell(Context context, ViewGroup parent) {
        return new VideoListSlideshowCell1Page(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListSlideshowCell1Page> holder, VideoListSlideshowCell1PageUIParameters params) {
        holder.getView().initUI(params);
    }

    @Override
    public VideoListSlideshowCell1PageUIParameters getUIParameters(String paramsJson) {
        VideoListSlideshowCell1PageUIParameters uiParams = new VideoListSlideshowCell1PageUIParameters();
        uiParams.generateParameters(paramsJson);
        // The returned object carries the fields that refreshCell reads, such as mUneTitleFont,
        // mShowInfos, mSectionId and mDefaultBitmap.
        return uiParams;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListSlideshowCell1Page> holder, GBBaseRecyclerAdapter adapter, VideoListSlideshowCell1PageUIParameters params, int position, int colorIndex) {

        // Subscription videos get their title sized by mUneTitleFont; all other videos use the
        // one-argument configureItem.
        if (!getObjectData().isAvailableForSubscription()) {
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configureItem(params.mUneTitleFont.getSize(), getObjectData().getTitle());
        }

        if (params.mShowInfos) {
            // The subtitle text depends on the section, so params.mSectionId is passed to
            // formatSubtitle.
            holder.getView().getSubtitleTextView().setText(getObjectData().formatSubtitle(params.mSectionId));
            holder.getView().getSubtitleTextView().setVisibility(View.VISIBLE);
        } else {
            holder.getView().getSubtitleTextView().setVisibility(View.GONE);
        }

        // The large thumbnail is requested on every refresh, with params.mDefaultBitmap passed
        // along to the loader.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getSlideshowImage(), params.mDefaultBitmap);

        // The duration view can be null for this cell. Videos of length 0 or less have the label
        // hidden with GONE.
        if (holder.getView().getDuration() != null){
            if(getObjectData().getLength() > 0){
                holder.getView().getDuration().setVisibility(View.VISIBLE);
                holder.getView().getDuration().setText(getObjectData().getDuration());
            } else {
                holder.getView().getDuration().setVisibility(View.GONE);
            }
        }
    }
}
