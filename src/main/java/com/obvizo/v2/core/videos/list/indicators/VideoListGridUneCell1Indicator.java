/*
 * Binds one GBVideo to a VideoListGridUneCell1 using the large thumbnail, with all four borders
 * and padding left to the cell's own setPadding(). getUIParameters builds parameters from a data
 * string, and initCell hands them to the cell's initUI. refreshCell fills the title, subtitle,
 * image and duration, then sets line limits.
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
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1;

public class VideoListGridUneCell1Indicator extends GBRecyclerViewIndicator<VideoListGridUneCell1, GBVideo, VideoListGridUneCell1.VideoListGridUneCell1UIParameters> {

    public VideoListGridUneCell1Indicator(GBVideo data) {
        super(data);
    }

    @Override
    public VideoListGridUneCell1 getViewCell(Context ctx, ViewGroup parent) {
        return new VideoListGridUneCell1(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListGridUneCell1> holder, VideoListGridUneCell1.VideoListGridUneCell1UIParameters params) {
        holder.getView().initUI(params);
    }

    /**
     * Subscription videos pass mUneTitleFont's size to configureItem with the title. Subtitle text
     * is set whenever the view exists, and whether it shows is decided further down by mShowInfos.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListGridUneCell1> holder, GBBaseRecyclerAdapter recycler, VideoListGridUneCell1.VideoListGridUneCell1UIParameters params, int position, int column) {

        // Title
        if (getObjectData().isAvailableForSubscription())
            holder.getView().getItemTitleView().configureItem(params.mUneTitleFont.getSize(), getObjectData().getTitle());
        else
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());

        // Subtitle
        if (holder.getView().getSubtitle() != null)
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));

        // Thumbnail
        if (holder.getView().getRlIcon() != null) {
            // The large thumbnail is loaded into getIcon(), with params.mDefaultBitmap also passed
            // to loadItemImage.
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getIcon(), params.mDefaultBitmap);

            if (holder.getView().getDuration() != null) {
                // Only a positive length shows the duration; otherwise INVISIBLE keeps its space.
                if (getObjectData().getLength() > 0) {
                        holder.getView().getDuration().setVisibility(View.VISIBLE);
                        holder.getView().getDuration().setText(getObjectData().getDuration());
                } else
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
            }
        }

        // Padding
        holder.getView().setPadding();

        // Borders
        holder.getView().showBorders(true,true,true,true);

        // The title rule gets 2 as its last argument, where the other grid cells pass 3, and a
        // total of 3 is given to setMaxLines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(holder.getView());
        builder.addRule(holder.getView().getItemTitleView().getTitleView(), 0, 2);
        builder.setMaxLines(3);

        // mShowInfos sets the subtitle's visibility and decides its rule together, so no rule is
        // added for a hidden subtitle.
        if (params.mShowInfos) {
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(holder.getView().getSubtitle(), 1,2);
        }
        else
            holder.getView().getSubtitle().setVisibility(View.GONE);

        // build() runs only after every rule and the line total are set.
        builder.build();
    }

    @Override
    public VideoListGridUneCell1.VideoListGridUneCell1UIParameters getUIParameters(String data) {
        VideoListGridUneCell1.VideoListGridUneCell1UIParameters params = new VideoListGridUneCell1.VideoListGridUneCell1UIParameters();
        params.generateParameters(data);
        return params;
    }
}
