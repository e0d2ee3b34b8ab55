/*
 * Binds one navigation link to a banner cell in a slideshow, in a big or small variant, using the
 * same cell type as the carousel indicator. getUIParameters builds widget parameters carrying the
 * level-1 action button settings, initCell applies them to a new cell, and refreshCell fills the
 * title, description, background image and button on every bind. Unlike the carousel, it leaves
 * the content width and margins of the cell unchanged.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters;

public class GBWidgetBannerNavigationSlideshowIndicator extends WidgetBaseIndicator
{
    /**
     * Set in the constructor; BIG_SLIDE allows two lines of title and description, any other value
     * one line.
     */
    private TypeView typeView;

    public enum TypeView
    {
        BIG_SLIDE,
        SMALL_SLIDE
    }

    public GBWidgetBannerNavigationSlideshowIndicator(GBWidgetItem obj, TypeView typ) {
        super(obj);
        typeView = typ;
    }

    @Override
    public View getViewCell(
            Context context, ViewGroup parent) {
        return new WBannerNavigationSlideshowCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params)
    {
        // holder.itemView is the cell created by getViewCell, so this cast holds as long as the
        // holder was built from this indicator.
        WBannerNavigationSlideshowCell view = (WBannerNavigationSlideshowCell) holder.itemView;
        view.initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int count)
    {	
        super.refreshCell(holder, adapter, params, position, count);

        WBannerNavigationSlideshowCell view = (WBannerNavigationSlideshowCell) holder.itemView;
        //titre
        view.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());

        //description
        view.getViewTextDescription().setText(getObjectData().getGbLinkNavigation().getDescription());
        // Only a null description hides the view; an empty string keeps it visible with no text.
        if (getObjectData().getGbLinkNavigation().getDescription() == null)
        {
            view.getViewTextDescription().setVisibility(View.GONE);
        }
        else
        {
            view.getViewTextDescription().setVisibility(View.VISIBLE);
        }

        //background
        if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null
                && getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid())
        {
            view.getViewImageBackground().setVisibility(View.VISIBLE);
            view.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(), false);
        }
        else
        {
            // INVISIBLE hides the background image but keeps its space in the layout.
            view.getViewImageBackground().setVisibility(View.INVISIBLE);
        }

        //button
        if (getObjectData().getGbLinkNavigation().isButtonEnabled())
        {
            view.getViewButton().setVisibility(View.VISIBLE);
            view.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
            // The button shares the listener returned by getClickListener for this item.
            view.getViewButton().setOnClickListener(getObjectData().getClickListener());
        }
        else
        {
            view.getViewButton().setVisibility(View.GONE);
        }

        // For example, a SMALL_SLIDE banner clips a long title to one line, while BIG_SLIDE lets
        // it wrap onto a second line.
        if(typeView == TypeView.BIG_SLIDE)
        {
            view.getViewTextTitle().setMaxLines(2);
            view.getViewTextDescription().setMaxLines(2);
        }
        else
        {
            view.getViewTextTitle().setMaxLines(1);
            view.getViewTextDescription().setMaxLines(1);
        }
    }

    @Override
    public WBannerNavigationSlideshowUIParameters getUIParameters(String sectionId)
    {
        WBannerNavigationSlideshowUIParameters params = new WBannerNavigationSlideshowUIParameters();
        params.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        // The level-1 action button settings are stored here, where the carousel indicator stores
        // the level-2 ones.
        params.mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel1button(getObjectData().getWidgetId());

        return params;

    }

    @Override
    public GBWidgetListNavigation getObjectData() { return (GBWidgetListNavigation) super.getObjectData(); }
}
