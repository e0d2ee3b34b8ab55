/*
 * Binds one podcast sound to a minimal banner cell, where a background image sits behind the
 * title, subtitle, play label and optional author avatar. getViewCell creates the
 * WPodcastBannerMinimalCell, initCell styles it once, and refreshCell fills it on each recycler
 * bind. refreshCell casts its parameters to WPodcastBannerMinimalUIParameters, which is the type
 * getUIParameters builds from the section and widget id.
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
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerMinimalCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerMinimalCell.WPodcastBannerMinimalUIParameters;

public class GBWidgetPodcastBannerMinimalIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastBannerMinimalIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // The parent is ignored; each call returns a new, unattached cell.
        return new WPodcastBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder,
            CommonListCellBaseUIParameters params) {
        ((WPodcastBannerMinimalCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
            GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params,
            int index, int cellsCount) {
        // The base class binds first; every view below is then set by this method.
        super.refreshCell(holder, adapter, params, index, cellsCount);

        WPodcastBannerMinimalCell minimalCell = (WPodcastBannerMinimalCell)holder.itemView;
        WPodcastBannerMinimalUIParameters cellParams = (WPodcastBannerMinimalUIParameters)params;

        // The play label is set again on every bind so it follows the current language strings.
        minimalCell.getViewPlayText().setText(Languages.getPlay());

        if(getObjectData().getGbSound().isAvailableForSubscription()){
            // Zero or negative means no configured size, so 25 is used; a size of 30 stays 30.
            int fontSize = cellParams.mUneTitleFont.getSize() > 0 ? cellParams.mUneTitleFont.getSize() : 25;
            minimalCell.getViewTitleText().configureItem(fontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            // Play is hidden only for a subscription sound that is not a full version. Every other
            // case shows it.
            if(!getObjectData().getGbSound().isFullVersion()){
                minimalCell.getViewPlayContainer().setVisibility(View.GONE);
            }
            else minimalCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }
        else{
            minimalCell.getViewTitleText().configureItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            minimalCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        // Each view sets its visibility on both branches because recycled cells keep the state of
        // their last bind.
        if(params.mShowInfos){
            minimalCell.getViewSubtitleText().setVisibility(View.VISIBLE);
            minimalCell.getViewSubtitleText().setText(getStrText());
        }
        else minimalCell.getViewSubtitleText().setVisibility(View.GONE);

        String text = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(),
                WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        // Both the info text and the subtitle above are gated by mShowInfos. The text must also
        // pass Utils.isStringNonNull, otherwise its view is hidden.
        if(Utils.isStringNonNull(text) && params.mShowInfos){
            minimalCell.getViewText().setVisibility(View.VISIBLE);
            minimalCell.getViewText().setText(text);
        }
        else minimalCell.getViewText().setVisibility(View.GONE);

        // The loader always runs, even without a thumbnail URL; params.mDefaultBitmap is set so
        // the background still gets an image.
        GBImageLoader imageLoader = GBImageLoader.Companion.init();
        imageLoader.url(getObjectData().getGbSound().getXLargeThumbnailByDensity());
        imageLoader.displayInto(minimalCell.getViewBackgroundImage());
        imageLoader.defaultBitmap(params.mDefaultBitmap);
        imageLoader.useCache();
        imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        imageLoader.loadImage();

        // When the avatar is enabled, both the avatar URL and the author name are passed to
        // setAvatarUI.
        if(cellParams.mEnableAuthorAvatar) {
            minimalCell.getViewImageAuthor().setVisibility(View.VISIBLE);
            minimalCell.getViewImageAuthor().setAvatarUI(getObjectData().getGbSound().getAuthorAvatarUrl(), getObjectData().getGbSound().getAuthor());
        }
        else minimalCell.getViewImageAuthor().setVisibility(View.GONE);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        WPodcastBannerMinimalUIParameters cellParams = new WPodcastBannerMinimalUIParameters();
        // Banner settings for this section and widget fill the parameters that refreshCell later
        // receives and casts.
        cellParams.generateWidgetBannerParameters(sectionId, getObjectData().getWidgetId());
        return cellParams;
    }
}
