/*
 * Fills the minimal live-banner cell, which has a header, title, subtitle, a foreground image and
 * a background image. The flow is the same as in the classic indicator: getViewCell creates the
 * cell, getUIParameters builds the settings, initCell applies them, and refreshCell binds the
 * content on each refresh. checkIfLiveIsOn picks between the live state and the off state. When
 * live, the header and the stream's song image are shown in both image views. When off, the header
 * is hidden and the configured off background fills both views. Unlike the classic layout, this
 * indicator changes no padding.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerMinimalCell;

public class GBWidgetLiveBannerMinimalIndicator extends GBWidgetLiveBannerBaseIndicator
{
    public GBWidgetLiveBannerMinimalIndicator(final GBWidgetItem widgetItem)
    {
        super(widgetItem);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, final GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters commonUIParameters, final int position, final int itemType)
    {
        super.refreshCell(holder, adapter, commonUIParameters, position, itemType);
        final WLiveBannerMinimalCell cell = (WLiveBannerMinimalCell) holder.itemView;
        final GBLivePlus live = getObjectData().getLive();
        final WLiveBannerMinimalCell.UIParameters parameters = (WLiveBannerMinimalCell.UIParameters) commonUIParameters;
        if(checkIfLiveIsOn())
        {
            // The header is shown only while live, and the off branch sets it to GONE. It is made
            // visible again on every live refresh so a cell that was refreshed while off shows its
            // header again.
            cell.mHeader.setVisibility(View.VISIBLE);
            cell.mHeader.setText(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetItem.getWidgetId()));
            cell.mTitle.setText(live.getTitle());
            cell.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
            // Each image view gets its own loader, because displayInto targets only one view. Both
            // loaders use the same song URL and the same mLiveDefaultThumb fallback bitmap. Every
            // option is set before loadImage.
            final GBImageLoader imageLoader = GBImageLoader.Companion.init();
            imageLoader.url(live.getSongImage());
            imageLoader.displayInto(cell.mImage);
            imageLoader.defaultBitmap(DataManager.instance().getSettingsBitmap(parameters.mLiveDefaultThumb));
            imageLoader.useCache();
            imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoader.loadImage();
            // The background loader repeats the foreground setup, so both views show the same
            // picture, only sized by their own layouts.
            final GBImageLoader backgroundImageLoader = GBImageLoader.Companion.init();
            backgroundImageLoader.url(live.getSongImage());
            backgroundImageLoader.displayInto(cell.mBackground);
            backgroundImageLoader.defaultBitmap(DataManager.instance().getSettingsBitmap(parameters.mLiveDefaultThumb));
            backgroundImageLoader.useCache();
            backgroundImageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            backgroundImageLoader.loadImage();
        }
        else
        {
            cell.mHeader.setVisibility(View.GONE);
            cell.mTitle.setText(live.getTitle());
            // The off description comes from the widget's settings, while the title still comes
            // from the live item, so the item's title stays visible when off.
            cell.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsLiveoffdescription(widgetItem.getWidgetId()));
            final GBImageLoader imageLoader = GBImageLoader.Companion.init();
            // The value in mLiveOffBackgroundImage is used as the URL and also as the key of the
            // default bitmap, for both the foreground and background views.
            imageLoader.url(parameters.mLiveOffBackgroundImage);
            imageLoader.displayInto(cell.mImage);
            imageLoader.defaultBitmap(DataManager.instance().getSettingsBitmap(parameters.mLiveOffBackgroundImage));
            imageLoader.useCache();
            imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoader.loadImage();
            final GBImageLoader backgroundImageLoader = GBImageLoader.Companion.init();
            backgroundImageLoader.url(parameters.mLiveOffBackgroundImage);
            backgroundImageLoader.displayInto(cell.mBackground);
            backgroundImageLoader.defaultBitmap(DataManager.instance().getSettingsBitmap(parameters.mLiveOffBackgroundImage));
            backgroundImageLoader.useCache();
            backgroundImageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            backgroundImageLoader.loadImage();

        }

    }

    @Override
    public View getViewCell(final Context context, final ViewGroup parent)
    {
        return new WLiveBannerMinimalCell(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder holder, final CommonListCellBaseUIParameters commonUIParameters)
    {
        ((WLiveBannerMinimalCell)holder.itemView).initUI((WLiveBannerMinimalCell.UIParameters) commonUIParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(final String widgetSectionId)
    {
        final WidgetCommonBaseUIParameters parameters = new WLiveBannerMinimalCell.UIParameters();
        parameters.generateWidgetBannerParameters(widgetSectionId, widgetItem.getWidgetId());
        return parameters;
    }

    @Override
    public GBWidgetLive getObjectData()
    {
        return (GBWidgetLive) super.getObjectData();
    }
}
