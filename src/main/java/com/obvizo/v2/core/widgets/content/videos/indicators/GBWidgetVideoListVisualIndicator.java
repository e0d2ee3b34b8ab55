/*
 * Binds one video widget item into a visual list cell: title, subtitle, duration and an
 * extra-large thumbnail, followed by borders, margins and a bottom divider. getViewCell creates
 * the cell, initCell applies the UI parameters once, and refreshCell rebinds the content on each
 * call. The subtitle format is read from the per-widget info content type setting. getUIParameters
 * builds WidgetUneUIParameters, but refreshCell uses only the base parameter fields.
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
import com.obvizo.v2.core.widgets.WidgetUneUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListVisualCell;

public class GBWidgetVideoListVisualIndicator extends WidgetBaseIndicator{

    public GBWidgetVideoListVisualIndicator(GBWidgetItem obj) {
        super(obj);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int column) {
        super.refreshCell(holder, adapter, uiParams, position, column);
        // Requires the item view to be the WVideoListVisualCell made by getViewCell.
        WVideoListVisualCell cellVideoVisual = (WVideoListVisualCell) holder.itemView;

        // Despite its name, this variable holds the GBVideo of the bound widget item.
        GBVideo articlePodcast = getObjectData().getVideo();

        // For subscription videos the title gets the configured size when it is positive, else 25;
        // for example, a size of -1 becomes 25.
        if (articlePodcast.isAvailableForSubscription()) {
            // Use the configured title size, or a default one
            int titleSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 25;
            cellVideoVisual.mItemTitleView.configureItem(titleSize, articlePodcast.getTitle());
        } else {
            // Normal behaviour
            cellVideoVisual.mItemTitleView.configureItem(articlePodcast.getTitle());
        }

        String subtitle = articlePodcast.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        // The subtitle is shown only when infos are enabled and the formatted string passes
        // Utils.isStringNonNull; otherwise it is removed with GONE.
        if (uiParams.mShowInfos && Utils.isStringNonNull(subtitle)) {
            cellVideoVisual.mSubtitle.setVisibility(View.VISIBLE);
            cellVideoVisual.mSubtitle.setText(subtitle);
        } else {
            cellVideoVisual.mSubtitle.setVisibility(View.GONE);
        }

        // The duration requires a positive length and a non-null duration string, per
        // Utils.isStringNonNull.
        if (articlePodcast.getLength() > 0 && Utils.isStringNonNull(articlePodcast.getDuration())) {
            cellVideoVisual.mDuration.setVisibility(View.VISIBLE);
            cellVideoVisual.mDuration.setText(articlePodcast.getDuration());
        } else {
            // INVISIBLE keeps the duration's space in the layout, so the cell's layout does not
            // shift for videos without a duration.
            cellVideoVisual.mDuration.setVisibility(View.INVISIBLE);
        }

        // The extra-large thumbnail is loaded on every refresh, with no mShowThumb check and no
        // default bitmap.
        GBImageLoader loader = GBImageLoader.Companion.init();
        loader.url(articlePodcast.getXLargeThumbnailByDensity());
        loader.displayInto(cellVideoVisual.mImage);
        loader.useCache();
        loader.addImagePlugin(new FadeDisplayImagePlugin());

        loader.loadImage();
        
        // Borders come first, then margins; the bottom divider is shown on every refresh.
        manageBorders(cellVideoVisual, uiParams);
        manageMargins(cellVideoVisual, uiParams);

        cellVideoVisual.showBottomDivider(true);

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoListVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WVideoListVisualCell cellVideoVisual = (WVideoListVisualCell) holder.itemView;
        cellVideoVisual.initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // WidgetUneUIParameters is returned under the base type, and refreshCell never casts to
        // it.
        WidgetUneUIParameters uiParam = new WidgetUneUIParameters();
        uiParam.generateWidgetParameters(sectionId, widgetItem.getWidgetId());
        
        return uiParam;
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }
}
