/*
 * Binds one navigation link to a banner cell shown in a horizontal carousel, in either a big or
 * small variant. getUIParameters builds the widget's parameters with the level-2 action button
 * settings, initCell applies them to a fresh cell and styles its button, and refreshCell fills the
 * cell with the link's title, description, background image and button on each bind. refreshCell
 * also sizes the cell's content to the full screen width or 80% of it, and leaves half-padding
 * gaps between neighbouring items.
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
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters;

public class GBWidgetBannerNavigationCarouselIndicator extends WidgetBaseIndicator
{
    /**
     * Set once in the constructor; refreshCell reads it to cap the title and description at two
     * lines for BIG_CARROUSSEL and one line for any other value.
     */
    private TypeView typeView;

    public enum TypeView
    {
        BIG_CARROUSSEL,
        SMALL_CARROUSSEL
    }

    public GBWidgetBannerNavigationCarouselIndicator(GBWidgetItem obj, TypeView typ) {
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
        WBannerNavigationSlideshowCell view = (WBannerNavigationSlideshowCell) holder.itemView;
        view.initUI((WidgetCommonBaseUIParameters) params);
        // The cast to WBannerNavigationSlideshowUIParameters requires params to come from
        // getUIParameters below, which fills mActionButtonSettings with the level-2 button
        // settings used for styling here.
        GBButtonGlobalStyleHelper.startHelperButton(view.getViewButton())
                .styleButtonWithLevel(2,
                        ((WBannerNavigationSlideshowUIParameters) params).mActionButtonSettings);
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
        // The description view is hidden when Utils.isStringValid rejects the text, so its space
        // collapses.
        view.getViewTextDescription().setVisibility(Utils.isStringValid(getObjectData().getGbLinkNavigation().getDescription()) ? View.VISIBLE : View.GONE);


        //background
        if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null
                && getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid())
        {
            view.getViewImageBackground().setVisibility(View.VISIBLE);
            view.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(), false);
        }
        else
        {
            // INVISIBLE rather than GONE hides the image view but keeps its space in the layout.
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

        if(typeView == TypeView.BIG_CARROUSSEL)
        {
            view.getViewTextTitle().setMaxLines(2);
            view.getViewTextDescription().setMaxLines(2);
        }
        else
        {
            view.getViewTextTitle().setMaxLines(1);
            view.getViewTextDescription().setMaxLines(1);
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getViewContent().getLayoutParams();

        // An item shown with both top and bottom borders is treated as full width: it spans the
        // whole screen and gets no side margins.
        boolean fullWidth = getObjectData().showBorderBottom() && getObjectData().showBorderTop();
        int screenWidth = UiUtils.getScreenWidth(view.getContext());
        // For example, on a 1080 px wide screen a full-width item is 1080 px wide and any other
        // item is (int)(1080 * 0.8f) = 864 px.
        lp.width = fullWidth ? screenWidth : (int)(screenWidth * 0.8f);
        // Each side margin is half the side padding dimension, so two adjacent items are separated
        // by one full padding; the first item has no left margin, the last has no right margin,
        // and full-width items have none on either side.
        lp.setMargins(getObjectData().isFirstItem() || fullWidth ? 0 : (view.getResources().getDimensionPixelSize(R.dimen.widget_navigation_side_padding) / 2),
                0,
                getObjectData().isLastItem() || fullWidth ? 0 : (view.getResources().getDimensionPixelSize(R.dimen.widget_navigation_side_padding) / 2),
                0);
        // The modified layout params are set back on the content view so the new width and margins
        // take effect.
        view.getViewContent().setLayoutParams(lp);
        view.invalidate();

    }

    @Override
    public WBannerNavigationSlideshowUIParameters getUIParameters(String sectionId)
    {
        WBannerNavigationSlideshowUIParameters params = new WBannerNavigationSlideshowUIParameters();
        params.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        // Unlike the slideshow indicator, this one stores the level-2 action button settings.
        params.mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel2button(getObjectData().getWidgetId());

        return params;

    }

    @Override
    public GBWidgetListNavigation getObjectData() { return (GBWidgetListNavigation) super.getObjectData(); }
}
