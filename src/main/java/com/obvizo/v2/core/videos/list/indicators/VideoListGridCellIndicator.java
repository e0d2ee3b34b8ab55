/*
 * Binds one GBVideo to a VideoListGridCell. getUIParameters builds parameters from a data string,
 * and initCell passes them to the cell's initUI. refreshCell fills the title, subtitle, thumbnail
 * and duration, shows all four borders and sets line limits. It then sets padding by column so
 * that cells in columns 0 and 1 share an even gap. getViewWidth returns 0.5.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;

public class VideoListGridCellIndicator extends GBRecyclerViewIndicator<VideoListGridCell, GBVideo, VideoListGridCell.VideoListGridCellUIParameters> {

    public VideoListGridCellIndicator(GBVideo data) {
        super(data);
    }

    @Override
    public VideoListGridCell getViewCell(Context ctx, ViewGroup parent) {
        return new VideoListGridCell(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListGridCell> holder, VideoListGridCell.VideoListGridCellUIParameters params) {
        holder.getView().initUI(params);
    }

    /**
     * Subtitle text is set and shown only when the subtitle view exists and mShowInfos is true;
     * otherwise the subtitle is set to GONE.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListGridCell> holder, GBBaseRecyclerAdapter recycler, VideoListGridCell.VideoListGridCellUIParameters uiParameters, int position, int column) {

        //TITLE
        if (getObjectData().isAvailableForSubscription())
            holder.getView().getItemTitleView().configureItem(uiParameters.mTitleFont.getSize(), getObjectData().getTitle());
        else
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());

        // Subtitle
        if (holder.getView().getSubtitle() != null && uiParameters.mShowInfos) {
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(uiParameters.mSectionId));
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        }
        else
            holder.getView().getSubtitle().setVisibility(View.GONE);

        // Image
        if (holder.getView().getIcon() != null) {
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getIcon(), uiParameters.mDefaultBitmap);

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

        // Grid cells always show all four borders, whatever the margins or position.
        holder.getView().showBorders(true, true,true,true);

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(holder.getView());
        builder.addRule(holder.getView().getItemTitleView().getTitleView(), 0, 3);
        builder.setMaxLines(4);

        // Visibility is set again from mShowInfos here, so it matches whether the subtitle rule is
        // added.
        if (uiParameters.mShowInfos) {
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(holder.getView().getSubtitle(), 1, 3);
        }
        else
            holder.getView().getSubtitle().setVisibility(View.GONE);

        // Compute padding
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.video_grid_padding);
        // Column 0 gets full left and half right padding, and column 1 gets half left and full
        // right. With a 16px dimension, two neighbours leave 8 + 8 = 16px between them, equal to
        // the outer edges. Integer division rounds an odd value down: 15 gives 7 + 7 = 14px. Only
        // positions 0 and 1 get top padding while every cell gets bottom padding, so rows sit one
        // padding apart. Any other column keeps its previous padding.
        switch (column) {
            case 0:
                holder.getView().setPadding(padding, position == 0 ? padding : 0, padding/2,padding);
                break;
            case 1:
                holder.getView().setPadding(padding/2, position == 1 ? padding : 0, padding, padding);
                break;
            default:
                break;
        }
    }

    @Override
    public VideoListGridCell.VideoListGridCellUIParameters getUIParameters(String data) {
        VideoListGridCell.VideoListGridCellUIParameters params = new VideoListGridCell.VideoListGridCellUIParameters();
        params.generateParameters(data);
        return params;
    }

    @Override
    public float getViewWidth() {
        return 0.5f;
    }
}
