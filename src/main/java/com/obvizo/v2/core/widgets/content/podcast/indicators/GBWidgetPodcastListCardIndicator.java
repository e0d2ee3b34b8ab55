/*
 * Binds one podcast sound to a card-style list cell inside a recycler adapter. getViewCell creates
 * the cell, and initCell applies the widget UI parameters and the card view type once. refreshCell
 * then fills the title, play control, subtitle, info text and thumbnail on each bind, and finally
 * applies margins and borders. initCell and refreshCell cast their parameters to the object that
 * getUIParameters builds, so the adapter must pass that type. All sound data is read through
 * getObjectData of the base indicator.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListCardCell;

public class GBWidgetPodcastListCardIndicator extends GBWidgetPodcastBaseIndicator {

    /**
     * Card layout variant, fixed at construction and pushed to every cell in initCell, so all
     * cells from this indicator share it.
     */
    private WPodcastListCardCell.CardViewType cardViewType;

    public GBWidgetPodcastListCardIndicator(GBWidgetItem item, WPodcastListCardCell.CardViewType type) {
        super(item);
        cardViewType = type;
    }

    @Override
    public View getViewCell(Context c, ViewGroup _parent) {
        return new WPodcastListCardCell(c);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        // Both casts assume the holder's view was made by getViewCell and the parameters by
        // getUIParameters; any other type throws ClassCastException.
        WPodcastListCardCell podcastListCardCell = (WPodcastListCardCell) holder.itemView;
        podcastListCardCell.initUI((WidgetCommonBaseUIParameters) uiParams);
        podcastListCardCell.setCurrentCardViewType(cardViewType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, final int position, int viewType) {
        super.refreshCell(holder, adapter, uiParams, position, viewType);

        WPodcastListCardCell podcastListCardCell = (WPodcastListCardCell) holder.itemView;
        WPodcastListCardCell.WidgetPodcastListCardUIParams cellUIParameters = (WPodcastListCardCell.WidgetPodcastListCardUIParams) uiParams;

        // Fallback title size; it is only computed in the subscription branch below.
        int textTitleSween=0;

        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // The dimension resource is read in pixels and converted to dp, so it matches the unit
            // of the configured font size it stands in for.
            textTitleSween = (int) UiUtils.convertPixelsToDp(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
            // A configured font size of 0 or less counts as unset. For example, size 0 with a
            // resource that converts to 18 gives a title size of 18, while a configured 20 is used
            // as is.
            int titleSize = cellUIParameters.mUneTitleFont.getSize() > 0 ? cellUIParameters.mUneTitleFont.getSize() : textTitleSween;
            podcastListCardCell.getViewTextTitle().configureItem(titleSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            // Subscription content that is not the full version gets no play control, and GONE
            // also frees its layout space.
            if(!getObjectData().getGbSound().isFullVersion()) {
                podcastListCardCell.getViewPlayContainer().setVisibility(View.GONE);
            }
            else {
                podcastListCardCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }

        } else {
            // Titles outside subscription keep the cell's default size and always show play. Both
            // branches set visibility because recycled cells keep the previous item's state.
            podcastListCardCell.getViewTextTitle().configureItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            podcastListCardCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        // The subtitle is formatted even when it will be hidden; the section id and the info
        // content type select its content.
        String subtitle = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(), cellUIParameters.mInfosContentType);
        if (cellUIParameters.mShowText) {
            podcastListCardCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            podcastListCardCell.getViewTextSubtitle().setText(subtitle);
        } else {
            // INVISIBLE keeps the subtitle's space, so the card's height stays stable; the infos
            // view below uses GONE instead.
            podcastListCardCell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        // A null text template becomes an empty string before tag substitution.
        String infos = getObjectData().getGbSound().replaceTagsInString(cellUIParameters.mTextContentType == null? "" : cellUIParameters.mTextContentType);

        if (cellUIParameters.mShowText) {
            podcastListCardCell.getViewTextInfos().setVisibility(View.VISIBLE);
            podcastListCardCell.getViewTextInfos().setText(infos);
        } else {
            podcastListCardCell.getViewTextInfos().setVisibility(View.GONE);
        }

        // The loader is configured step by step, and loadImage comes last, after the URL, target
        // view, cache and fade plugin are set.
        GBImageLoader imageLoader = GBImageLoader.Companion.init();
        imageLoader.url(getObjectData().getGbSound().getXLargeThumbnailByDensity());
        imageLoader.displayInto(podcastListCardCell.getViewImageThumbnail());
        imageLoader.useCache();
        imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        imageLoader.loadImage();

        // Unlike the classic and Une indicators, margins here are applied with the extra arguments
        // 0, 1 and true.
        manageMargins(podcastListCardCell, uiParams, 0, 1, true);
        manageBorders(podcastListCardCell, uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // A new parameter object is built on every call, generated from the section id and this
        // item's widget id.
        WPodcastListCardCell.WidgetPodcastListCardUIParams widgetPodcastListCardUIParams = new WPodcastListCardCell.WidgetPodcastListCardUIParams();
        widgetPodcastListCardUIParams.generateWidgetParameters(sectionId, getObjectData().getWidgetId());

        return widgetPodcastListCardUIParams;
    }
}
