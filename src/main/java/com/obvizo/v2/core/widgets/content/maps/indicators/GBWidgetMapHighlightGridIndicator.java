/*
 * Binds one map place to a WMapHighlightGridCell in a recycler list, using one of two layouts
 * chosen by the MapHighlightGridType given at construction. getViewCell creates the cell and
 * initCell applies the widget UI parameters to it. refreshCell fills in the title, address,
 * distance and thumbnail for each bound position, then sets padding, text alignment and image
 * sizing. getUIParameters builds WMapHighlightGridUIParameters, and refreshCell casts its
 * parameters back to that type, so other parameter types make the cast fail. The grid type is the
 * only state kept beyond the base class, and it decides the thumbnail size, the side padding and
 * the image shape.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapHighlightGridCell;

public class GBWidgetMapHighlightGridIndicator extends WidgetBaseIndicator{

    /**
     * Set once by the constructor. It must not be null, because the switch in refreshCell throws
     * NullPointerException on a null enum.
     */
    private MapHighlightGridType gridType = null;


    /**
     * GRID_CELL gives a square image, a medium thumbnail and side padding that depends on the
     * column. UNEGRID_CELL gives a fixed-height image, an extra-large thumbnail and no side
     * padding.
     */
    public enum MapHighlightGridType{
        GRID_CELL,
        UNEGRID_CELL,
    }

    public GBWidgetMapHighlightGridIndicator(GBWidgetItem item,final MapHighlightGridType type){
        super(item);
        this.gridType = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent){
        return new WMapHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams){
        ((WMapHighlightGridCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position,int indexInRow){
        super.refreshCell(holder,adapter,uiParams,position,indexInRow);

        // These casts only hold when the view came from getViewCell and the parameters came from
        // getUIParameters.
        WMapHighlightGridCell itemView = (WMapHighlightGridCell) holder.itemView;
        WMapHighlightGridCell.WMapHighlightGridUIParameters wUiParams = (WMapHighlightGridCell.WMapHighlightGridUIParameters) uiParams;

        // Places available for subscription get an explicit title size: the configured title font
        // size, or 20 when that size is zero or negative. For example, size 0 gives 20 and size 16
        // gives 16.
        if(getObjectData().getPlace().isAvailableForSubscription()){
            int defaultSize = (uiParams.mTitleFont.getSize() > 0 ) ? uiParams.mTitleFont.getSize() : 20;
            itemView.getItemTitleView().configureItem(defaultSize,getObjectData().getPlace().getTitle());
        }else{
            itemView.getItemTitleView().configureItem(getObjectData().getPlace().getTitle());
        }

        // Each branch sets visibility in both directions because a recycled cell keeps whatever
        // state it had for the place it showed before.
        if(uiParams.mShowInfos && Utils.isStringNonNull(getObjectData().getPlace().getAddress())){
            itemView.getViewTextSubtitle().setVisibility(View.VISIBLE);
            itemView.getViewTextSubtitle().setText(getObjectData().getPlace().getAddress());
        }else{
            itemView.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // The distance shows only when its text exists, distance is not disabled for this widget,
        // and the place is not a subscription place lacking the full version. For example, a
        // subscription place with isFullVersion false hides the distance even when one is present.
        if(Utils.isStringNonNull(getObjectData().getPlace().getDistanceString()) && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
            if(getObjectData().getPlace().isAvailableForSubscription() && !getObjectData().getPlace().isFullVersion()){
                itemView.getViewContainerDistance().setVisibility(View.GONE);
            }else{
                itemView.getViewContainerDistance().setVisibility(View.VISIBLE);
                itemView.getViewTextDistanceTxt().setText(getObjectData().getPlace().getDistanceString());
            }
        }else{
            itemView.getViewContainerDistance().setVisibility(View.GONE);
        }

        if(uiParams.mShowThumb) {
            itemView.getViewImageBackground().setVisibility(View.VISIBLE);

            final GBImageLoader imgLoader = GBImageLoader.Companion.init();
            // GRID_CELL loads the medium thumbnail; any other type loads the extra-large one.
            imgLoader.url(gridType == MapHighlightGridType.GRID_CELL
                    ? getObjectData().getPlace().getMediumThumbnailByDensity()
                    : getObjectData().getPlace().getXLargeThumbnailByDensity());
            imgLoader.displayInto(itemView.getViewImageBackground());
            imgLoader.defaultBitmap(wUiParams.mDefaultBitmap);
            imgLoader.useCache();
            imgLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imgLoader.loadImage();
        }
        else{
            itemView.getViewImageBackground().setVisibility(View.GONE);
        }


        // Bottom padding drops to 0 when the data shows a bottom border; otherwise it is the
        // highlight cell bottom-margin dimension.
        final int margin_bottom = getObjectData().showBorderBottom() ? 0 : itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        if(gridType == MapHighlightGridType.GRID_CELL){
            final int margin_sides = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            // The first item in a row pads its right side and every other index pads its left
            // side. With two columns the gap between them is twice margin_sides, so 8px each gives
            // 16px.
            if(indexInRow == 0){
                itemView.getWidgetContent().setPadding(0, 0, margin_sides, margin_bottom);
            }
            else{
                itemView.getWidgetContent().setPadding(margin_sides, 0, 0, margin_bottom);
            }
        }else {
            itemView.getWidgetContent().setPadding(0, 0, 0, margin_bottom);
        }


        itemView.getViewLinearContainer().setGravity(wUiParams.mContentAlignGravity);
        // Text views take only the horizontal bits of the content gravity. For example,
        // Gravity.CENTER (17) masked with HORIZONTAL_GRAVITY_MASK (7) gives CENTER_HORIZONTAL (1).
        itemView.getItemTitleView().getTitleView().setGravity(wUiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        itemView.getViewTextSubtitle().setGravity(wUiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        itemView.getItemTitleView().getTitleView().setTextAlignment(wUiParams.mTextAlign);
        itemView.getViewTextSubtitle().setTextAlignment(wUiParams.mTextAlign);
        itemView.getViewTextDistanceTxt().setTextAlignment(wUiParams.mTextAlign);

        switch (gridType){
            case UNEGRID_CELL:
                // Square sizing is turned off and the image height is fixed to a dimension, so the
                // image keeps that height instead of following its width.
                itemView.getViewImageBackground().setSquareSizeEnabled(false);
                ((FrameLayout.LayoutParams)itemView.getViewImageBackground().getLayoutParams()).height = itemView.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                // The height was changed on the existing params object. Passing it back through
                // setLayoutParams makes the view lay out again with the new height.
                itemView.getViewImageBackground().setLayoutParams(itemView.getViewImageBackground().getLayoutParams());
                itemView.invalidate();
                break;
            default:
                // GRID_CELL lands here: square sizing is turned on and the height goes back to
                // WRAP_CONTENT, so no fixed height stays on the view.
                itemView.getViewImageBackground().setSquareSizeEnabled(true);
                ((FrameLayout.LayoutParams)itemView.getViewImageBackground().getLayoutParams()).height = FrameLayout.LayoutParams.WRAP_CONTENT;
                itemView.getViewImageBackground().setLayoutParams(itemView.getViewImageBackground().getLayoutParams());
                itemView.invalidate();
                break;
        }

        // The base class margin handling runs last, after the padding and image sizing above, with
        // the index in the row.
        manageMargins(itemView,uiParams,indexInRow,2,false);

        itemView.invalidate();
    }


    @Override
    public WMapHighlightGridCell.WMapHighlightGridUIParameters getUIParameters(String sectionId) {
        final WMapHighlightGridCell.WMapHighlightGridUIParameters uiParams = new WMapHighlightGridCell.WMapHighlightGridUIParameters();
        uiParams.generateWidgetParameters(sectionId,getObjectData().getWidgetId());
        return uiParams;
    }

    @Override
    public GBWidgetMap getObjectData(){
        return (GBWidgetMap) super.getObjectData();
    }

}
