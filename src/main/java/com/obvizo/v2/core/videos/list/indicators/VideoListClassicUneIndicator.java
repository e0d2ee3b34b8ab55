/*
 * Binds one GBVideo to a VideoListClassicUneCell, using a density-based large thumbnail that
 * mShowThumb can turn off. getUIParameters builds parameters from a data string, and initCell
 * passes them to the cell's initUI. refreshCell fills the title, subtitle, thumbnail and duration,
 * then sets borders, the divider and line limits.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;

public class VideoListClassicUneIndicator extends GBRecyclerViewIndicator<VideoListClassicUneCell, GBVideo, VideoListClassicUneCell.VideoListClassicUneUIParameters> {

    public VideoListClassicUneIndicator(GBVideo aObject) {
        super(aObject);
    }

    @Override
    public VideoListClassicUneCell getViewCell(Context ctx, ViewGroup parent) {
        return new VideoListClassicUneCell(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, VideoListClassicUneCell.VideoListClassicUneUIParameters uiParameters) {
        holder.getView().initUI(uiParameters);
    }

    /**
     * Subscription videos pass mUneTitleFont's size to configureItem together with the title.
     * Subtitle text is set whenever the cell has a subtitle view, whatever mShowInfos says, and
     * this method never changes the subtitle's visibility.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, GBBaseRecyclerAdapter recycler, VideoListClassicUneCell.VideoListClassicUneUIParameters params, int position, int column) {

        // TITLE
        if (getObjectData().isAvailableForSubscription())
            holder.getView().getItemTitleView().configureItem(params.mUneTitleFont.getSize(), getObjectData().getTitle());
        else
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());

        // Subtitle
        if (holder.getView().getSubtitle() != null)
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));

        // Image
        if (params.mShowThumb) {
            // The thumbnail is set VISIBLE explicitly, so the result does not depend on an earlier
            // GONE from the other branch.
            holder.getView().getThumbnailView().setVisibility(View.VISIBLE);

            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnailByDensity(), holder.getView().getThumbnailView(), params.mDefaultBitmap);

            if (holder.getView().getDuration() != null) {
                // A zero or negative length hides the duration with INVISIBLE, which keeps its
                // space.
                if (getObjectData().getLength() > 0) {
                    holder.getView().getDuration().setVisibility(View.VISIBLE);
                    holder.getView().getDuration().setText(getObjectData().getDuration());
                } else
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
            }

        } else {
            // GONE removes the thumbnail's space, and the duration view is left as it was.
            holder.getView().getThumbnailView().setVisibility(View.GONE);
        }

        // The top border is drawn only for position 0 and the bottom border only for the last
        // item, and each also needs a positive margin. Left and right borders depend on their
        // margins only.
        holder.getView().showBorders(params.mMarginLeft > 0, params.mMarginTop > 0 && position == 0, params.mMarginRight > 0, params.mMarginBottom > 0 && position == recycler.getGBItemsCount() - 1);

        holder.getView().showDivider(position != recycler.getGBItemsCount() - 1);

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(holder.getView());
        builder.setMaxLines(3);

        // The title rule targets the title view inside the item title view. The subtitle rule is
        // added only when mShowInfos is true, under a total of 3 passed to setMaxLines.
        builder.addRule(holder.getView().getItemTitleView().getTitleView(), 0 , 3);

        if (params.mShowInfos) {
            builder.addRule(holder.getView().getSubtitle(), 1, 2);
        }

        builder.build();
    }

    @Override
    public VideoListClassicUneCell.VideoListClassicUneUIParameters getUIParameters(String data) {
        VideoListClassicUneCell.VideoListClassicUneUIParameters params = new VideoListClassicUneCell.VideoListClassicUneUIParameters();
        params.generateParameters(data);
        return params;
    }
}
