/*
 * Binds one GBVideo to a VideoListClassicCell. getUIParameters builds a parameter object from a
 * data string, initCell hands it to the cell's initUI, and refreshCell copies the video's title,
 * subtitle, thumbnail and duration into the cell. refreshCell then sets line limits, borders and
 * the divider from the item's position in the adapter. The video is given to the constructor and
 * read back through getObjectData().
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;

public class VideoListClassicIndicator extends GBRecyclerViewIndicator<VideoListClassicCell, GBVideo, VideoListClassicCell.VideoListClassicUIParameters> {

    public VideoListClassicIndicator(GBVideo obj) {
        super(obj);
    }

    @Override
    public VideoListClassicCell getViewCell(Context ctx, ViewGroup parent) {
        return new VideoListClassicCell(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListClassicCell> holder, VideoListClassicCell.VideoListClassicUIParameters params) {
        holder.getView().initUI(params);
    }

    /**
     * Videos for which isAvailableForSubscription is true pass the title font size to
     * configureItem along with the title; other videos pass the title alone. When mShowInfos is
     * false the subtitle gets no new text and is set to GONE.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListClassicCell> holder, GBBaseRecyclerAdapter recycler, VideoListClassicCell.VideoListClassicUIParameters params, int position, int column) {

        //TITLE
        if (getObjectData().isAvailableForSubscription())
            holder.getView().getItemTitleView().configureItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        else
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());


        // Subtitle
        if (params.mShowInfos)
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
        else
            holder.getView().getSubtitle().setVisibility(View.GONE);

        // Image
        if (holder.getView().getIcon() != null) {
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getIcon(), params.mDefaultBitmap);

            if (holder.getView().getDuration() != null) {
                // A length of 0 or less hides the duration with INVISIBLE rather than GONE, so it
                // keeps its space in the layout. Both branches set visibility, so the result never
                // depends on the view's earlier state.
                if (getObjectData().getLength() > 0) {
                    holder.getView().getDuration().setVisibility(View.VISIBLE);
                    holder.getView().getDuration().setText(getObjectData().getDuration());
                } else
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
            }
        }

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(holder.getView());
        builder.addRule(holder.getView().getTitle(), 0, 3);
        builder.setMaxLines(4);
        // This reads the visibility set by the subtitle step above, so it must run after that
        // step: a subtitle hidden because mShowInfos is false gets no rule.
        if (holder.getView().getSubtitle().getVisibility() != View.GONE)
            builder.addRule(holder.getView().getSubtitle(), 1, 3);
        builder.build();

        // Left and right borders follow their margins alone. The top border needs position 0 and
        // the bottom border needs the last item; with 5 items and a positive mMarginBottom, only
        // position 4 gets one.
        holder.getView().showBorders(params.mMarginLeft > 0, params.mMarginTop > 0 && position == 0, params.mMarginRight > 0, params.mMarginBottom > 0 && position == recycler.getGBItemsCount() - 1);

        // The last item has no divider, so with 5 items only positions 0 to 3 show one.
        holder.getView().showDivider(position != recycler.getGBItemsCount() - 1);
    }


    @Override
    public VideoListClassicCell.VideoListClassicUIParameters getUIParameters(String data) {
        VideoListClassicCell.VideoListClassicUIParameters params = new VideoListClassicCell.VideoListClassicUIParameters();
        params.generateParameters(data);
        return params;
    }

}
