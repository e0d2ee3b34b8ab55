/*
 * Links a widget item to the recycler list through WCommonHighlightStaticUneGridCell views.
 * initCell styles a cell once from its UI parameters. refreshCell fills in the title, description
 * and background image and sets only a bottom padding. getUIParameters reads the parameters from
 * the owning widget's settings.
 */
package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonHighlightStaticUneGridCell;

public class GBWidgetCommonHighlightStaticUneGridIndicator extends WidgetBaseIndicator{

    public GBWidgetCommonHighlightStaticUneGridIndicator(GBWidgetItem objectData) {
        super(objectData);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // Builds a new cell on each call; parent is not used.
        return new WCommonHighlightStaticUneGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters objectCellData) {
        ((WCommonHighlightStaticUneGridCell)viewHolder.itemView).initUI((WidgetCommonBaseUIParameters) objectCellData);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter recyclerAdapter, CommonListCellBaseUIParameters objeCellData, int section, int cellPosition) {
        super.refreshCell(viewHolder, recyclerAdapter, objeCellData, section, cellPosition);

        WCommonHighlightStaticUneGridCell cell = (WCommonHighlightStaticUneGridCell) viewHolder.itemView;
        // objeCellData must be the WCommonHighlightStaticUneGridUIParameters produced by
        // getUIParameters, or the cast fails.
        WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters parameters = (WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters) objeCellData;

        cell.getViewTextTitle().setText(parameters.mTitle);
        cell.getViewTextSubtitle().setText(parameters.mDescription);
        // The background bitmap comes from DataManager, keyed by the image value in the widget
        // settings.
        cell.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(parameters.mCellBackgroundImage));

        // set margins
        int marginsBottom = 0;
        // A bottom margin is used only when the widget shows no bottom border; otherwise the
        // padding stays 0.
        if (!getObjectData().showBorderBottom())
            marginsBottom = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        // Padding is the same for every position: zero on the sides and top, and only the bottom
        // value computed above.
        cell.getWidgetContent().setPadding(0, 0, 0, marginsBottom);

        manageMargins(cell, objeCellData, cellPosition, 2, false);

    }

    @Override
    public WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters getUIParameters(String sectionId) {
        // Builds a new parameters object on each call, filled from this widget's settings for the
        // given section.
        WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters cellParam = new WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters();
        cellParam.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return cellParam;
    }
}
