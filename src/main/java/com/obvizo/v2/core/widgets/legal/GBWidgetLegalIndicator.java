/*
 * Shows one entry of a legal links widget: the row shows the entry's title and opens its link when
 * tapped. initCell applies the section's title font and divider color to the WLegalCell made by
 * getViewCell. refreshCell binds the title, hides the separator on the last item and sets a new
 * click listener on each bind. The widget data must be a GBWidgetListNavigation, because
 * getObjectData casts to it.
 */
package com.obvizo.v2.core.widgets.legal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

/**
 * One link of the legal widget: its title, opening its link on a tap, with a separator below
 * all but the last one.
 */
public class GBWidgetLegalIndicator extends WidgetBaseIndicator {

    public GBWidgetLegalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WLegalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        WLegalCell cell = (WLegalCell) holder.itemView;
        // The cast needs the parameters built by getUIParameters.
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
        cell.getTextView().setGBSettingsFont(uiParameters.mTitleFont);
        cell.getSeparator().setBackgroundColor(uiParameters.mDividerColor);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        WLegalCell cell = (WLegalCell) holder.itemView;
        // Final, so the listener below captures the element of this bind. A recycled view gets a
        // new listener on its next refresh and never opens an older row's link.
        final GBLinkNavigationElement element = getObjectData().getGbLinkNavigation();
        cell.getTextView().setText(element.getTitle());
        // GONE rather than INVISIBLE, so the last row leaves no space for a divider.
        cell.getSeparator().setVisibility(widgetItem.isLastItem() ? View.GONE : View.VISIBLE);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens from the tapped view's context, so the indicator keeps no context
                // of its own.
                GBLinkNavigationController.openLinkNavigation(v.getContext(), element.getLink(), false);
            }
        });
        // Margins are applied last, after the text, separator and listener are bound.
        manageMargins(cell, uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        // Throws ClassCastException when the widget data is not a GBWidgetListNavigation.
        return (GBWidgetListNavigation) super.getObjectData();
    }
}
