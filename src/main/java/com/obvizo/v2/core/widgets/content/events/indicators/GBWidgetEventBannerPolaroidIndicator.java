/*
 * Binds one event to a polaroid-style banner cell, following the same path as the minimal banner.
 * getViewCell supplies the view, initCell applies parameters from getUIParameters, and refreshCell
 * fills in the title, address, date bullet, time and image on every bind. Each optional part is
 * hidden when its source string is empty, so a reused view never shows stale content. Unlike the
 * minimal banner, this cell has no image overlay to toggle.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerPolaroidCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerPolaroidIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WEventBannerPolaroidCell(context);
    }

    /**
     * Both casts assume the view came from getViewCell and the parameters from getUIParameters of
     * this class.
     */
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiCellParameters) {
        ((WEventBannerPolaroidCell) viewHolder.itemView).initUI((WEventBannerPolaroidCell.UIParameters) uiCellParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiCellParameters, int viewType, int index) {
        // The base bind runs before the inherited date and time fields are read below.
        super.refreshCell(viewHolder, adapter, uiCellParameters, viewType, index);
        WEventBannerPolaroidCell eventCell = (WEventBannerPolaroidCell)viewHolder.itemView;
        WEventBannerPolaroidCell.UIParameters uiCellParams = (WEventBannerPolaroidCell.UIParameters)uiCellParameters;
        /*Title*/
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            eventCell.getItemTitleView().setVisibility(View.VISIBLE);
            if (getObjectData().getGbEvent().isAvailableForSubscription()) {
                // The headline font size applies only to subscribable events; a size of zero or
                // less falls back to 30, so a configured 0 gives 30 and a configured 22 gives 22.
                int titleFontSize = uiCellParams.mUneTitleFont.getSize() > 0 ? uiCellParams.mUneTitleFont.getSize() : 30;
                String title = new SpannableString(getObjectData().getGbEvent().getTitle()).toString();
                eventCell.getItemTitleView().configureItem(titleFontSize, title);
            }
            else {
                String title = new SpannableString(getObjectData().getGbEvent().getTitle()).toString();
                // Without subscription, the title view keeps its default size.
                eventCell.getItemTitleView().configureItem(title);
            }
        }
        else {
            eventCell.getItemTitleView().setVisibility(View.GONE);
        }

        /*Address*/
        if (uiCellParameters.mShowInfos && Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && uiCellParameters.mShowInfos) {
            eventCell.getAddressContainer().setVisibility(View.VISIBLE);
            eventCell.getAddressText().setText(getObjectData().getGbEvent().getAddress());
        }
        else {
            eventCell.getAddressContainer().setVisibility(View.GONE);
        }

        /*Bullet displayed date*/
        eventCell.setDateText(dayEvent, monthEvent, timeText,  mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        /*Time*/
        if (Utils.isStringNonNull(eventTime)) {
            eventCell.getTime().setVisibility(View.VISIBLE);
            eventCell.getTime().setText(eventTime);
        }
        else {
            eventCell.getTime().setVisibility(View.GONE);
        }

        /*Image*/
        String url = getObjectData().getGbEvent().getXLargeThumbnailByDensity();
        // With no thumbnail URL, the image view is collapsed and no load is started.
        if (Utils.isStringNonNull(url)) {
            eventCell.getImage().setVisibility(View.VISIBLE);
            // The loader settings are applied in sequence, and loadImage runs last so that the
            // cache, the fallback bitmap and the fade plugin all take effect.
            GBImageLoader imageLoaderBuilder = GBImageLoader.Companion.init();
            imageLoaderBuilder.url(url);
            imageLoaderBuilder.displayInto(eventCell.getImage());
            imageLoaderBuilder.defaultBitmap(uiCellParameters.mDefaultBitmap);
            imageLoaderBuilder.useCache();
            imageLoaderBuilder.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoaderBuilder.loadImage();
        }
        else {
            eventCell.getImage().setVisibility(View.GONE);
        }
    }

    @Override
    public WEventBannerPolaroidCell.UIParameters getUIParameters(String section) {
        // Creates fresh parameters for this section and widget id; these are what initCell and
        // refreshCell cast back to the polaroid type.
        WEventBannerPolaroidCell.UIParameters uiParameters = new WEventBannerPolaroidCell.UIParameters();
        uiParameters.generateWidgetParameters(section, getObjectData().getWidgetId());
        return uiParameters;
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // Casts the inherited data object to GBWidgetEvent so that event fields can be read
        // directly.
        return (GBWidgetEvent) super.getObjectData();
    }

}
