/*
 * Binds one GBVideo to a VideoListGridUneCell2 and leaves padding to the cell's
 * setPaddingByPosition, given the item's position, its column and the adapter's item count.
 * getUIParameters builds parameters from a data string, and initCell hands them to the cell's
 * initUI. refreshCell fills the title, subtitle, image and duration, shows all four borders and
 * sets line limits. getViewWidth returns 0.5, the same value VideoListGridCellIndicator returns.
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
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell2;

public class VideoListGridUneCell2Indicator extends GBRecyclerViewIndicator<VideoListGridUneCell2, GBVideo, VideoListGridUneCell2.VideoListGridUneCell2UIParameters> {

    public VideoListGridUneCell2Indicator(GBVideo data) {
        super(data);
    }

    @Override
    public VideoListGridUneCell2 getViewCell(Context ctx, ViewGroup parent) {
        return new VideoListGridUneCell2(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListGridUneCell2> holder, VideoListGridUneCell2.VideoListGridUneCell2UIParameters params) {
        holder.getView().initUI(params);
    }

    /**
     * Subscription videos pass mTitleFont's size to configureItem with the title; other videos
     * pass the title only.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListGridUneCell2> holder, GBBaseRecyclerAdapter recycler, VideoListGridUneCell2.VideoListGridUneCell2UIParameters params, int position, int column) {

        //TITLE
        if (getObjectData().isAvailableForSubscription())
            holder.getView().getItemTitleView().configureItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        else
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());

        // Subtitle
        if (params.mShowInfos) {
            // With mShowInfos the subtitle is made VISIBLE before its text is set. Without it,
            // only the visibility changes, to GONE.
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
            String subtitle = getObjectData().formatSubtitle(params.mSectionId);
            holder.getView().getSubtitle().setText(subtitle);
        }
        else
            holder.getView().getSubtitle().setVisibility(View.GONE);

        // Image
        if (holder.getView().getIcon() != null) {
            // The image and duration are filled only when the cell has an icon view.
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getIcon(), params.mDefaultBitmap);

            if (holder.getView().getDuration() != null) {
                // The duration is shown only for a positive length; INVISIBLE keeps its space
                // otherwise.
                if (getObjectData().getLength() > 0) {
                        holder.getView().getDuration().setVisibility(View.VISIBLE);
                        holder.getView().getDuration().setText(getObjectData().getDuration());
                } else
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
            }
        }

        // All four borders are always shown. The cell then works out its own padding from the
        // position, the column and the total item count.
        holder.getView().showBorders(true,true,true,true);

        // Padding
        holder.getView().setPaddingByPosition(position, column, recycler.getGBItemsCount());

        // The limiter gets a total of 4 lines. Both the title rule and the subtitle rule, when
        // added, pass 3 as their last argument.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(holder.getView());
        builder.setMaxLines(4);
        builder.addRule(holder.getView().getItemTitleView().getTitleView(), 0, 3);

        // The subtitle's visibility is repeated from mShowInfos so that it matches whether a rule
        // is added.
        if (params.mShowInfos) {
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(holder.getView().getSubtitle(), 1, 3);
        }
        else
            holder.getView().getSubtitle().setVisibility(View.GONE);

        builder.build();
    }

    @Override
    public VideoListGridUneCell2.VideoListGridUneCell2UIParameters getUIParameters(String data) {
        VideoListGridUneCell2.VideoListGridUneCell2UIParameters params = new VideoListGridUneCell2.VideoListGridUneCell2UIParameters();
        params.generateParameters(data);
        return params;
    }

    @Override
    public float getViewWidth() {
        return 0.5f;
    }
}
