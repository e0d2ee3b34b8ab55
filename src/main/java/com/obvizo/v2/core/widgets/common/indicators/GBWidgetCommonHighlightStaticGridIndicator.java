/*
 * Links a widget item to the recycler list through WCommonHighlightStaticGridCell views. initCell
 * styles a cell from its UI parameters. Each refreshCell fills in the title, description and
 * background image, then sets padding by position and image height by span width. getUIParameters
 * builds those parameters from the settings of the owning widget id.
 */
package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonHighlightStaticGridCell;

public class GBWidgetCommonHighlightStaticGridIndicator extends WidgetBaseIndicator{

    public GBWidgetCommonHighlightStaticGridIndicator(GBWidgetItem objectData) {
        super(objectData);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // Builds a new cell on each call; parent is not used.
        return new WCommonHighlightStaticGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters objectCellData) {
        ((WCommonHighlightStaticGridCell)viewHolder.itemView).initUI((WidgetCommonBaseUIParameters) objectCellData);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter recyclerAdapter, CommonListCellBaseUIParameters objeCellData, int section, int cellPosition) {
        super.refreshCell(viewHolder, recyclerAdapter, objeCellData, section, cellPosition);

        WCommonHighlightStaticGridCell cell = (WCommonHighlightStaticGridCell) viewHolder.itemView;
        // objeCellData must be the WHighlightStaticGridUIParameters produced by getUIParameters,
        // or the cast fails.
        WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters parameters = (WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters) objeCellData;


        cell.getViewTextTitle().setText(parameters.mTitle);
        cell.getViewTextSubtitle().setText(parameters.mDescription);
        // The background bitmap comes from DataManager, keyed by the image value in the widget
        // settings.
        cell.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(parameters.mCellBackgroundImage));

        // set margins
        int margins = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
        // Bottom padding is added only when the widget shows no bottom border; otherwise it stays
        // 0.
        int marginsBottom = 0;
        if (!getObjectData().showBorderBottom())
            marginsBottom = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        // The first cell gets right padding only, and none at all when the span width is exactly
        // 1. Cells at later positions get left padding only. For example, with span 0.5, position
        // 0 gets right = margins and position 1 gets left = margins.
        if(cellPosition == 0) cell.getWidgetContent().setPadding(0, 0, getObjectData().getSpanWidth() == 1f ? 0 : margins, marginsBottom);
        else cell.getWidgetContent().setPadding(margins, 0, 0, marginsBottom);

        //Set the height of the image if the widget is one-span.
        RelativeLayout.LayoutParams bgImageParams = (RelativeLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
        int screenWidth = UiUtils.getScreenWidth(GBApplication.getAppContext());
        // At span width exactly 1 the image stops square sizing and its height becomes half the
        // screen width, so a 1080 px screen gives 540 px. setLayoutParams runs only when the
        // height actually changes, which avoids a new layout request on every refresh.
        if (getObjectData().getSpanWidth() == 1f)
        {
            cell.getViewImageBackground().setSquareSizeEnabled(false);
            if(bgImageParams.height != screenWidth / 2)
            {
                bgImageParams.height = screenWidth / 2;
                cell.getViewImageBackground().setLayoutParams(bgImageParams);
            }
        }
        else
        {
            // For other spans the height goes back to WRAP_CONTENT with square sizing on. Both are
            // set only when the height is not already WRAP_CONTENT, so a recycled full-span cell
            // is switched back.
            if(bgImageParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)
            {
                cell.getViewImageBackground().setSquareSizeEnabled(true);
                bgImageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.getViewImageBackground().setLayoutParams(bgImageParams);
            }
        }

        manageMargins(cell, objeCellData, cellPosition, 2, false);

    }

    @Override
    public WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters getUIParameters(String sectionId) {

        // Builds a new parameters object on each call, filled from this widget's settings for the
        // given section.
        WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters cellParam = new WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters();
        cellParam.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return cellParam;
    }
}
