/*
 * Binds one podcast sound to a WPodcastListUneCell in a recycler list. getViewCell creates the
 * cell, and initCell applies the common widget UI parameters. refreshCell fills the title, play
 * control, optional subtitle and extra-large thumbnail, then applies borders, margins and a bottom
 * divider. The subtitle comes from getStrText of the base indicator rather than from the sound.
 * The parameter object built by getUIParameters is the type refreshCell casts to, so the adapter
 * must pass it back.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell;

/**
 * Holds no state of its own; item data comes from getObjectData and getStrText of the base
 * indicator.
 */
public class GBWidgetPodcastListUneIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastListUneIndicator(GBWidgetItem item) {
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
    public WPodcastListUneCell getViewCell(Context c, ViewGroup _parent) {
        // The return type is narrowed to the concrete cell, so callers get it without casting.
        return new WPodcastListUneCell(c);
    }

    /***
     * Initialize the cell UI with the given parameters.
     *
     * @param holder    : GBRecyclerViewHolder
     * @param uiParams  : CommonListCellBaseUIParameters
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        // The cast assumes the holder's view was created by getViewCell.
        WPodcastListUneCell viewCell = ((WPodcastListUneCell) holder.itemView);
        viewCell.initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, final int position, int viewType) {
        super.refreshCell(holder, adapter, uiParams, position, viewType);

        WPodcastListUneCell wPodcastListUneCell = ((WPodcastListUneCell) holder.itemView);
        // The parameters must be the WidgetPodcastListVisualUIParams object that getUIParameters
        // builds, or this throws ClassCastException.
        WPodcastListUneCell.WidgetPodcastListVisualUIParams cellUIParameters = (WPodcastListUneCell.WidgetPodcastListVisualUIParams) uiParams;

        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // Fixed fallback title size, used when no font size is configured.
            int textTitleSween = 22;
            // A configured size of 0 or less falls back, so size 0 gives 22 while a configured 26
            // gives 26.
            int titleSize = cellUIParameters.mUneTitleFont.getSize() > 0 ? cellUIParameters.mUneTitleFont.getSize() : textTitleSween;
            wPodcastListUneCell.getViewTextTitle().configureItem(titleSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            // Subscription content that is not the full version hides play. Every branch sets
            // visibility because recycled cells keep the previous item's state.
            if(!getObjectData().getGbSound().isFullVersion()) {
                wPodcastListUneCell.getViewPlayContainer().setVisibility(View.GONE);
            }
            else {
                wPodcastListUneCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }

        } else {
            // Titles outside subscription keep the cell's default size.
            wPodcastListUneCell.getViewTextTitle().configureItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            wPodcastListUneCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        // The subtitle is shown only when Utils.isStringNonNull accepts the base text; otherwise
        // GONE keeps it from taking any space.
        if (Utils.isStringNonNull(getStrText())) {
            wPodcastListUneCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            wPodcastListUneCell.getViewTextSubtitle().setText(getStrText());
        }
        else {
            wPodcastListUneCell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // The loader is configured before loadImage, which must be called last, once the URL,
        // target, cache and fade plugin are set.
        GBImageLoader imageLoader = GBImageLoader.Companion.init();
        imageLoader.url(getObjectData().getGbSound().getXLargeThumbnailByDensity());
        imageLoader.displayInto(wPodcastListUneCell.getViewImageView());
        imageLoader.useCache();
        imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        imageLoader.loadImage();

        manageBorders(wPodcastListUneCell,uiParams);
        manageMargins(wPodcastListUneCell,uiParams);
        // The divider is enabled on every refresh, so recycled cells always show it.
        wPodcastListUneCell.showBottomDivider(true);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // A new parameter object is built on each call, generated from the section id and this
        // item's widget id.
        WPodcastListUneCell.WidgetPodcastListVisualUIParams podcastListUneCellParameters = new WPodcastListUneCell.WidgetPodcastListVisualUIParams();
        podcastListUneCellParameters.generateWidgetParameters(sectionId,getObjectData().getWidgetId());

        return podcastListUneCellParameters;
    }
}
