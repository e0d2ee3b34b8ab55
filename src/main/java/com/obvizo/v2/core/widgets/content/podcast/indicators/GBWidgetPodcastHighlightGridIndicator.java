/*
 * Binds one podcast sound to a highlight grid cell that works in two modes chosen at construction.
 * GRID_CELL uses a square medium thumbnail with side padding that depends on index. UNEGRID_CELL
 * uses a fixed-height large thumbnail with no side padding. getViewCell creates the
 * WPodcastHighlightGridCell, initCell styles it once, and refreshCell fills it on each bind using
 * the WPodcastHighlightGridUIParameters built by getUIParameters. refreshCell then passes the cell
 * to manageMargins with a count of 2.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters;

public class GBWidgetPodcastHighlightGridIndicator extends GBWidgetPodcastBaseIndicator {

    /**
     * The mode selects the thumbnail size, the side padding and the image height in refreshCell.
     */
    public static enum PodcastHighlightGridType{
        GRID_CELL, UNEGRID_CELL
    }
    
    /**
     * Set once in the constructor and read on every refreshCell call.
     */
    private PodcastHighlightGridType gridType;
    
    public GBWidgetPodcastHighlightGridIndicator(GBWidgetItem item, PodcastHighlightGridType type) {
        super(item);
        gridType = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // Both modes create the same cell class; refreshCell alone applies their differences.
        return new WPodcastHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder,
            CommonListCellBaseUIParameters params) {
        ((WPodcastHighlightGridCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
            GBBaseRecyclerAdapter adapter,
            CommonListCellBaseUIParameters params, int position, int index) {
        // The parameters are passed on to the base class in the same order they arrive.
        super.refreshCell(holder, adapter, params, position, index);

        WPodcastHighlightGridCell cell = (WPodcastHighlightGridCell)holder.itemView;
        WPodcastHighlightGridUIParameters cellParams = (WPodcastHighlightGridUIParameters)params;
        
        if(getObjectData().getGbSound().isAvailableForSubscription()){
            // A size of zero or less falls back to 20; for example, 0 gives 20 and 24 stays 24.
            // Play is hidden only for a subscription sound that is not a full version.
            int fontSize = cellParams.mTitleFont.getSize() > 0 ? cellParams.mTitleFont.getSize() : 20;
            cell.getViewTextTitle().configureItem(fontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            if(!getObjectData().getGbSound().isFullVersion()){
                cell.getViewPlayContainer().setVisibility(View.GONE);
            }
            else cell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }
        else{
            cell.getViewTextTitle().configureItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            cell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }
        
        // Visibility is set on both branches because a recycled cell keeps its last state.
        if(params.mShowInfos){
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(getStrText());
        }
        else cell.getViewTextSubtitle().setVisibility(View.GONE);

        if(params.mShowThumb){
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            GBImageLoader imageLoader = GBImageLoader.Companion.init();
            // GRID_CELL loads the medium thumbnail; UNEGRID_CELL loads the extra-large one. A
            // failed or missing URL leaves mDefaultBitmap in place.
            imageLoader.url(gridType == PodcastHighlightGridType.GRID_CELL ? getObjectData().getGbSound().getMediumThumbnailByDensity() : getObjectData().getGbSound().getXLargeThumbnailByDensity());
            imageLoader.displayInto(cell.getViewImageBackground());
            imageLoader.defaultBitmap(cellParams.mDefaultBitmap);
            imageLoader.useCache();
            imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoader.loadImage();
        }
        else cell.getViewImageBackground().setVisibility(View.GONE);

        // Bottom spacing stays 0 when the item shows a bottom border and otherwise takes the
        // dimension resource.
        int bottomSpacingBetweenCells = 0;

        if(!getObjectData().showBorderBottom())
            bottomSpacingBetweenCells = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        // In GRID_CELL, the cell at index 0 pads on the right and every other index pads on the
        // left. With a side margin of 8px, two adjacent cells therefore end up 16px apart.
        // UNEGRID_CELL pads only at the bottom.
        if(gridType == PodcastHighlightGridType.GRID_CELL){
            int leftSpacingBetweenCells = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);

            if(index == 0)
                cell.getWidgetContent().setPadding(0, 0, leftSpacingBetweenCells, bottomSpacingBetweenCells);
            else
                cell.getWidgetContent().setPadding(leftSpacingBetweenCells, 0, 0, bottomSpacingBetweenCells);
        }
        else{
            cell.getWidgetContent().setPadding(0, 0, 0, bottomSpacingBetweenCells);
        }

        // The container takes the full gravity, while the text views keep only its horizontal
        // bits. For example, CENTER (0x11) masked with 0x07 gives CENTER_HORIZONTAL (0x01).
        cell.getViewLinearContainer().setGravity(cellParams.mContentAlignGravity);
        cell.getViewTextTitle().getTitleView().setGravity(cellParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getViewTextSubtitle().setGravity(cellParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        cell.getViewTextTitle().setTextAlignment(cellParams.mTextAlign);
        cell.getViewTextSubtitle().setTextAlignment(cellParams.mTextAlign);

        // UNEGRID_CELL turns off square sizing and pins the image to a dimension height. The
        // default branch restores square sizing and WRAP_CONTENT, so a recycled cell never keeps
        // the other mode's size.
        switch (gridType) {
        case UNEGRID_CELL:
            cell.getViewImageBackground().setSquareSizeEnabled(false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)cell.getViewImageBackground().getLayoutParams();
            lp.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
            cell.getViewImageBackground().setLayoutParams(lp);
            cell.invalidate();
            break;
        default:
            cell.getViewImageBackground().setSquareSizeEnabled(true);
            // This lp is the variable declared in the first case, because a switch body is one
            // scope.
            lp = (FrameLayout.LayoutParams)cell.getViewImageBackground().getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cell.getViewImageBackground().setLayoutParams(lp);
            cell.invalidate();
            break;
        }

        // The 2 and false are passed as they stand; the margins are applied after the per-mode
        // padding and sizing above.
        manageMargins(cell, params, index, 2, false);

        // Invalidated once more after all the layout changes so the cell redraws.
        cell.invalidate();
    }

    @Override
    public WPodcastHighlightGridUIParameters getUIParameters(String sectionId) {
        WPodcastHighlightGridUIParameters cellParams = new WPodcastHighlightGridUIParameters();
        // Uses the plain widget parameters rather than the banner variant used by the banner
        // indicators.
        cellParams.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return cellParams;
    }
    
    @Override
    public GBWidgetPodcast getObjectData() {
        return super.getObjectData();
    }
}
