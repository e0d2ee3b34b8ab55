/*
 * Binds one video widget item into a list card cell. getViewCell creates the cell, and initCell
 * applies the UI parameters and then the card view type given to the constructor. refreshCell
 * fills the title, subtitle, top text and thumbnail, and then applies margins and borders. The
 * subtitle and top text are formatted from per-widget settings looked up by widget id, not from
 * the UI parameters. refreshCell casts its parameters to the card cell's own UIParameters, which
 * getUIParameters builds.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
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
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListCardCell;

public class GBWidgetVideoListCardIndicator extends WidgetBaseIndicator {

    /**
     * Fixed at construction and passed to the cell only in initCell, not on refresh.
     */
    private WVideoListCardCell.CardViewType cardViewType;

    public GBWidgetVideoListCardIndicator(GBWidgetItem obj, WVideoListCardCell.CardViewType cardViewType) {
        super(obj);
        this.cardViewType = cardViewType;
    }


    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WVideoListCardCell cellVideosCard = (WVideoListCardCell) holder.itemView;
        cellVideosCard.initUI((WidgetCommonBaseUIParameters) uiParams);
        // Applied after initUI, so the card type is set on a cell that already has its UI
        // parameters.
        cellVideosCard.setCurrentCardViewType(cardViewType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int column) {
        super.refreshCell(holder, adapter, uiParams, position, column);
        WVideoListCardCell cellVideosCard = (WVideoListCardCell) holder.itemView;
        // Requires the parameter object built by getUIParameters; any other type throws
        // ClassCastException.
        WVideoListCardCell.UIParameters uneUiParams = (WVideoListCardCell.UIParameters) uiParams;

        String videoTitle = getObjectData().getVideo().getTitle();

        // For subscription videos the size is mUneTitleFont's size when positive; otherwise the
        // card title dimension is converted with UiUtils.convertPixelsToDp and truncated to an
        // int.
        if (getObjectData().getVideo().isAvailableForSubscription()) {
            // Fetch actual text size
            int actualTextSize = (int)UiUtils.convertPixelsToDp(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
            int titleSize = uneUiParams.mUneTitleFont.getSize() > 0 ? uneUiParams.mUneTitleFont.getSize() :  actualTextSize  ;
            cellVideosCard.getItemTitleView().configureItem (titleSize, videoTitle);
        } else {
            // Normal behaviour
            cellVideosCard.getItemTitleView().configureItem(videoTitle);
        }

        // The subtitle is formatted even when infos are hidden; its content type comes from
        // WidgetsSettings for this widget id.
        String subtitle = getObjectData().getVideo()
                .formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        if (uiParams.mShowInfos) {

            cellVideosCard.getViewTextSubtitle().setVisibility(View.VISIBLE);

            cellVideosCard.getViewTextSubtitle().setText(subtitle);
        } else {
            // INVISIBLE keeps the subtitle's space in the layout, unlike the top text below, which
            // is removed with GONE.
            cellVideosCard.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        // The top text's content type is also read from WidgetsSettings by widget id, and it is
        // shown only when mShowText is set.
        String topText = getObjectData().getVideo()
                .formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));

        if (uneUiParams.mShowText) {
            cellVideosCard.getViewTextInfos().setVisibility(View.VISIBLE);

            cellVideosCard.getViewTextInfos().setText(topText);

        } else {
            cellVideosCard.getViewTextInfos().setVisibility(View.GONE);
        }

        // The extra-large thumbnail is loaded on every refresh, with no mShowThumb check and no
        // default bitmap.
        GBImageLoader loader = GBImageLoader.Companion.init();
        loader.url(getObjectData().getVideo().getXLargeThumbnailByDensity());
        loader.displayInto(cellVideosCard.getViewImageThumbnail());
        loader.useCache();
        loader.addImagePlugin(new FadeDisplayImagePlugin());

        loader.loadImage();

        // Margins always get column 0 and the arguments 1 and true, whatever column the adapter
        // passed in.
        manageMargins(cellVideosCard, uiParams, 0, 1, true);
        manageBorders(cellVideosCard, uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // Returns the card cell's own UIParameters type under the base type; refreshCell depends
        // on this subtype.
        WVideoListCardCell.UIParameters uiParam = new WVideoListCardCell.UIParameters();

        uiParam.generateWidgetParameters(sectionId, widgetItem.getWidgetId());

        return uiParam;
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }
}
