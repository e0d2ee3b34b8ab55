/*
 * Binds one article to a minimal list cell, in either a picture variant or a colour variant chosen
 * by the MinimalMode given at construction. getViewCell builds the cell with that mode, and
 * getUIParameters builds section-specific parameters that initCell hands to the view. On each
 * bind, refreshCell fills the title, subtitle and author, then either loads the thumbnail or
 * applies a colour scheme picked by position. It then registers line-limit rules for the visible
 * text views and builds the limiter. The mode field is read both when the cell is built and when
 * it is bound, so the layout and the binding agree.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell;
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell.ArticleListMinimalCellUIParams;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListMinimalIndicator extends GBRecyclerViewIndicator<ArticleListMinimalCell, GBArticle, ArticleListMinimalCell.ArticleListMinimalCellUIParams> {
    /**
     * Set once in the constructor; getViewCell and refreshCell both read it, so they must see the
     * same value.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public ArticleListMinimalIndicator(GBArticle object, CommonConstants.MinimalMode minimalMode) {
        super(object);
        mMinimalMode = minimalMode;
    }

    @Override
    public ArticleListMinimalCell getViewCell(Context context, ViewGroup parent) {
        // The cell is built with the same mode that refreshCell later tests, so a PICTURE cell
        // gets a thumbnail and a COLOR cell gets the colour scheme.
        return new ArticleListMinimalCell(context, mMinimalMode);
    }

    @Override
    public ArticleListMinimalCellUIParams getUIParameters(String paramSectionId) {
        ArticleListMinimalCellUIParams params = new ArticleListMinimalCellUIParams();
        // Parameters come from the section id; refreshCell reads the show flags, fonts, colours
        // and mSectionId from the object returned here.
        params.generateParameters(paramSectionId);
        return params;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListMinimalCell> holder, ArticleListMinimalCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListMinimalCell> holder, GBBaseRecyclerAdapter adapter, ArticleListMinimalCellUIParams uiParams, int position, int columnIndex) {

        ArticleListMinimalCell item = holder.getView();
        GBArticle articleData = getObjectData();
        /**
         * Title bloc
         */

        if (Utils.isStringNonNull(articleData.getTitle())) {
            // Uppercasing changes only the displayed string; the article's own title is left as it
            // is.
            String title = (uiParams.mShowUppercase) ? articleData.getTitle().toUpperCase() : articleData.getTitle();

            item.getItemTitleView().setVisibility(View.VISIBLE);

            // For articles available by subscription, configureItem also receives the title font
            // size from uiParams; other articles pass the title alone.
            if (articleData.isAvailableForSubscription())
                item.getItemTitleView().configureItem(uiParams.mTitleFont.getSize(), title);
            else
                item.getItemTitleView().configureItem(title);

        } else {
            // When the title check fails, the title view is hidden so it does not keep text from
            // an earlier bind.
            item.getItemTitleView().setVisibility(View.GONE);
        }

        /**
         * Sub-title bloc
         *
         */

        if (uiParams.mShowInfos) {
            // The subtitle text is formatted by the article for this section's id, so the same
            // article can read differently per section.
            item.mSubtitle.setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            item.mSubtitle.setVisibility(View.VISIBLE);
        } else {
            item.mSubtitle.setVisibility(View.GONE);
        }

        /**
         * Author bloc
         */
        if (uiParams.mShowAuthor) {
            // Author text and avatar are set only when the author is shown; when it is not, the
            // author container is set GONE further down rather than here.
            item.mAuthor.setText(articleData.getAuthor());

            item.mAuthorAvatarView.setVisibility(View.VISIBLE);
            item.mAuthorAvatarView.setAvatarUI(articleData.getAuthorAvatarUrl(), articleData.getAuthor());
        }

        /**
         * Picture bloc
         */

        if (uiParams.mShowThumb && mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            // The thumbnail is loaded only in PICTURE mode with mShowThumb set; mDefaultBitmap is
            // passed as the fallback image. In PICTURE mode with mShowThumb off, neither this
            // branch nor the colour branch runs.
            item.getIconView().setVisibility(View.VISIBLE);

            DataManager.instance().
                    loadItemImage(
                            getObjectData().getXLargeThumbnailByDensity(),
                            item.getIconView(),
                            uiParams.mDefaultBitmap);

        } else if (mMinimalMode == CommonConstants.MinimalMode.COLOR) {
            // The colour entry cycles by position: with 3 entries, positions 4, 5 and 6 use
            // indexes 1, 2 and 0. mMinimalParams must be non-empty, or the modulo throws
            // ArithmeticException.
            item.setBackgroundColor(uiParams.mMinimalParams[position % uiParams.mMinimalParams.length].mBackgroundColor);
            item.getTitleView().setTextColor(uiParams.mMinimalParams[position % uiParams.mMinimalParams.length].mTitleColor);
            item.mSubtitle.setTextColor(uiParams.mMinimalParams[position % uiParams.mMinimalParams.length].mSubtitleColor);
        }

        // The limiter gathers per-view rules inside the observed cell; rules are added only for
        // text views that this bind leaves visible.
        TextLinesLimiterHandler.TextLinesLimiterBuilder linesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();

        linesLimiterBuilder.setObservedView(item);
        linesLimiterBuilder.addRule(item.getTitleView(), 0, 3);
        // The overall line budget here is 6, against 4 in the slideshow and grid indicators.
        linesLimiterBuilder.setMaxLines(6);

        if (uiParams.mShowInfos) {
            // Subtitle visibility is set again through getSubtitleView, and its rule is added only
            // in the shown case.
            item.getSubtitleView().setVisibility(View.VISIBLE);
            linesLimiterBuilder.addRule(item.getSubtitleView(), 1, 1);
        } else {
            item.getSubtitleView().setVisibility(View.GONE);
        }

        if (uiParams.mShowAuthor) {
            item.getAuthorContainer().setVisibility(View.VISIBLE);
            // The author rule exists only when the author container is visible.
            linesLimiterBuilder.addRule(item.getAuthorView(), 2, 2);
        } else {
            item.getAuthorContainer().setVisibility(View.GONE);
        }

        // build runs after every conditional addRule, so it sees the final set of rules for this
        // bind.
        linesLimiterBuilder.build();

    }
}
