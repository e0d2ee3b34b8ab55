/*
 * Binds one event to a highlight grid cell in one of two layouts chosen at construction. GRID_CELL
 * gives a square image, a medium thumbnail and side padding that depends on the item index, while
 * UNEGRID_CELL gives a fixed-height image, an extra-large thumbnail and no side padding.
 * refreshCell sets the title, date, time and image, then padding, alignment and image sizing, and
 * ends with the inherited manageMargins. The alignment taken from WEventHighlightGridUIParameters
 * also decides which of the two date containers is visible.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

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
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventHighlightGridCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventHighlightGridIndicator extends WidgetEventBaseIndicator {

    /**
     * Layout variant used by this indicator; it drives the thumbnail size, the padding and the
     * image sizing in refreshCell.
     */
    public enum EventHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }

    /**
     * Fixed for the indicator's lifetime, because it is only assigned in the constructor.
     */
    private EventHighlightGridType gridType;

    public GBWidgetEventHighlightGridIndicator(GBWidgetItem widgetItemObj, EventHighlightGridType gridType) {
        super(widgetItemObj);
        this.gridType = gridType;
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WEventHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiCellParameters) {
        ((WEventHighlightGridCell)viewHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiCellParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiCellParams, int viewType, int index) {
        // The base bind comes first, since the inherited date, time and bullet fields are read
        // afterward.
        super.refreshCell(viewHolder, adapter, uiCellParams, viewType, index);
        WEventHighlightGridCell eventCell = (WEventHighlightGridCell)viewHolder.itemView;
        // The parameters must be WEventHighlightGridUIParameters (as built by getUIParameters),
        // because alignment and the default bitmap are read from this cast.
        WEventHighlightGridCell.WEventHighlightGridUIParameters uiCellParameters = (WEventHighlightGridCell.WEventHighlightGridUIParameters) uiCellParams;

        //Title
        if (getObjectData().getGbEvent().isAvailableForSubscription()) {
            // Subscribable events use the configured title font size, falling back to 20 when it
            // is zero or negative: 0 gives 20, and 14 stays 14.
            int titleFontSize = uiCellParams.mTitleFont.getSize() > 0 ? uiCellParams.mTitleFont.getSize() : 20;
            String title = new SpannableString(getObjectData().getGbEvent().getTitle()).toString();
            eventCell.getItemTitleView().configureItem(titleFontSize, title);
        }
        else {
            String title = new SpannableString(getObjectData().getGbEvent().getTitle()).toString();
            eventCell.getItemTitleView().configureItem(title);
        }


        /*Date and time*/
        eventCell.setDateText(dayEvent, monthEvent, timeText,  mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        //Time
        if (Utils.isStringNonNull(eventTime)) {
            eventCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            eventCell.getViewTextSubtitle().setText(eventTime);
        }
        else {
            eventCell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        /*Image*/
        GBImageLoader imageLoaderBuilder = GBImageLoader.Companion.init();
        // GRID_CELL loads the medium thumbnail and UNEGRID_CELL loads the extra-large one,
        // matching the square and fixed-height image sizes set further down.
        imageLoaderBuilder.url((gridType == EventHighlightGridType.GRID_CELL) ? getObjectData().getGbEvent().getMediumThumbnailByDensity() : getObjectData().getGbEvent().getXLargeThumbnailByDensity());
        imageLoaderBuilder.displayInto(eventCell.getViewImageBackground());
        imageLoaderBuilder.defaultBitmap(uiCellParameters.mDefaultBitmap);
        imageLoaderBuilder.useCache();
        imageLoaderBuilder.addImagePlugin(new FadeDisplayImagePlugin());
        imageLoaderBuilder.loadImage();

        /*Borders visualization*/
        int sidesMargin = 0;
        int bottomMargin = 0;
        // Bottom padding is added only when the data does not show a bottom border; otherwise it
        // stays 0.
        if (!getObjectData().showBorderBottom()) {
            bottomMargin = eventCell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        }
        if (gridType == EventHighlightGridType.GRID_CELL) {
            sidesMargin = eventCell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            // In grid mode, the item at index 0 gets side padding on its right, and every other
            // index gets it on its left.
            if (index == 0) {
                eventCell.getWidgetContent().setPadding(0, 0, sidesMargin, bottomMargin);
            }
            else {
                eventCell.getWidgetContent().setPadding(sidesMargin, 0, 0, bottomMargin);
            }
        }
        else {
            // For UNEGRID_CELL, sidesMargin is still 0, so only the bottom padding can be
            // non-zero.
            eventCell.getWidgetContent().setPadding(sidesMargin, 0, sidesMargin, bottomMargin);
        }

        //Text
        eventCell.getViewLinearContainer().setGravity(uiCellParameters.mContentAlignGravity);
        eventCell.getTitleContainer().setGravity(uiCellParameters.mContentAlignGravity);
        // The title and subtitle receive only the horizontal part of the gravity, masked with
        // HORIZONTAL_GRAVITY_MASK, while the containers receive the full gravity value.
        eventCell.getItemTitleView().getTitleView().setGravity(uiCellParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        eventCell.getViewTextSubtitle().setGravity(uiCellParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        eventCell.getItemTitleView().getTitleView().setTextAlignment(uiCellParameters.mTextAlign);
        eventCell.getViewTextSubtitle().setTextAlignment(uiCellParameters.mTextAlign);
        // Date position depends on the horizontal text gravity
        if(((uiCellParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL)){
            // Centered text: date above
            eventCell.getViewContainerDateAbove().setVisibility(View.VISIBLE);
            eventCell.getViewContainerDate().setVisibility(View.GONE);
        } else {
            eventCell.getViewContainerDateAbove().setVisibility(View.GONE);
            eventCell.getViewContainerDate().setVisibility(View.VISIBLE);
        }

        /*Grid relative*/
        switch (gridType) {
            case UNEGRID_CELL:
                // The single-cell variant disables square sizing and takes a fixed height from a
                // dimension resource.
                eventCell.getViewImageBackground().setSquareSizeEnabled(false);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) eventCell.getViewImageBackground().getLayoutParams();
                params.height = eventCell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                eventCell.getViewImageBackground().setLayoutParams(params);
                eventCell.invalidate();
                break;

            case GRID_CELL:
            default:
                // Each branch sets both the square flag and the height, so the image size never
                // depends on what the view held before.
                eventCell.getViewImageBackground().setSquareSizeEnabled(true);
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) eventCell.getViewImageBackground().getLayoutParams();
                params1.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                eventCell.getViewImageBackground().setLayoutParams(params1);
                eventCell.invalidate();
                break;
        }
        //Margins
        manageMargins(eventCell, uiCellParams, index, 2, false);
        // Requests a redraw after the margin changes.
        eventCell.invalidate();
    }

    @Override
    public WEventHighlightGridCell.WEventHighlightGridUIParameters getUIParameters(String section) {
        // Builds highlight grid parameters for the section and widget id; refreshCell casts its
        // parameters back to this type.
        WEventHighlightGridCell.WEventHighlightGridUIParameters uiParameters = new WEventHighlightGridCell.WEventHighlightGridUIParameters();
        uiParameters.generateWidgetParameters(section, getObjectData().getWidgetId());
        return uiParameters;
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // Casts the inherited data object to GBWidgetEvent, which is relied on by the getGbEvent
        // and showBorderBottom calls above.
        return (GBWidgetEvent) super.getObjectData();
    }
}
