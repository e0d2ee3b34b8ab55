/*
 * Binds one video widget item into a classic list cell: title, subtitle, duration and an optional
 * medium thumbnail, followed by borders, margins and a bottom divider. getViewCell creates the
 * cell and initCell applies the common UI parameters to it once. refreshCell rebinds its content
 * on every call. The subtitle format comes from the per-widget info content type setting in
 * WidgetsSettings.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListClassicCell;

public class GBWidgetVideoListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoListClassicIndicator(GBWidgetItem obj) {
        super(obj);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int column) {
        super.refreshCell(holder, adapter, uiParams, position, column);
        // The item view must be the WVideoListClassicCell created by getViewCell.
        WVideoListClassicCell cellAticle = (WVideoListClassicCell) holder.itemView;
        GBVideo video = getObjectData().getVideo();

        // For subscription videos the title gets the configured font size when it is positive,
        // else 20; for example, a size of 0 becomes 20.
        if (video.isAvailableForSubscription()) {
            // Use the configured title size, or a default one
            int titleSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 20;
            cellAticle.mItemTitleView.configureItem(titleSize, video.getTitle());
        } else {
            // Normal behaviour
            cellAticle.mItemTitleView.configureItem(video.getTitle());
        }

        // The subtitle is hidden when infos are off or when the formatted string fails
        // Utils.isStringNonNull, so an empty format result does not leave a blank line.
        String subtitle = video.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        if (uiParams.mShowInfos && Utils.isStringNonNull(subtitle)) {
            cellAticle.mSubtitle.setVisibility(View.VISIBLE);
            cellAticle.mSubtitle.setText(subtitle);
        } else
            cellAticle.mSubtitle.setVisibility(View.GONE);

        // The duration needs both a positive length and a duration string that passes
        // Utils.isStringNonNull.
        if (video.getLength() > 0 && Utils.isStringNonNull(video.getDuration())) {
            cellAticle.mDuration.setVisibility(View.VISIBLE);
            cellAticle.mDuration.setText(video.getDuration());
        } else
            cellAticle.mDuration.setVisibility(View.GONE);

        // When mShowThumb is false, no image load starts and the image view's visibility is not
        // changed in this method.
        if (uiParams.mShowThumb) {
            GBImageLoader loader = GBImageLoader.Companion.init();
            loader.url(video.getMediumThumbnailByDensity());
            loader.displayInto(cellAticle.mImage);
            loader.defaultBitmap(uiParams.mDefaultBitmap);
            loader.useCache();
            loader.addImagePlugin(new FadeDisplayImagePlugin());

            loader.loadImage();
        }

        // Borders are applied before margins, and the bottom divider is shown on every refresh.
        manageBorders(cellAticle, uiParams);
        manageMargins(cellAticle, uiParams);
        cellAticle.showBottomDivider(true);

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WVideoListClassicCell cellAticle = (WVideoListClassicCell) holder.itemView;
        cellAticle.initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // The plain common parameter type is enough here, because refreshCell reads only base
        // fields and never casts to a subtype.
        WidgetCommonBaseUIParameters uiParam = new WidgetCommonBaseUIParameters();
        uiParam.generateWidgetParameters(sectionId, widgetItem.getWidgetId());

        return uiParam;
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }

}
