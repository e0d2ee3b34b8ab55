/*
 * Shows a separator widget as a bar whose color and height come from the widget settings for this
 * widget's id. getViewCell makes a bare WSeparatorView. initCell casts the holder's view back to
 * that type and styles it with the parameters from getUIParameters. refreshCell then re-applies
 * only the margins on each bind. The holder passed to initCell and refreshCell must therefore hold
 * a view made by getViewCell.
 */
package com.obvizo.v2.core.widgets.content.separator.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.separator.views.WSeparatorView;

/**
 * Separator widget: a line of the widget's separator colour and height (dp).
 */
public class GBWidgetSeparatorIndicator extends WidgetBaseIndicator {

    public GBWidgetSeparatorIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WSeparatorView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        WSeparatorView cell = (WSeparatorView) holder.itemView;
        // The cast needs the WidgetCommonBaseUIParameters that getUIParameters builds; any other
        // parameter type throws ClassCastException.
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
        String widgetId = widgetItem.getWidgetId();
        cell.getSeparatorContainer().setBackgroundColor(WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId));
        // The height is stored in dp and converted to pixels here. The container's existing layout
        // params object is edited in place, so the container must already have layout params when
        // this runs.
        cell.getSeparatorContainer().getLayoutParams().height = UiUtils.convertDpToPixel(WidgetsSettings.getGbsettingsWidgetsSeparatorHeight(widgetId));
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        // This runs after the base refresh on every bind, not once in initCell.
        manageMargins((WSeparatorView) holder.itemView, uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // Builds a new parameter object on each call, for the given section and this widget's id.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }
}
