/*
 * Binds one link-navigation entry of a list widget to a WListNavigationVisualCell. getViewCell
 * creates the cell, initCell applies the widget UI parameters once, and refreshCell fills it on
 * every bind from the GBWidgetListNavigation returned by getObjectData. refreshCell casts its
 * parameters to WListNavigationVisualUIParameters to read the spacing flag, so it relies on them
 * coming from getUIParameters.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualCell.WListNavigationVisualUIParameters;

public class GBWidgetListNavigationVisualIndicator extends WidgetBaseIndicator{

	public GBWidgetListNavigationVisualIndicator(GBWidgetItem item) {
		super(item);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WListNavigationVisualCell(context);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder vh, CommonListCellBaseUIParameters parameters) {
		// The holder's itemView must be the cell built by getViewCell, and the parameters must be
		// widget parameters, or these casts fail.
		WListNavigationVisualCell view = (WListNavigationVisualCell)vh.itemView;
		view.initUI((WidgetCommonBaseUIParameters)parameters);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder vh, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int span, int position) {
		WListNavigationVisualCell cell = (WListNavigationVisualCell) vh.itemView;
		
		super.refreshCell(vh, adapter, parameters, span, position);
		
		String title = getObjectData().getGbLinkNavigation().getTitle();
		cell.getViewTextTitle().setText(title);
		// A null or empty title hides the text view with GONE so it takes no space; the
		// description below follows the same rule.
		cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);
		
		String description = getObjectData().getGbLinkNavigation().getDescription();
		cell.getViewTextDescription().setText(description);
		cell.getViewTextDescription().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);
		// Zero when the item draws its bottom border, otherwise the highlight cell bottom-margin
		// dimension; it is used below only as the content's bottom padding, and only when spacing
		// is enabled.
		int topMargin = getObjectData().showBorderBottom() ? 0 : cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

		boolean spacingIsEnabled = ((WListNavigationVisualUIParameters)parameters).mSpacingEnabled;
		
		manageBorders(cell, parameters);
		manageMargins(cell, parameters);

		// The title is capped at one line on every bind, and padding is set in both branches so a
		// recycled cell never keeps the previous item's padding.
		cell.getViewTextTitle().setMaxLines(1);
		if (spacingIsEnabled) {
			cell.getWidgetContent().setPadding(0, 0, 0, topMargin);
		} else {
			cell.getWidgetContent().setPadding(0, 0, 0, 0);
		}

		if(getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null
				&& getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid()){
			// Background Image
			cell.getViewImageBackground().setVisibility(View.VISIBLE);
			cell.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(),false);
		}else{
			// INVISIBLE rather than GONE keeps the background view's layout space when there is no
			// valid image.
			cell.getViewImageBackground().setVisibility(View.INVISIBLE);
		}
		if(getObjectData().getGbLinkNavigation().isButtonEnabled()){
			// Button
			cell.getViewButton().setVisibility(View.VISIBLE);
			cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
			// The button shares the item's own click listener; when disabled it is only hidden
			// with GONE and its listener is left as it was.
			cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
		}else{
			cell.getViewButton().setVisibility(View.GONE);
		}
	}
	
	@Override
	public WListNavigationVisualUIParameters getUIParameters(String sectionId) {
		WListNavigationVisualUIParameters params = new WListNavigationVisualUIParameters();
		// Parameters are resolved from the section id together with this item's widget id.
		params.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
		return params;
	}
	@Override
	protected boolean showLeftBorder(WidgetCommonBaseUIParameters uiParams, int span, int position) {
		return super.showLeftBorder(uiParams, span, position);
	}
	@Override
	protected boolean showRightBorder(WidgetCommonBaseUIParameters uiParams, int span, int position) {
		return super.showRightBorder(uiParams, span, position);
	}
	
	@Override
	public GBWidgetListNavigation getObjectData() {
		// The item passed to the constructor must be a GBWidgetListNavigation, or this narrowing
		// cast fails.
		return (GBWidgetListNavigation)super.getObjectData();
	}
}
