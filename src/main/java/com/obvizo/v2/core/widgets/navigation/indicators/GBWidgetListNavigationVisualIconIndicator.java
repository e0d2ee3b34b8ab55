/*
 * Binds one navigation link to a list row showing an icon, a title and a subtitle. refreshCell
 * hides each text view whose text Utils.isStringNonNull rejects. It loads the icon bitmap through
 * DataManager by its URL and tints it unless the image is marked as colored. Then it forces a
 * fixed row height and hides the button and the right divider. getUIParameters supplies the widget
 * parameters, including the icon colour that the tint reads.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualIconCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualIconCell.WNavigationVisualIconUIParameters;

public class GBWidgetListNavigationVisualIconIndicator extends WidgetBaseIndicator
{
    public GBWidgetListNavigationVisualIconIndicator(GBWidgetItem obj) {
        super(obj);
    }

    @Override
    public WListNavigationVisualIconCell getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationVisualIconCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params)
    {
        WListNavigationVisualIconCell view = (WListNavigationVisualIconCell) holder.itemView;
        view.initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int count) {
        super.refreshCell(holder, adapter, params, position, count);

        WListNavigationVisualIconCell view = (WListNavigationVisualIconCell) holder.itemView;
        // The cast requires params to come from getUIParameters; mIconColor is read from it below.
        WNavigationVisualIconUIParameters parameters = (WNavigationVisualIconUIParameters) params;

        if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getTitle()))
        {
            view.getViewTextTitle().setVisibility(View.VISIBLE);
            view.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        }
        else
        {
            view.getViewTextTitle().setVisibility(View.GONE);
        }

        if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getDescription()))
        {
            view.getViewTextSubtitle().setVisibility(View.VISIBLE);
            view.getViewTextSubtitle().setText(getObjectData().getGbLinkNavigation().getDescription());
        }
        else
        {
            view.getViewTextSubtitle().setVisibility(View.GONE);
        }

        //Set icon
        GBSettingsImage image = getObjectData().getGbLinkNavigation().getIcon().getImage();
        if(image != null && Utils.isStringNonNull(image.getImageUrl()))
        {
            view.getViewImageIcon().setVisibility(View.VISIBLE);
            // The bitmap is looked up through DataManager using the image URL.
            view.getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(image.getImageUrl()));

            if(image.isColored())
            {
                // A colored image keeps its own colours: the single-argument filter with a
                // transparent colour leaves the pixels unchanged.
                view.getViewImageIcon().setColorFilter(Color.TRANSPARENT);
            }
            else
            {
                // SRC_IN keeps the icon's alpha shape and replaces its colours with mIconColor, so
                // the icon is drawn in the widget's icon colour.
                view.getViewImageIcon().setColorFilter(parameters.mIconColor, PorterDuff.Mode.SRC_IN);
            }
        }
        else
        {
            view.getViewImageIcon().setVisibility(View.GONE);
        }

        // The button is always hidden in this row style.
        view.getViewButton().setVisibility(View.GONE);
        // Square sizing is switched off before a fixed height from
        // widget_list_navigation_visual_cell_height is given to the container.
        view.getViewSquareLayoutContainer().setSquareSizeEnabled(false);
        RelativeLayout.LayoutParams squareLayoutParams = (RelativeLayout.LayoutParams) view.getViewSquareLayoutContainer().getLayoutParams();
        squareLayoutParams.height = view.getResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height);
        // The changed layout params must be set back on the container for the new height to take
        // effect.
        view.getViewSquareLayoutContainer().setLayoutParams(squareLayoutParams);

        view.invalidate();

        manageMargins(view, params);

        view.showRightDivider(false);
        // The bottom divider appears only when the item does not show a bottom border, so the two
        // are never drawn together.
        view.showBottomDivider(!getObjectData().showBorderBottom());
    }

    @Override
    public WNavigationVisualIconUIParameters getUIParameters(String sectionId) {
        WNavigationVisualIconUIParameters params = new WNavigationVisualIconUIParameters();
        params.generateWidgetParameters(sectionId, getObjectData().getWidgetId());

        return params;
    }

    @Override
    public GBWidgetListNavigation getObjectData() { return (GBWidgetListNavigation) super.getObjectData(); }
}
