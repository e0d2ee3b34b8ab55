/*
 * Binds a GBWidgetArticle into a WArticleBannerMinimalCell, showing or hiding the title, subtitle,
 * body, thumbnail and author avatar on each bind. getUIParameters() creates the cell's own
 * UIParameters subclass and fills it as banner parameters, and initCell() passes it to the cell's
 * initUI(). refreshCell() casts that same object back to read mShowText, mEnableAuthorAvatar and
 * mContentAlignGravity. Each element that can be hidden is set to VISIBLE or GONE on every
 * refresh, so a reused cell takes its layout from the current article alone.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.Gravity;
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
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerMinimalCell;

public class GBWidgetArticleBannerMinimalIndicator extends WidgetBaseIndicator {


    public GBWidgetArticleBannerMinimalIndicator( GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters commonUiParameters, int position, int oldPosition) {
        super.refreshCell(holder, adapter, commonUiParameters, position, oldPosition);

        final WArticleBannerMinimalCell cell = (WArticleBannerMinimalCell) holder.itemView;
        // Works only because getUIParameters() instantiated
        // WArticleBannerMinimalCell.UIParameters; plain base parameters would throw
        // ClassCastException here.
        final WArticleBannerMinimalCell.UIParameters wParams = (WArticleBannerMinimalCell.UIParameters) commonUiParameters;

        GBArticle content = getObjectData().getArticle();

        //Titles
        if (Utils.isStringNonNull(content.getTitle())) {
            cell.mItemTitleView.setVisibility(View.VISIBLE);

            if (content.isAvailableForSubscription()) {
                // Falls back to 26 when the configured size is zero or negative: size 0 gives 26,
                // while size 18 stays 18.
                int titleFontSize = commonUiParameters.mTitleFont.getSize() > 0 ? commonUiParameters.mTitleFont.getSize() : 26;
                cell.mItemTitleView.configureItem(titleFontSize, content.getTitle());
            } else
                cell.mItemTitleView.configureItem(content.getTitle());
        } else {
            cell.mItemTitleView.setVisibility(View.GONE);
        }

        //Subtitle
        String subtitle = content.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The subtitle needs both the mShowInfos flag and a string accepted by isStringNonNull.
        // The text is written only when the view is shown.
        if (commonUiParameters.mShowInfos && Utils.isStringNonNull(subtitle)) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(subtitle);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }
        //Body
        String body = content.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        if (wParams.mShowText && Utils.isStringNonNull(body))
        {
            // The bitwise test accepts any gravity that contains all LEFT bits, so
            // LEFT|CENTER_VERTICAL and START pass. CENTER_HORIZONTAL (0x01 & 0x03 = 0x01) and
            // RIGHT (0x05 & 0x03 = 0x01) fail and use the regular body view.
            if (wParams.mEnableAuthorAvatar && (wParams.mContentAlignGravity & Gravity.LEFT) == Gravity.LEFT)
            {
                // Only one of the two body views is visible at a time, so the text goes into
                // whichever view is shown.
                cell.mBody.setVisibility(View.GONE);
                cell.mBodyNextToAvatar.setVisibility(View.VISIBLE);
                cell.mBodyNextToAvatar.setText(body);
            }
            else
            {
                cell.mBody.setVisibility(View.VISIBLE);
                cell.mBody.setText(body);
                cell.mBodyNextToAvatar.setVisibility(View.GONE);
            }

        } else {
            cell.mBody.setVisibility(View.GONE);
            cell.mBodyNextToAvatar.setVisibility(View.GONE);
        }

        //Thumb
        if(commonUiParameters.mShowThumb){
            cell.mImage.setVisibility(View.VISIBLE);
            GBImageLoader loader = GBImageLoader.Companion.init();
            // Uses the extra-large thumbnail, where the classic banner uses the medium one.
            loader.url(content.getXLargeThumbnailByDensity());
            loader.displayInto(cell.mImage);
            loader.defaultBitmap(commonUiParameters.mDefaultBitmap);
            loader.useCache();
            loader.addImagePlugin(new FadeDisplayImagePlugin());
            loader.loadImage();
        } else {
            cell.mImage.setVisibility(View.GONE);
        }

        // The avatar view gets both the avatar URL and the author name from the article, and it is
        // hidden when the flag is off.
        if (wParams.mEnableAuthorAvatar) {
            cell.mAuthorAvatarView.setVisibility(View.VISIBLE);
            cell.mAuthorAvatarView.setAvatarUI(content.getAuthorAvatarUrl(), content.getAuthor());
        } else {
            cell.mAuthorAvatarView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        WArticleBannerMinimalCell cell = (WArticleBannerMinimalCell) holder.itemView;
        cell.initUI((WArticleBannerMinimalCell.UIParameters)uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        WidgetCommonBaseUIParameters commonUiParameters = new WArticleBannerMinimalCell.UIParameters();
        commonUiParameters.generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
        return commonUiParameters;
    }

    @Override
    public GBWidgetArticle getObjectData(){
        return (GBWidgetArticle) super.getObjectData();
    }
}
