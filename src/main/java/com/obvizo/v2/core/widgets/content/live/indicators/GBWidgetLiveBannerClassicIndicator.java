/*
 * Fills the classic live-banner cell, which shows a title, subtitle, duration label and one image.
 * getViewCell creates the cell, getUIParameters builds its settings, initCell applies them once,
 * and refreshCell fills the content each time the cell is bound. refreshCell picks one of two
 * states through checkIfLiveIsOn. When live, it shows the stream's title, configured texts and
 * song image. When off, it hides the duration and shows the configured off description and
 * background image. The casts in initCell and refreshCell only succeed when the view and
 * parameters come from this same indicator.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.live.data.GBWidgetLive;
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerClassicCell;

public class GBWidgetLiveBannerClassicIndicator extends GBWidgetLiveBannerBaseIndicator
{
    public GBWidgetLiveBannerClassicIndicator(final GBWidgetItem widgetItem)
    {
        super(widgetItem);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, final GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters commonUIParameters, final int position, final int itemType)
    {
        super.refreshCell(holder, adapter, commonUIParameters, position, itemType);
        final WLiveBannerClassicCell cell = (WLiveBannerClassicCell) holder.itemView;
        final GBLivePlus live = getObjectData().getLive();
        final WLiveBannerClassicCell.UIParameters parameters = (WLiveBannerClassicCell.UIParameters) commonUIParameters;
        if(checkIfLiveIsOn())
        {
            cell.mTitle.setText(live.getTitle());
            cell.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
            cell.mDuration.setText(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
            // Visibility is set again here because the off branch sets it to GONE, and the same
            // cell can be refreshed again once the live state changes.
            cell.mDuration.setVisibility(View.VISIBLE);
            // Each option is set on the loader first and loadImage comes last. The bitmap from
            // settings, keyed by mLiveDefaultThumb, is given as the default bitmap while the song
            // image is used as the URL.
            final GBImageLoader imageLoader = GBImageLoader.Companion.init();
            imageLoader.url(live.getSongImage());
            imageLoader.displayInto(cell.mImage);
            imageLoader.defaultBitmap(DataManager.instance().getSettingsBitmap(parameters.mLiveDefaultThumb));
            imageLoader.useCache();
            imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoader.loadImage();
        }
        else
        {
            cell.mTitle.setText(live.getTitle());
            cell.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsLiveoffdescription(widgetItem.getWidgetId()));
            cell.mDuration.setVisibility(View.GONE);
            final GBImageLoader imageLoader = GBImageLoader.Companion.init();
            // In the off state the same settings value serves both as the image URL and as the key
            // of the default bitmap.
            imageLoader.url(parameters.mLiveOffBackgroundImage);
            imageLoader.displayInto(cell.mImage);
            imageLoader.defaultBitmap(DataManager.instance().getSettingsBitmap(parameters.mLiveOffBackgroundImage));
            imageLoader.useCache();
            imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoader.loadImage();
        }
        // Left and right always get the full padding. Top and bottom fall back to half of it
        // unless the widget shows that border. For example, with 16 px, a widget with no top
        // border gets 8 px at the top. Integer division rounds odd values down, so 15 becomes 7.
        final int standardPadding = cell.getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        final int bigPadding = standardPadding;
        final int smallPadding = bigPadding / 2;
        cell.setWidgetPadding(widgetItem.showBorderTop() ? bigPadding : smallPadding,
                bigPadding,
                widgetItem.showBorderBottom() ? bigPadding : smallPadding,
                bigPadding);
    }

    @Override
    public View getViewCell(final Context context, final ViewGroup parent)
    {
        return new WLiveBannerClassicCell(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder holder, final CommonListCellBaseUIParameters commonUIParameters)
    {
        ((WLiveBannerClassicCell)holder.itemView).initUI((WLiveBannerClassicCell.UIParameters) commonUIParameters);
    }

    /**
     * The object is returned as the base type, but initCell and refreshCell cast it back to the
     * classic cell's type. It is filled from the banner settings for the given section and this
     * widget's id.
     */
    @Override
    public WidgetCommonBaseUIParameters getUIParameters(final String widgetSectionId)
    {
        final WidgetCommonBaseUIParameters parameters = new WLiveBannerClassicCell.UIParameters();
        parameters.generateWidgetBannerParameters(widgetSectionId, widgetItem.getWidgetId());
        return parameters;
    }

    @Override
    public GBWidgetLive getObjectData()
    {
        return (GBWidgetLive) super.getObjectData();
    }
}
