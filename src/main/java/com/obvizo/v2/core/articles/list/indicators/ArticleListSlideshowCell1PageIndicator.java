/*
 * Binds one article to a single page of the slideshow assembled by
 * ArticleListSlideshowCell1Indicator. refreshCell sets the title, with the headline font size for
 * subscription articles, and an optional formatted subtitle. It then limits the text lines to a
 * budget of 4, hides the call-to-action view and loads the article's large thumbnail with no
 * fallback image.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListSlideshowCell1PageIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowCell1Page, GBArticle, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters> {

    public ArticleListSlideshowCell1PageIndicator(GBArticle object) {
        super(object);
    }

    @Override
    public ArticleListSlideshowCell1Page getViewCell(Context context, ViewGroup parent) {
        return new ArticleListSlideshowCell1Page(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, ArticleListSlideshowCell1PageUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell1PageUIParameters uiParams, int cellPosition, int columnPosition) {

        // Subscription articles pass the size of mUneTitleFont to configureItem; other articles
        // pass only the title.
        if (getObjectData().isAvailableForSubscription())
            holder.getView().getItemTitleView().configureItem(uiParams.mUneTitleFont.getSize(), getObjectData().getTitle());
        else
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());


        if (uiParams.mShowInfos) {

            // The subtitle is formatted for the section id held in the page's own parameters.
            holder.getView().getSubtitleTextView().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            holder.getView().getSubtitleTextView().setVisibility(View.VISIBLE);
        } else {
            holder.getView().getSubtitleTextView().setVisibility(View.GONE);
        }

        // The budget is 4 lines; the title rule is always added.
        TextLinesLimiterHandler.TextLinesLimiterBuilder linesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();

        linesLimiterBuilder.setObservedView(holder.getView());
        linesLimiterBuilder.addRule(holder.getView().getTitleTextView(), 0, 3);
        linesLimiterBuilder.setMaxLines(4);

        // This checks the visibility set just above rather than re-reading mShowInfos, so the rule
        // always matches what is on screen.
        if (holder.getView().getSubtitleTextView().getVisibility() != View.GONE) {
            linesLimiterBuilder.addRule(holder.getView().getSubtitleTextView(), 1, 1);
        }

        linesLimiterBuilder.build();

        // The call-to-action view is hidden on every page, whatever the parameters say.
        holder.getView().getCtaView().setVisibility(View.GONE);

        // The large thumbnail is always requested, with null as the fallback image, so a failed
        // load has no placeholder passed in.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getSlideshowImage(), null);
    }

    @Override
    public ArticleListSlideshowCell1PageUIParameters getUIParameters(String paramSectionId) {
        // Parameters are generated per section id and then handed to initCell and refreshCell.
        ArticleListSlideshowCell1PageUIParameters slideshowCell1PageUIParameters = new ArticleListSlideshowCell1PageUIParameters();
        slideshowCell1PageUIParameters.generateParameters(paramSectionId);
        return slideshowCell1PageUIParameters;
    }
}
