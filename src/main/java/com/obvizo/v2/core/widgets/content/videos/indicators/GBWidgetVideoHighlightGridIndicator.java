/*
 * Binds one video widget item into a highlight grid cell. getViewCell creates the cell view,
 * initCell applies the UI parameters to it, and refreshCell fills it with the video's title, info
 * line, duration, author avatar and thumbnail, and sets its padding, gravity and image height each
 * time the holder is bound. The grid type given to the constructor is read on every refresh. It
 * picks the thumbnail size, whether side padding depends on the column, and whether the image is
 * square or a fixed height. refreshCell casts its parameters to the type that getUIParameters
 * builds, so the adapter must pass that object back in.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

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
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoHighlightGridCell;

public class GBWidgetVideoHighlightGridIndicator extends WidgetBaseIndicator {

    /**
     * GRID_CELL gives a medium thumbnail, column-dependent side padding and a square image;
     * UNEGRID_CELL gives a large thumbnail, no side padding and a fixed image height.
     */
    public enum VideoHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }

    /**
     * Set once in the constructor; every branch in refreshCell that differs between grid variants
     * reads it.
     */
    private VideoHighlightGridType gridType;

    public GBWidgetVideoHighlightGridIndicator(GBWidgetItem obj, VideoHighlightGridType type) {
        super(obj);
        gridType = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        // The holder's item view must be the cell created by getViewCell, or this cast fails.
        WVideoHighlightGridCell cellHightlightVideo = (WVideoHighlightGridCell) holder.itemView;

        cellHightlightVideo.initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int column) {
        // The base refresh runs first, and the cell-specific binding below runs after it.
        super.refreshCell(holder, adapter, uiParams, position, column);
        WVideoHighlightGridCell cellHightlightVideo = (WVideoHighlightGridCell) holder.itemView;
        // Succeeds only when uiParams is the object built by getUIParameters; any other parameter
        // type throws ClassCastException here.
        WVideoHighlightGridCell.WVideoHighlightGridUIParameters uneUiParams =
                (WVideoHighlightGridCell.WVideoHighlightGridUIParameters) uiParams;

        // For subscription videos the title gets an explicit size: the configured font size if it
        // is positive, else 20 (a configured size of 0 or -1 gives 20, a configured size of 16
        // stays 16).
        if (getObjectData().getVideo().isAvailableForSubscription()) {
            // Use the configured title size, or a default one
            int titleSize = uneUiParams.mTitleFont.getSize() > 0 ? uneUiParams.mTitleFont.getSize() : 20;
            cellHightlightVideo.getItemTitleView().configureItem(titleSize, getObjectData().getVideo().getTitle());
        } else {
            // Normal behaviour
            cellHightlightVideo.getItemTitleView().configureItem(getObjectData().getVideo().getTitle());
        }

        // A view count of -1 or lower hides the info line even when mShowInfos is set; a count of
        // 0 still shows it.
        if (uiParams.mShowInfos && getObjectData().getVideo().getNbViews() > -1) {
            cellHightlightVideo.getViewTextInfos().setVisibility(View.VISIBLE);
            cellHightlightVideo.getViewTextInfos()
                    .setText(getObjectData().getVideo().formatSubtitleWithInfosContentType(
                            ((WidgetCommonBaseUIParameters) uiParams).mInfosContentType));
        } else {
            cellHightlightVideo.getViewTextInfos().setVisibility(View.GONE);
        }

        // The duration is shown only when the length is positive and the duration string passes
        // Utils.isStringNonNull; a length of 0 hides it even if a string exists.
        if (getObjectData().getVideo().getLength() > 0 && Utils.isStringNonNull(getObjectData().getVideo().getDuration())) {
            cellHightlightVideo.getViewTextDuration().setVisibility(View.VISIBLE);
            cellHightlightVideo.getViewTextDuration()
                    .setText(getObjectData().getVideo().getDuration());
        } else {
            cellHightlightVideo.getViewTextDuration().setVisibility(View.GONE);
        }


        // Only the horizontal bits of the gravity are compared: Gravity.CENTER (0x11) masked with
        // 0x07 gives 0x01, which counts as centered, while LEFT|TOP gives 0x03, which does not.
        boolean iscenterAligned = (uneUiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
                == Gravity.CENTER_HORIZONTAL;

        // At most one avatar view ends up visible: centered content uses the avatar placed above,
        // any other alignment uses the inline one, and only the chosen view receives the avatar
        // data.
        if (uneUiParams.mEnableAuthorAvatar) {
            AuthorDefaultAvatarView avatarView = iscenterAligned ?
                    cellHightlightVideo.getViewImageAvatarAbove() :
                    cellHightlightVideo.getViewImageAvatar();

            cellHightlightVideo.getViewImageAvatar().setVisibility(iscenterAligned ? View.GONE : View.VISIBLE);
            cellHightlightVideo.getViewImageAvatarAbove().setVisibility(iscenterAligned ? View.VISIBLE : View.GONE);

            avatarView
                    .setAvatarUI(getObjectData().getVideo().getAuthorAvatarUrl(), getObjectData().getVideo().getAuthor());

        } else {
            // Both avatar views are hidden explicitly, so the cell does not keep an avatar from an
            // earlier bind.
            cellHightlightVideo.getViewImageAvatar().setVisibility(View.GONE);
            cellHightlightVideo.getViewImageAvatarAbove().setVisibility(View.GONE);
        }

        if (uiParams.mShowThumb) {
            cellHightlightVideo.getViewImageBackground().setVisibility(View.VISIBLE);

            GBImageLoader loader = GBImageLoader.Companion.init();
            // GRID_CELL cells load the medium thumbnail, and the single-column variant loads the
            // large one.
            loader.url(gridType == VideoHighlightGridType.GRID_CELL ?
                    getObjectData().getVideo().getMediumThumbnailByDensity() :
                    getObjectData().getVideo().getLargeThumbnailByDensity()
            );
            loader.displayInto(cellHightlightVideo.getViewImageBackground());
            loader.defaultBitmap(uneUiParams.mDefaultBitmap);
            loader.useCache();
            loader.addImagePlugin(new FadeDisplayImagePlugin());

            // The loader is configured first, and loadImage runs last so the target, default
            // bitmap, cache and fade plugin all apply.
            loader.loadImage();
        } else {
            cellHightlightVideo.getViewImageBackground().setVisibility(View.GONE);
        }

        // When the item shows a bottom border, the bottom padding is 0; otherwise it is the
        // highlight cell bottom margin dimension.
        int paddingBottom = getObjectData().showBorderBottom() ?
                0 :
                cellHightlightVideo.getResources()
                        .getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        if (this.gridType == VideoHighlightGridType.GRID_CELL) {
            int paddingHorizontal = cellHightlightVideo.getResources()
                    .getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);

            // Column 0 pads only on its right and any other column pads only on its left. Two
            // adjacent cells therefore leave twice the side dimension between them, with no
            // padding on the outer edges.
            if (column == 0) {
                cellHightlightVideo.getWidgetContent()
                        .setPadding(0, 0, paddingHorizontal, paddingBottom);
            } else {
                cellHightlightVideo.getWidgetContent()
                        .setPadding(paddingHorizontal, 0, 0, paddingBottom);
            }
        } else {
            cellHightlightVideo.getWidgetContent().setPadding(0, 0, 0, paddingBottom);
        }

        // The container takes the full gravity, vertical bits included, while the title and info
        // text take only the horizontal part.
        cellHightlightVideo.getViewLinearContainer().setGravity(uneUiParams.mContentAlignGravity);
        cellHightlightVideo.getItemTitleView().getTitleView()
                .setGravity(uneUiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cellHightlightVideo.getViewTextInfos()
                .setGravity(uneUiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        cellHightlightVideo.getItemTitleView().getTitleView().setTextAlignment(uneUiParams.mTextAlign);
        cellHightlightVideo.getViewTextInfos().setTextAlignment(uneUiParams.mTextAlign);

        switch (this.gridType) {
            case UNEGRID_CELL: {
                // Both branches set the square mode and the height explicitly. The image size
                // therefore never depends on what an earlier bind left on the view.
                cellHightlightVideo.getViewImageBackground().setSquareSizeEnabled(false);
                // This cast assumes the image view sits in a FrameLayout; other layout params
                // would throw here.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cellHightlightVideo.getViewImageBackground().getLayoutParams();
                layoutParams.height = cellHightlightVideo.getResources()
                        .getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                cellHightlightVideo.getViewImageBackground().setLayoutParams(layoutParams);

                cellHightlightVideo.invalidate();
                break;
            }
            default: {
                cellHightlightVideo.getViewImageBackground().setSquareSizeEnabled(true);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cellHightlightVideo.getViewImageBackground().getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cellHightlightVideo.getViewImageBackground().setLayoutParams(layoutParams);

                cellHightlightVideo.invalidate();
            }
        }
        // Runs after the padding and image size are set, and passes the real column together with
        // 2 and false.
        manageMargins(cellHightlightVideo, uiParams, column, 2, false);
        cellHightlightVideo.invalidate();
    }

    @Override
    public WVideoHighlightGridCell.WVideoHighlightGridUIParameters getUIParameters(String sectionId) {
        // Builds a fresh parameter object on each call, filled from the section id and this item's
        // widget id; refreshCell casts back to this type.
        WVideoHighlightGridCell.WVideoHighlightGridUIParameters uiParam = new WVideoHighlightGridCell.WVideoHighlightGridUIParameters();
        uiParam.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return uiParam;
    }

    @Override
    public GBWidgetVideo getObjectData() {
        // Narrows the base item to GBWidgetVideo; an item of another type throws
        // ClassCastException on the first access.
        return (GBWidgetVideo) super.getObjectData();
    }
}
