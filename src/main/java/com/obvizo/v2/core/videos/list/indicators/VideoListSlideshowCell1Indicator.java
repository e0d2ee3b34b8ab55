/*
 * Indicator of one recycler cell that shows a list of videos as a slideshow. getViewCell creates
 * the cell, and initCell wires it once to the click listener and UI parameters. Each refreshCell
 * rebuilds one page indicator per video and hands the pages to the cell. It also sets the cell's
 * borders from the margins and its divider from the position.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the first videos of a list as a single slideshow cell, one page per video.
 */
public class VideoListSlideshowCell1Indicator extends GBRecyclerViewIndicator<CommonListSlideshowCell, List<GBVideo>,
        CommonListSlideshowCell.CommonSlideshowCellUIParameters> {

    private CommonListSlideshowCell.OnSlideshowClickListener mOnSlideshowClickListener;

    public VideoListSlideshowCell1Indicator(List<GBVideo> videos, CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener) {
        super(videos);
        mOnSlideshowClickListener = onSlideshowClickListener;
    }

    @Override
    public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
        return new CommonListSlideshowCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParams) {
        holder.getView().initUI(mOnSlideshowClickListener, uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, GBBaseRecyclerAdapter adapter, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParams, int position, int columnPosition) {
        List<GBRecyclerViewIndicator> pages = new ArrayList<>();
        for (GBVideo video : getObjectData()) {
            pages.add(new VideoListSlideshowCell1PageIndicator(video));
        }
        holder.getView().addIndicators(pages);
        // Each side border shows only when its margin is above 0: margins left 8, top 0, right 8
        // show the left and right borders. The bottom border is never shown.
        holder.getView().showBorders(uiParams.mMarginLeft > 0, uiParams.mMarginTop > 0, uiParams.mMarginRight > 0, false);
        // The divider shows only on the adapter's last item, for example position 4 of 5 items.
        holder.getView().showDivider(position == adapter.getGBItemsCount() - 1);
    }

    @Override
    public CommonListSlideshowCell.CommonSlideshowCellUIParameters getUIParameters(String sectionId) {
        CommonListSlideshowCell.CommonSlideshowCellUIParameters params = new CommonListSlideshowCell.CommonSlideshowCellUIParameters();
        // New parameters are generated from the section on every call.
        params.generateParameters(sectionId);
        return params;
    }
}
