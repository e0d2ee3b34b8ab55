/*
 * Binds one podcast sound to a polaroid-style banner cell in a recycler list. The adapter gets a
 * new WPodcastBannerPolaroidCell from getViewCell, styles it once through initCell, and then fills
 * it on each bind through refreshCell. refreshCell reads the sound from getObjectData and its
 * flags from the parameters built by getUIParameters. It casts those parameters to
 * WPodcastBannerPolaroidUIParameters, so they must be the type that getUIParameters returns.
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
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerPolaroidCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters;

public class GBWIdgetPodcastBannerPolaroidIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWIdgetPodcastBannerPolaroidIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // Each call builds a fresh cell, and the parent argument is not used, so the cell is not
        // attached to it here.
        return new WPodcastBannerPolaroidCell(context);
    }

    /**
     * Runs once per new holder, before any refreshCell call. The cast assumes the holder's view
     * came from getViewCell and the params extend WidgetCommonBaseUIParameters; any other type
     * throws ClassCastException.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder,
            CommonListCellBaseUIParameters params) {
        ((WPodcastBannerPolaroidCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
            GBBaseRecyclerAdapter adapter,
            CommonListCellBaseUIParameters params, int index, int cellsCount) {
        // The base indicator binds first, and the steps below then set every view of this cell
        // explicitly.
        super.refreshCell(holder, adapter, params, index, cellsCount);
        
        WPodcastBannerPolaroidCell cell = (WPodcastBannerPolaroidCell)holder.itemView;
        WPodcastBannerPolaroidUIParameters cellParams = (WPodcastBannerPolaroidUIParameters)params;

        // Subscription sounds get an explicit title size and hide the play control unless
        // isFullVersion is true. Other sounds keep the cell's default title size and always show
        // play.
        if(getObjectData().getGbSound().isAvailableForSubscription()){
            // A configured size of zero or less counts as unset and falls back to 28; for example,
            // 0 gives 28 and 32 stays 32.
            int fontSize = cellParams.mUneTitleFont.getSize() > 0 ? cellParams.mUneTitleFont.getSize() : 28;
            cell.getViewTitleText().configureItem(fontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            if(!getObjectData().getGbSound().isFullVersion()){
                cell.getViewPlayContainer().setVisibility(View.GONE);
            }
            else cell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }
        else{
            cell.getViewTitleText().configureItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            cell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        // Every view sets its visibility both ways because a recycled cell keeps whatever its
        // previous bind left.
        if(params.mShowInfos){
            cell.getViewSubtitleText().setVisibility(View.VISIBLE);
            cell.getViewSubtitleText().setText(getStrText());
        }
        else cell.getViewSubtitleText().setVisibility(View.GONE);

        // The info text depends on the parent section id and on the text content type set for this
        // widget. It is shown only when Utils.isStringNonNull accepts it and mShowText is on.
        String text = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(),
                WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        if(Utils.isStringNonNull(text) && cellParams.mShowText){
            cell.getViewInfosText().setVisibility(View.VISIBLE);
            cell.getViewInfosText().setText(text);
        }
        else cell.getViewInfosText().setVisibility(View.GONE);

        // The image load starts only when a URL exists. Without one, the thumbnail is hidden
        // rather than given a default bitmap.
        if(Utils.isStringNonNull(getObjectData().getGbSound().getXLargeThumbnailByDensity())){
            cell.getViewThumbnailImage().setVisibility(View.VISIBLE);
            GBImageLoader imageLoader = GBImageLoader.Companion.init();
            imageLoader.url(getObjectData().getGbSound().getXLargeThumbnailByDensity());
            imageLoader.displayInto(cell.getViewThumbnailImage());
            imageLoader.useCache();
            imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoader.loadImage();
        }
        else cell.getViewThumbnailImage().setVisibility(View.GONE);

        // setAvatarUI gets both the avatar URL and the author name.
        if(cellParams.mEnableAuthorAvatar){
            cell.getViewImageAuthor().setVisibility(View.VISIBLE);
            cell.getViewImageAuthor().setAvatarUI(getObjectData().getGbSound().getAuthorAvatarUrl(), getObjectData().getGbSound().getAuthor());
        }
        else cell.getViewImageAuthor().setVisibility(View.GONE);
    }

    @Override
    public WPodcastBannerPolaroidUIParameters getUIParameters(String sectionId) {
        WPodcastBannerPolaroidUIParameters cellParams = new WPodcastBannerPolaroidUIParameters();
        // The values come from the banner settings of this section and widget. refreshCell casts
        // the result back to this same type.
        cellParams.generateWidgetBannerParameters(sectionId, getObjectData().getWidgetId());
        return cellParams;
    }
}
