/*
 * Binds one podcast sound to a visual banner cell that shows a title, an optional subtitle and a
 * thumbnail, then sizes and pads the cell from the widget's border flags. getViewCell creates the
 * WPodcastBannerVisualCell and initCell styles it once. refreshCell then runs on each bind with
 * plain WidgetCommonBaseUIParameters, the type getUIParameters builds from the banner settings of
 * the section and widget.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell;

public class GBWidgetPodcastBannerVisualIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastBannerVisualIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public WPodcastBannerVisualCell getViewCell(Context context, ViewGroup parent) {
        return new WPodcastBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder,
            CommonListCellBaseUIParameters params) {
        ((WPodcastBannerVisualCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
            GBBaseRecyclerAdapter adapter,
            CommonListCellBaseUIParameters params, int index, int cellsCount) {
        // The base binding runs first, and the views of this cell are then set below.
        super.refreshCell(holder, adapter, params, index, cellsCount);

        WPodcastBannerVisualCell cell = (WPodcastBannerVisualCell)holder.itemView;
        WidgetCommonBaseUIParameters cellParams = (WidgetCommonBaseUIParameters)params;

        if(getObjectData().getGbSound().isAvailableForSubscription()){
            // A non-positive title size means unset and becomes 18; for example, 0 gives 18 and 22
            // stays 22. The extra true flag is passed to configureItem on both branches.
            int fontSize = cellParams.mTitleFont.getSize() > 0 ? cellParams.mTitleFont.getSize() : 18;
            cell.getViewTextTitle().configureItem(fontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString(), true);
            // Play is hidden only for a subscription sound that is not a full version.
            if(!getObjectData().getGbSound().isFullVersion()){
                cell.getViewPlayContainer().setVisibility(View.GONE);
            }
            else cell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }
        else{
            cell.getViewTextTitle().configureItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString(), true);
            cell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        // The subtitle sets its visibility both ways so that a recycled cell never keeps a stale
        // state.
        if(params.mShowInfos){
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(getStrText());
        }
        else cell.getViewTextSubtitle().setVisibility(View.GONE);

        // The thumbnail always loads, even if the URL is missing, with cellParams.mDefaultBitmap
        // as the fallback image.
        GBImageLoader imageLoader = GBImageLoader.Companion.init();
        imageLoader.url(getObjectData().getGbSound().getXLargeThumbnailByDensity());
        imageLoader.displayInto(cell.getViewImageThumbnail());
        imageLoader.defaultBitmap(cellParams.mDefaultBitmap);
        imageLoader.useCache();
        imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        imageLoader.loadImage();

        // These three pixel sizes feed the padding chosen below.
        int marginRight = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        int firstItemMarginLeft = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int marginTopBottom = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // With both borders shown, the cell stretches: its content takes MATCH_PARENT and the
        // widget content takes the full screen width in pixels. The right padding then matches the
        // left padding. Otherwise the right padding is marginRight, and the left padding depends
        // on showBorderTop. For example, with left 16, right 8 and vertical 10, both borders give
        // (16,10,16,10), top only gives (16,10,8,10), and neither gives (0,10,8,10).
        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()){
            int widgetScreenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;
            // The cast assumes the content sits in a FrameLayout; a different parent layout would
            // throw here.
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams)cell.getContent().getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(containerParams);
            cell.invalidate();

            FrameLayout.LayoutParams widgetContainerParams = (FrameLayout.LayoutParams)cell.getWidgetContent().getLayoutParams();
            widgetContainerParams.width = widgetScreenWidth;
            cell.getWidgetContent().setLayoutParams(widgetContainerParams);
            cell.invalidate();

            cell.setWidgetPadding(widgetItem.showBorderTop() ? firstItemMarginLeft : 0, marginTopBottom, firstItemMarginLeft, marginTopBottom);
        }
        else
            cell.setWidgetPadding(widgetItem.showBorderTop() ? firstItemMarginLeft : 0, marginTopBottom, marginRight, marginTopBottom);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        WidgetCommonBaseUIParameters cellParams = new WidgetCommonBaseUIParameters();
        cellParams.generateWidgetBannerParameters(sectionId, getObjectData().getWidgetId());
        return cellParams;
    }

}
