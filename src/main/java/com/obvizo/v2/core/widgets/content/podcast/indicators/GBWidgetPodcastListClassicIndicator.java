/*
 * Binds one podcast sound to a classic list cell for a recycler adapter, using the same create,
 * init and refresh order as the other podcast list indicators. refreshCell sets the title, with a
 * size rule for subscription content, and toggles the play control. It then loads a medium
 * thumbnail with a default bitmap and applies borders, margins and a bottom divider.
 * getUIParameters produces the parameter type that initCell and refreshCell cast to, so both must
 * receive it.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

/**
 * Holds no state of its own; all item data comes from getObjectData of the base indicator.
 */
public class GBWidgetPodcastListClassicIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastListClassicIndicator(GBWidgetItem item) {
        super(item);
    }

    /***
     * Return new view for item.
     *
     * @param c : Context
     * @param _parent : ViewGroup
     * @return the initialized view object
     */
    @Override
    public View getViewCell(Context c, ViewGroup _parent) {
        return new WPodcastListClassicCell(c);
    }

    /***
     * Initialize the cell UI with the given parameters.
     *
     * @param holder    : GBRecyclerViewHolder
     * @param uiParams  : CommonListCellBaseUIParameters
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        ((WPodcastListClassicCell) holder.itemView).initUI((WPodcastListClassicCell.WPodcastListClassicCellUIParameters) uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, final int position, int viewType) {
        // The base refresh runs first, so the settings below override anything it set on the same
        // views.
        super.refreshCell(holder, adapter, uiParams, position, viewType);

        WPodcastListClassicCell podcastListClassicCell = ((WPodcastListClassicCell) holder.itemView);
        // This cast throws ClassCastException unless uiParams came from getUIParameters.
        WPodcastListClassicCell.WPodcastListClassicCellUIParameters cellUIParameters = (WPodcastListClassicCell.WPodcastListClassicCellUIParameters) uiParams;

        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // Fixed fallback title size, used when no font size is configured.
            int textTitleSween = 22;
            // A configured size of 0 or less falls back, so size 0 gives 22 while a configured 16
            // gives 16.
            int titleSize = cellUIParameters.mTitleFont.getSize() > 0 ? cellUIParameters.mTitleFont.getSize() : textTitleSween;
            podcastListClassicCell.getViewTextTitle().configureItem(titleSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            // Play is hidden only for subscription content that is not the full version. Every
            // branch sets visibility because recycled cells keep their old state.
            if(!getObjectData().getGbSound().isFullVersion()) {
                podcastListClassicCell.getViewPlayContainer().setVisibility(View.GONE);
            }
            else {
                podcastListClassicCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }

        } else {
            // Titles outside subscription keep the cell's default size.
            podcastListClassicCell.getViewTextTitle().configureItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            podcastListClassicCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        GBImageLoader imageLoader = GBImageLoader.Companion.init();
        imageLoader.url(getObjectData().getGbSound().getMediumThumbnailByDensity());
        imageLoader.displayInto(podcastListClassicCell.getViewImageThumb());
        // This is the only podcast indicator in this package section that passes a default bitmap,
        // taken from the shared parameters, to the loader.
        imageLoader.defaultBitmap(uiParams.mDefaultBitmap);
        imageLoader.useCache();
        imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        // loadImage is the last call, after the URL, target view, default bitmap, cache and fade
        // plugin are set.
        imageLoader.loadImage();

        manageBorders(podcastListClassicCell, uiParams);
        manageMargins(podcastListClassicCell, uiParams);
        // The divider is switched on at every refresh, so a recycled cell always shows it.
        podcastListClassicCell.showBottomDivider(true);
    }

    @Override
    public WPodcastListClassicCell.WPodcastListClassicCellUIParameters getUIParameters(String sectionId) {
        // A new parameter object is built on each call, generated from the section id and this
        // item's widget id.
        WPodcastListClassicCell.WPodcastListClassicCellUIParameters podcastListClassicCellUIParameters = new WPodcastListClassicCell.WPodcastListClassicCellUIParameters();
        podcastListClassicCellUIParameters.generateWidgetParameters(sectionId,getObjectData().getWidgetId());

        return podcastListClassicCellUIParameters;
    }
}
