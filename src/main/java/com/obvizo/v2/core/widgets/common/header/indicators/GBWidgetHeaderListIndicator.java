/*
 * Binds a widget header item to a WHeaderCell in the recycler list. getViewCell creates the view,
 * and initCell styles it with the parameters from getUIParameters. Each refresh then fills the
 * view with the item's title, borders and margins. getObjectData narrows the base item to
 * GBWidgetHeader, so this indicator must only wrap header items or the cast throws.
 */
package com.obvizo.v2.core.widgets.common.header.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;

/**
 * Header of a widget in the widgets list: its title above the widget's items.
 */
public class GBWidgetHeaderListIndicator extends WidgetBaseIndicator {

    public GBWidgetHeaderListIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // A new cell per call; the recycler reuses it through holder.itemView in initCell and
        // refreshCell.
        return new WHeaderCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WHeaderCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        // Runs the base refresh before the header's own text and layout work.
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        WHeaderCell cell = (WHeaderCell) holder.itemView;
        cell.mTitle.setText(getObjectData().getTitle());
        manageBorders(cell, uiParameters);
        // The item's onlyVerticalMargins flag is handed on, so a header can drop its side margins.
        manageMargins(cell, uiParameters, 0, 1, getObjectData().isOnlyVerticalMargins());
    }

    @Override
    public WidgetHeaderUIParameters getUIParameters(String sectionId) {
        // Builds fresh parameters on each call, keyed by the item's widget id as well as the
        // section.
        return new WidgetHeaderUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetHeader getObjectData() {
        // Throws ClassCastException if the wrapped item is not a GBWidgetHeader.
        return (GBWidgetHeader) super.getObjectData();
    }
}
