/*
 * Binds one GBArticle to an ArticleListCheckboardRightImage view, following the same steps as the
 * left-image checkerboard indicator. getUIParameters parses a JSON string into
 * ArticleListCheckerboardRightImageUIParameters, and getViewCell builds the view. initCell applies
 * those parameters once, and refreshCell fills the title, the subtitle and the large thumbnail.
 * refreshCell also sets up a text-line limiter and turns borders and the divider off. The article
 * lives in the base class and is read through getObjectData.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardRightImage;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * The parameter type is the view's nested ArticleListCheckerboardRightImageUIParameters class, so
 * initCell, refreshCell and getUIParameters all exchange that exact type.
 */
public class ArticleListCheckerboardRightImageIndicator extends GBRecyclerViewIndicator<ArticleListCheckboardRightImage, GBArticle, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters> {

    /**
     * The article is handed to the base constructor; refreshCell reads it back through
     * getObjectData.
     */
    public ArticleListCheckerboardRightImageIndicator(GBArticle article) {
        super(article);
    }

    @Override
    public ArticleListCheckboardRightImage getViewCell(Context context, ViewGroup parent) {
        // The view is built from the context only; its parameter-driven styling comes later
        // through initCell.
        return new ArticleListCheckboardRightImage(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListCheckboardRightImage> holder, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListCheckboardRightImage> holder, GBBaseRecyclerAdapter adapter, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters uiParams, int position, int column) {

        // Title
        if (getObjectData().isAvailableForSubscription()) {
            // When the article is available for subscription, the title font size from mTitleFont
            // is passed along with the title. Otherwise only the title is given to configureItem.
            holder.getView().getItemTitleView().configureItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());
        }

        // Subtitle
        if (uiParams.mShowInfos) {
            // If both mShowInfos and mShowSummary are true, this branch wins and the subtitle
            // shows the section-based info line from formatSubtitle.
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            // The summary text goes through getSummaryWithCesure with mCesureOffset, the same call
            // the left-image variant uses.
            holder.getView().getSubtitle().setText(getObjectData().getSummaryWithCesure(uiParams.mCesureOffset));
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else {
            // With neither flag set the subtitle is hidden, and its previous text stays in the
            // view untouched.
            holder.getView().getSubtitle().setVisibility(View.GONE);
        }

        // We use the TextLinesLimiter class to avoid letting the cell grows too much when having
        // loats of titles lines
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(holder.getView());
        // The title rule is registered before the subtitle rule. The maximum of 5 matches the
        // left-image indicator, while the classic and grid indicators use 4.
        builder.addRule(holder.getView().getTitle(), 0, 3);
        builder.setMaxLines(5);
        // The flags tested here are the same ones that chose the subtitle content, so a rule is
        // added only for a subtitle that actually received text.
        if (uiParams.mShowInfos || uiParams.mShowSummary) {
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(holder.getView().getSubtitle(), 1, 2);
        } else {
            holder.getView().getSubtitle().setVisibility(View.GONE);
        }
        // build runs last, after both rules and the maximum are in place.
        builder.build();

        // Image
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getIcon(), uiParams.mDefaultBitmap);

        // This view does not support border & divider
        holder.getView().showBorders(false, false, false, false);
        // This view is given no borders and no divider at any position, so the adapter and
        // position arguments play no part in it.
        holder.getView().showDivider(false);

    }

    @Override
    public ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters getUIParameters(String uiParameters) {
        ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters params = new ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters();
        // A new parameters object is created and filled from the JSON on every call.
        params.generateParameters(uiParameters);

        return params;
    }
}
