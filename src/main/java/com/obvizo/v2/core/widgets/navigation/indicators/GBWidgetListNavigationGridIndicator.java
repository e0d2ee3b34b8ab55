/*
 * Binds one navigation link to a grid cell, where items sit side by side and a single item becomes
 * a half-screen square. refreshCell sets the title and description, then picks the content padding
 * from three cases: a unique item, spacing enabled, or no spacing. Then it fills in the background
 * and button. Borders are narrowed so only position 0 can show a left border and only the last
 * position a right border. Margins go through the base class's manageMargins instead of
 * manageBorders.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridCell.WListNavigationGridUIParameters;

/**
 * Used to display Navigation items in a grid
 */
public class GBWidgetListNavigationGridIndicator extends WidgetBaseIndicator
{
    public GBWidgetListNavigationGridIndicator(GBWidgetItem obj) {
        super(obj);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params)
    {
        WListNavigationGridCell cell = (WListNavigationGridCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int count) {
        WListNavigationGridCell view = (WListNavigationGridCell) holder.itemView;

        super.refreshCell(holder, adapter, params, position, count);

        String title = getObjectData().getGbLinkNavigation().getTitle();
        view.getViewTextTitle().setText(title);
        // The title and the description are each hidden when Utils.isStringNonNull rejects them,
        // so a cell without that text collapses its space.
        view.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);

        String desc = getObjectData().getGbLinkNavigation().getDescription();
        view.getViewTextDescription().setText(desc);
        view.getViewTextDescription().setVisibility(Utils.isStringNonNull(desc) ? View.VISIBLE : View.GONE);

        // Bottom padding drops to zero when the item shows a bottom border and otherwise uses the
        // highlight cell margin dimension; only the spacing branch below uses it.
        int bottom = getObjectData().showBorderBottom() ? 0 : view.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        // This cast requires params to be the WListNavigationGridUIParameters produced by
        // getUIParameters.
        boolean showSpacing = ((WListNavigationGridUIParameters)params).mSpacingEnabled;
        if (getObjectData().isUnique())
        {
            // Set that the content of this widget should be half the width of the screen
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getContent().getLayoutParams();
            // Width and height both get half the screen width, so on a 1080 px screen the content
            // is a 540 by 540 square.
            lp.width = lp.height = UiUtils.getScreenWidth(view.getContext())/2;
            view.getContent().setLayoutParams(lp);
            view.getWidgetContent().setPadding(0, 0, 0, 0);
        }
        else if(showSpacing)
        {
            int left = view.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            // Which side gets the gap depends on count: 0 puts it on the right, any other value on
            // the left, and both cases use the bottom padding computed above.
            if(count == 0) view.getWidgetContent().setPadding(0, 0, left, bottom);
            else view.getWidgetContent().setPadding(left, 0, 0, bottom);
        }
        else
        {
            // Without spacing the content gets no padding at all, including none at the bottom.
            view.getWidgetContent().setPadding(0, 0, 0, 0);
        }

        // Border are very different in this grid, so manage borders here instead of the manageBorders
        // method of WidgetBaseIndicator
        manageMargins(view, params, count, 2, false);

        // Here we don't want to have the title limited to one line
        view.getViewTextTitle().setMaxLines(2);

        if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null
                && getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid())
        {
            view.getViewImageBackground().setVisibility(View.VISIBLE);
            view.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(), false);
        }
        else
        {
            // INVISIBLE keeps the background image's layout space while hiding it.
            view.getViewImageBackground().setVisibility(View.INVISIBLE);
        }

        //button
        if (getObjectData().getGbLinkNavigation().isButtonEnabled())
        {
            view.getViewButton().setVisibility(View.VISIBLE);
            view.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
            view.getViewButton().setOnClickListener(getObjectData().getClickListener());
        }
        else
        {
            view.getViewButton().setVisibility(View.GONE);
        }
        
    }

    @Override
    public WListNavigationGridUIParameters getUIParameters(String sectionId)  {
        WListNavigationGridUIParameters params = new WListNavigationGridUIParameters();
        params.generateWidgetParameters(sectionId, getObjectData().getWidgetId());

        return params;
    }

    @Override
    public GBWidgetListNavigation getObjectData() { return (GBWidgetListNavigation) super.getObjectData(); }

    @Override
    public boolean isViewAllowedReuse()
    {
        // Returns false, reporting that cells built by this indicator are not to be reused.
        return false;
    }

    @Override
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters params, int position, int totalCount)
    {
        // A left border needs both the base rule and position 0; with three items only the first
        // can get one.
        return (super.showLeftBorder(params, position, totalCount) && position == 0);
    }

    @Override
    protected boolean showRightBorder(WidgetCommonBaseUIParameters params, int position, int totalCount)
    {
        // A right border needs both the base rule and the last position; with three items only
        // position 2 can get one.
        return (super.showRightBorder(params, position, totalCount) && position == (totalCount - 1));
    }
}
