/*
 * Binds one event from the widget's data to a minimal banner cell in a recycler list. getViewCell
 * creates a WEventBannerMinimalCell, initCell applies the UIParameters built by getUIParameters,
 * and refreshCell fills in the title, address, date bullet, time and thumbnail each time the cell
 * is bound. Each optional part is either filled and made visible or set to GONE, so a reused cell
 * keeps nothing from the event it showed before.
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
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerMinimalCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerMinimalIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WEventBannerMinimalCell(context);
    }

    /**
     * Casts both the view and the parameters to the minimal banner types, so the parameters passed
     * in must be the ones built by this class's getUIParameters or the cast throws.
     */
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiCellParameters) {
        ((WEventBannerMinimalCell)viewHolder.itemView).initUI((WEventBannerMinimalCell.UIParameters) uiCellParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiCellParameters, int viewType, int index) {
        // Runs the base bind first; the inherited fields dayEvent, monthEvent, timeText, eventTime
        // and mBulletDisplay are read further down.
        super.refreshCell(viewHolder, adapter, uiCellParameters, viewType, index);
        WEventBannerMinimalCell eventCell = (WEventBannerMinimalCell)viewHolder.itemView;
        WEventBannerMinimalCell.UIParameters uiParams = (WEventBannerMinimalCell.UIParameters)uiCellParameters;
        String title;
        /*Title*/
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            eventCell.getItemTitleView().setVisibility(View.VISIBLE);
            if (getObjectData().getGbEvent().isAvailableForSubscription()) {
                // Subscribable events use the configured headline font size, with 30 as the
                // fallback when that size is zero or negative: a size of 24 stays 24, and a size
                // of 0 becomes 30.
                int titleFontSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : 30;
                title = new SpannableString(getObjectData().getGbEvent().getTitle()).toString();
                eventCell.getItemTitleView().configureItem(titleFontSize, title);
            }
            else {
                title = new SpannableString(getObjectData().getGbEvent().getTitle()).toString();
                // Events not open for subscription keep the title view's own default size.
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

        /*Bullet date*/
        eventCell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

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
        if (Utils.isStringNonNull(url)) {
            // The overlay is shown and hidden together with the image, so its visibility always
            // follows the image's.
            eventCell.getImageOverlay().setVisibility(View.VISIBLE);
            eventCell.getImage().setVisibility(View.VISIBLE);
            // The loader is configured step by step (URL, target view, fallback bitmap from the
            // shared parameters, cache, fade plugin), and loadImage must come last so that every
            // setting applies.
            GBImageLoader imageLoaderBuilder = GBImageLoader.Companion.init();
            imageLoaderBuilder.url(url);
            imageLoaderBuilder.displayInto(eventCell.getImage());
            imageLoaderBuilder.defaultBitmap(uiCellParameters.mDefaultBitmap);
            imageLoaderBuilder.useCache();
            imageLoaderBuilder.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoaderBuilder.loadImage();
        }
        else {
            eventCell.getImageOverlay().setVisibility(View.GONE);
            eventCell.getImage().setVisibility(View.GONE);
        }
    }

    @Override
    public WEventBannerMinimalCell.UIParameters getUIParameters(String section) {
        // Builds new parameters for the given section, keyed by this widget's id; initCell and
        // refreshCell cast their parameters to this type.
        WEventBannerMinimalCell.UIParameters uiParameters = new WEventBannerMinimalCell.UIParameters();
        uiParameters.generateWidgetParameters(section, getObjectData().getWidgetId());
        return uiParameters;
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // Narrows the inherited data object to GBWidgetEvent, which every getGbEvent call in this
        // class relies on.
        return (GBWidgetEvent) super.getObjectData();
    }
}
