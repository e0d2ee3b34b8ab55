/*
 * Base recycler indicator that binds one GBWidgetItem to a widget cell. The constructor copies the
 * item's span width, rank positions and group id into the indicator, and keys its UI parameters by
 * view type joined to widget id. refreshCell sets the click listener and the navbar rule on each
 * refresh, and onPostRefreshCell asks dynamic cells to reload their own content. Subclasses use
 * manageMargins and manageBorders to place a cell inside a horizontal group, where only the first
 * and last cells get outer horizontal margins unless the item spans the full width.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, Object, CommonListCellBaseUIParameters> {

    protected GBWidgetItem widgetItem;

    protected String uiParamId;

    public WidgetBaseIndicator(GBWidgetItem widgetItem) {
        this.widgetItem = widgetItem;
        setViewWidth(widgetItem.getSpanWidth());
        // String concatenation of view type and widget id, for example view type 3 and id "42"
        // give "342"; the value depends on the view type at construction time.
        uiParamId = getViewType() + widgetItem.getWidgetId();
        setRankPositionList(widgetItem.getWidgetRankPosition());
        setRankChildListPosition(widgetItem.getWidgetGroupChildPosition());
        setGroupId(widgetItem.getWidgetId());
    }

    @Override
    public String getUIParamsId() {
        return uiParamId;
    }

    @Override
    public void setViewType(int viewType) {
        super.setViewType(viewType);
        // Recomputed here because a new view type changes the key built in the constructor.
        uiParamId = getViewType() + widgetItem.getWidgetId();
    }

    @Override
    public GBWidgetItem getObjectData() {
        return widgetItem;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter baseRecyclerAdapter, CommonListCellBaseUIParameters uiParams, int adapterPosition, int indicatorPosition) {
        // Set on every refresh because view holders are reused and may still carry another item's
        // listener.
        viewHolder.itemView.setOnClickListener(widgetItem.getClickListener());
        // Only cells of this type receive the rule for beginning under the navbar.
        if (viewHolder.itemView instanceof WidgetUnderNavbarCommonCell) {
            WidgetUnderNavbarCommonCell cell = (WidgetUnderNavbarCommonCell) viewHolder.itemView;
            cell.initNavbarRules(getObjectData().shouldBeginUnderNavbar());
        }
    }

    @Override
    public void onPostRefreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter baseRecyclerAdapter, CommonListCellBaseUIParameters uiParams, int adapterPosition, int indicatorPosition) {
        super.onPostRefreshCell(viewHolder, baseRecyclerAdapter, uiParams, adapterPosition, indicatorPosition);
        // Runs after the superclass post-refresh so a dynamic cell reloads with the state already
        // applied.
        if(viewHolder.getView() instanceof IWidgetDynamicCell){
            ((IWidgetDynamicCell) viewHolder.getView()).notifyDataSetChanged();
        }
    }

    /**
     * The border shows exactly when the left margin is nonzero; position and totalNumber are
     * unused here so subclasses can override using them.
     */
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters widgetUIParam, int position, int totalNumber){
        return widgetUIParam.mMarginLeft != 0;
    }

    protected boolean showRightBorder(WidgetCommonBaseUIParameters widgetUIParam, int position, int totalNumber){
        return widgetUIParam.mMarginRight != 0;
    }


    protected void manageMargins(WidgetCommonCell cell,CommonListCellBaseUIParameters uiParams){
        // Position 0 of 1 makes the cell both first and last, so it gets both horizontal margins.
        manageMargins(cell,uiParams,0,1);
    }

    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParams, int position, int totalNumber) {
        manageMargins(cell, uiParams, position, totalNumber, false);
    }

    /**
     * Manage the margins of the cell
     * @param cell the cell you want to manage his margins
     * @param uiParams the uiparameters
     * @param position the postion of the cell in his group (imagine 3 cells in the group, this is the position of this particular cell)
     * @param totalNumber the number of cells in the group (imagine 3 cells in the group)
     * @param onlyVerticalMargins if you want to apply only the vertical margins
     */
    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParams, int position, int totalNumber, boolean onlyVerticalMargins) {
        WidgetCommonBaseUIParameters widgetUIParam = (WidgetCommonBaseUIParameters) uiParams;

        // Vertical margins depend only on the item's flags, never on the cell's position in the
        // group.
        int top = widgetItem.shoudlApplyMarginTop() ? widgetUIParam.mMarginTop : 0;
        int bottom = widgetItem.shouldApplyMarginBottom() ? widgetUIParam.mMarginBottom : 0;

        // A span of 1 means full width, so the cell takes both horizontal margins unless only
        // vertical ones are wanted.
        if (getObjectData().getSpanWidth() == 1f) {
            cell.setWidgetMargins(onlyVerticalMargins ? 0 : widgetUIParam.mMarginLeft, top, onlyVerticalMargins ? 0 : widgetUIParam.mMarginRight, bottom);
        } else {
            // With three cells, position 0 gets only the left margin, position 2 gets only the
            // right since 2 + 1 == 3, and position 1 gets none.
            cell.setWidgetMargins(position == 0 && !onlyVerticalMargins ? widgetUIParam.mMarginLeft : 0, top, position + 1 == totalNumber && !onlyVerticalMargins ? widgetUIParam.mMarginRight : 0, bottom);
        }
    }

    protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParams) {
        manageBorders(cell, uiParams, 0, 1);
    }

    protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParams, int position, int totalNumber) {
        // The cast throws ClassCastException if uiParams is any other parameter type.
        WidgetCommonBaseUIParameters widgetUIParam = (WidgetCommonBaseUIParameters) uiParams;
        // Left and right come from the overridable margin hooks, top and bottom from the item's
        // own flags.
        cell.showBorders(showLeftBorder(widgetUIParam, position, totalNumber), widgetItem.showBorderTop(), showRightBorder(widgetUIParam, position, totalNumber), widgetItem.showBorderBottom());
    }

}
