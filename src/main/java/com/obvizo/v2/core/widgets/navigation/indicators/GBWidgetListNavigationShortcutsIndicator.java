/*
 * Binds one navigation link to a shortcut list row. It sets the row title, applies the base
 * class's border and margin handling, and shows a bottom separator under every row except the one
 * for the last item.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationShortcutsCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationShortcutsCell.WListNavigationShortcutsUIParameters;

public class GBWidgetListNavigationShortcutsIndicator extends WidgetBaseIndicator
{
    public GBWidgetListNavigationShortcutsIndicator(GBWidgetItem obj) {
        super(obj);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent)
    {
        return new WListNavigationShortcutsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters params)
    {
        WListNavigationShortcutsCell cell = (WListNavigationShortcutsCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int count)
    {
        super.refreshCell(holder, adapter, params, position, count);

        WListNavigationShortcutsCell view = (WListNavigationShortcutsCell) holder.itemView;
        // This cast requires params to be the WListNavigationShortcutsUIParameters built by
        // getUIParameters.
        WListNavigationShortcutsUIParameters parameters = (WListNavigationShortcutsUIParameters) params;

        // An invalid title clears the text view, so a recycled cell does not show a
        // previous title.
        if(Utils.isStringValid(getObjectData().getGbLinkNavigation().getTitle()))
        {
            view.getTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        }
        else
        {
            view.getTitle().setText("");
        }
        
        // Borders are applied before margins, and manageMargins receives the row's position along
        // with 1 and true as fixed arguments.
        manageBorders(view, parameters);
        manageMargins(view, parameters, position, 1, true);

        // The row for the last item gets no separator beneath it; every other row shows one.
        if(getObjectData().isLastItem())
        {
            view.showBottomSeparator(false);
        }
        else
        {
            view.showBottomSeparator(true);
        }
    }

    @Override
    public WListNavigationShortcutsUIParameters getUIParameters(String sectionId)
    {
        WListNavigationShortcutsUIParameters params = new WListNavigationShortcutsUIParameters();
        params.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        // Only widget-level parameters are generated from the section and widget ids; no extra
        // settings are added.
        return params;
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation) super.getObjectData();
    }
}
