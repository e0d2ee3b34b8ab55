/*
 * Binds a photo widget item to a highlight grid cell showing a title, optional infos, an optional
 * author avatar and an optional thumbnail. The layout follows a grid type fixed at construction.
 * getViewCell creates the cell, initCell applies parameters from getUIParameters, and refreshCell
 * fills in the content, then sets padding, gravity, text alignment and image sizing. GRID_CELL and
 * UNEGRID_CELL share this binding but differ in side padding per column and in whether the image
 * is square or has a fixed height.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonAvatarHighglightGridCell;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

public class GBWidgetPhotoHighlightGridIndicator extends WidgetBaseIndicator{

    /**
     * Set once in the constructor and never changed afterwards. It decides the side padding and
     * image sizing in refreshCell.
     */
    private PhotoHighlightGridType gridType;

    public GBWidgetPhotoHighlightGridIndicator(GBWidgetItem widgetItem, PhotoHighlightGridType gridType) {
        super(widgetItem);
        this.gridType = gridType;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCommonAvatarHighglightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder baseHolder, CommonListCellBaseUIParameters uiParameters) {
        WCommonAvatarHighglightGridCell itemView = (WCommonAvatarHighglightGridCell) baseHolder.itemView;
        itemView.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder baseHolder, GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters initUIParameters, int curPosition, int column) {
        super.refreshCell(baseHolder, adapter, initUIParameters, curPosition, column);

        WCommonAvatarHighglightGridCell itemView = (WCommonAvatarHighglightGridCell) baseHolder.itemView;
        // This cast only works with the highlight grid parameter type that getUIParameters
        // returns, not with the plain widget parameters that the banner indicators use.
        WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters uiParameters = (WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters) initUIParameters;

        // Set the title
        itemView.getItemTitleView().configureItem(getObjectData().getGbPhoto().getTitle());

        // Set the infos
        if(initUIParameters.mShowInfos){
            // The infos text uses the info content type carried in the UI parameters. When infos
            // are off it is GONE, so it takes no space.
            itemView.getInfosTextView().setVisibility(View.VISIBLE);
            itemView.getInfosTextView().setText(getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(((WidgetCommonBaseUIParameters) initUIParameters).mInfosContentType));
        } else {
            itemView.getInfosTextView().setVisibility(View.GONE);
        }

        // Display the author avatar if needed
        final boolean alignAvatarCenter = (uiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
        // alignAvatarCenter keeps only the horizontal bits of the content gravity. For
        // Gravity.CENTER (0x11), masking with 0x07 gives 0x01, which is CENTER_HORIZONTAL, so it
        // is true. For Gravity.LEFT (0x03) it is false.
        if(uiParameters.mEnableAuthorAvatar){
            itemView.getViewImageAvatar().setVisibility(View.VISIBLE);

            // Centered content uses the avatar placed above the text, and other alignments use the
            // side avatar. The two visibility lines below leave exactly one of them visible, and
            // the author data is written only into that one.
            final AuthorDefaultAvatarView avatarView = alignAvatarCenter ? itemView.getViewImageAvatarAbove() :
                    itemView.getViewImageAvatar();

            itemView.getViewImageAvatar().setVisibility(alignAvatarCenter ? View.GONE : View.VISIBLE);
            itemView.getViewImageAvatarAbove().setVisibility(alignAvatarCenter ? View.VISIBLE : View.GONE);

            avatarView.setAvatarUI(getObjectData().getGbPhoto().getAuthorAvatarUrl(), getObjectData().getGbPhoto().getAuthor());
        } else {
            // With avatars disabled, both avatar views are GONE.
            itemView.getViewImageAvatar().setVisibility(View.GONE);
            itemView.getViewImageAvatarAbove().setVisibility(View.GONE);
        }


        //Manage the thumbnail
        if(initUIParameters.mShowThumb){
            // The thumbnail loader also gets the default bitmap from the UI parameters, along with
            // cache and a fade-in plugin. When thumbnails are off, the image view is GONE.
            itemView.getViewImageBackground().setVisibility(View.VISIBLE);
            GBImageLoader loader = GBImageLoader.Companion.init();
            loader.url((gridType == PhotoHighlightGridType.GRID_CELL) ? getObjectData().getGbPhoto().getPhotoImage().getUrl() :
                    getObjectData().getGbPhoto().getPhotoImage().getUrl());
            loader.displayInto(itemView.getViewImageBackground());
            loader.defaultBitmap(uiParameters.mDefaultBitmap);
            loader.useCache();
            loader.addImagePlugin(new FadeDisplayImagePlugin());
            loader.loadImage();
        } else {
            itemView.getViewImageBackground().setVisibility(View.GONE);
        }

        // Get custom margins and paddings
        final int paddingBottom = (getObjectData().showBorderBottom()) ? 0 : itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        // paddingBottom is 0 when the data shows a bottom border, and the bottom margin dimension
        // otherwise. In GRID_CELL mode, column 0 gets paddingSides on its right and every other
        // column gets it on its left. With two columns this gives 2 × paddingSides between the
        // cells and none at the outer edges. Other grid types get no side padding.
        if(gridType == PhotoHighlightGridType.GRID_CELL) {
            final int paddingSides = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            if(column == 0){
                itemView.getWidgetContent().setPadding(0, 0, paddingSides, paddingBottom);
            } else {
                itemView.getWidgetContent().setPadding(paddingSides, 0, 0, paddingBottom);
            }
        } else {
            itemView.getWidgetContent().setPadding(0, 0, 0, paddingBottom);
        }

        // Layout the content according to alignment gravity settings
        itemView.getViewLinearContainer().setGravity(uiParameters.mContentAlignGravity);
        // The container gets the full gravity, vertical part included, while the title and infos
        // text views get only its horizontal part.
        itemView.getItemTitleView().getTitleView().setGravity(uiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        itemView.getInfosTextView().setGravity(uiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Set UI according to text alignment
        itemView.getItemTitleView().getTitleView().setTextAlignment(uiParameters.mTextAlign);
        itemView.getInfosTextView().setTextAlignment(uiParameters.mTextAlign);

        // Each branch sets both the square flag and the height, so the image sizing never depends
        // on what an earlier bind left on the view. UNEGRID_CELL uses a fixed height from a
        // dimension resource without squaring. Every other type squares the image and uses a
        // WRAP_CONTENT height.
        switch (gridType){
            case UNEGRID_CELL:
                itemView.getViewImageBackground().setSquareSizeEnabled(false);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemView.getViewImageBackground().getLayoutParams();
                params.height = itemView.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                itemView.getViewImageBackground().setLayoutParams(params);
                itemView.invalidate();
                break;
            default:
                itemView.getViewImageBackground().setSquareSizeEnabled(true);

                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) itemView.getViewImageBackground().getLayoutParams();
                params2.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                itemView.getViewImageBackground().setLayoutParams(params2);
                itemView.invalidate();
                break;
        }


        // Applied after the padding and image sizing above, with the same column index that chose
        // the side padding.
        manageMargins(itemView, initUIParameters, column, 2, false);

        itemView.invalidate();
    }

    @Override
    public WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters getUIParameters(String sectionId) {
        WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters uiParameters = new WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters();
        // Unlike the banner indicators, the parameters are built with generateWidgetParameters
        // from the section id and this item's widget id.
        uiParameters.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return uiParameters;
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        // Narrows the base data to GBWidgetPhoto, so a ClassCastException is thrown if the item
        // holds another data type.
        return (GBWidgetPhoto) super.getObjectData();
    }

    /**
     * The grid types this indicator handles. Any value other than UNEGRID_CELL takes the default
     * sizing branch in refreshCell.
     */
    public enum PhotoHighlightGridType {
        GRID_CELL, UNEGRID_CELL
    }
}
