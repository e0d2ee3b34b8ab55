/*
 * Binds a GBWidgetArticle into a WArticleBannerPolaroidCell. getUIParameters() creates the cell's
 * own UIParameters subclass, initCell() hands it to initUI(), and refreshCell() casts it back to
 * read mShowText and mEnableAuthorAvatar. Unlike the classic and minimal banner indicators, image
 * visibility here depends on whether a thumbnail URL exists rather than on mShowThumb. No default
 * bitmap is set on the loader.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerPolaroidCell;

public class GBWidgetArticleBannerPolaroidIndicator extends WidgetBaseIndicator {


    public GBWidgetArticleBannerPolaroidIndicator( GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters commonUiParameters, int position, int oldPosition) {
        super.refreshCell(holder, adapter, commonUiParameters, position, oldPosition);

        final WArticleBannerPolaroidCell cell = (WArticleBannerPolaroidCell) holder.itemView;
        // This cast holds only because getUIParameters() built the Polaroid UIParameters type.
        final WArticleBannerPolaroidCell.UIParameters wParams = (WArticleBannerPolaroidCell.UIParameters) commonUiParameters;

        GBArticle content = getObjectData().getArticle();

        //Titles
        if (content.isAvailableForSubscription()) {
            // A configured size of 0 or below falls back to 26: 0 gives 26, while 22 stays 22. The
            // title itself is configured without an emptiness check.
            int titleFontSize = commonUiParameters.mTitleFont.getSize() > 0 ? commonUiParameters.mTitleFont.getSize() : 26;
            cell.mItemTitleView.configureItem(titleFontSize, content.getTitle());
        } else
            cell.mItemTitleView.configureItem(content.getTitle());

        //Subtitle
        if (commonUiParameters.mShowInfos)
            cell.mSubtitle.setText(content.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId())));

        //Body
        if (wParams.mShowText)
            cell.mBody.setText(content.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId())));

        //Thumb
        if (Utils.isStringNonNull(content.getXLargeThumbnailByDensity())) {
            // The same URL accepted by isStringNonNull is then loaded. Without a URL, the image
            // view is removed from layout with GONE.
            cell.mImage.setVisibility(View.VISIBLE);
            GBImageLoader loader = GBImageLoader.Companion.init();
            loader.url(content.getXLargeThumbnailByDensity());
            loader.displayInto(cell.mImage);
            loader.useCache();
            loader.addImagePlugin(new FadeDisplayImagePlugin());
            loader.loadImage();
        } else {
            cell.mImage.setVisibility(View.GONE);
        }

        // The avatar receives the author avatar URL and the author name, and it is hidden with
        // GONE when the flag is off.
        if (wParams.mEnableAuthorAvatar)
        {
            cell.mAuthorAvatar.setVisibility(View.VISIBLE);
            cell.mAuthorAvatar.setAvatarUI(content.getAuthorAvatarUrl(), content.getAuthor());
        }
        else
            cell.mAuthorAvatar.setVisibility(View.GONE);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        WArticleBannerPolaroidCell cell = (WArticleBannerPolaroidCell) holder.itemView;
        cell.initUI((WArticleBannerPolaroidCell.UIParameters)uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // Must be the Polaroid UIParameters type, because both initCell() and refreshCell() cast
        // to it.
        WidgetCommonBaseUIParameters commonUiParameters = new WArticleBannerPolaroidCell.UIParameters();
        commonUiParameters.generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
        return commonUiParameters;
    }

    @Override
    public GBWidgetArticle getObjectData(){
        return (GBWidgetArticle) super.getObjectData();
    }
}
