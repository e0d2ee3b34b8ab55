/*
 * Binds one GBArticle to an ArticleListVisuelsCell in a recycler list built on
 * GBRecyclerViewIndicator. getViewCell creates the cell, getUIParameters builds the display
 * settings for a section, initCell passes those settings to the cell's initUI, and refreshCell
 * fills the cell from the article. The article is fixed at construction, and getObjectData returns
 * that same object, so every refresh of this indicator shows the same item.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListVisuelsCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListVisuelsIndicator extends GBRecyclerViewIndicator<ArticleListVisuelsCell, GBArticle, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams> {

    /**
     * The only data this indicator holds; getObjectData returns it and refreshCell reads it on
     * every pass.
     */
    private GBArticle gbArticle;

    public ArticleListVisuelsIndicator(GBArticle gbArticle) {
        this.gbArticle = gbArticle;
    }

    @Override
    public ArticleListVisuelsCell getViewCell(Context context, ViewGroup viewGroup) {
        // Builds a new cell from the context alone; the parent ViewGroup is not used here.
        return new ArticleListVisuelsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListVisuelsCell> holder, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams articleListVisuelsCellUIParams) {
        holder.getView().initUI(articleListVisuelsCellUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListVisuelsCell> holder, GBBaseRecyclerAdapter adapter, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams parameters, int position, int dataSetSize) {
        final ArticleListVisuelsCell currentView = holder.getView();

        final GBArticle article = getObjectData();

        // Update Title
        if(article.isAvailableForSubscription()) {
            // Articles available for subscription get the title font size from the section
            // parameters along with the text; other articles pass only the text.
            currentView.getItemTitleView().configureItem(parameters.mTitleFont.getSize(), article.getTitle());
        } else {
            currentView.getItemTitleView().configureItem(article.getTitle());
        }

        // Update SubTitle or summary
        if (parameters.mShowInfos) {
            // Infos take precedence: when mShowInfos is true the summary is hidden even if
            // mShowSummary is also true, and when both flags are false both views are hidden.
            currentView.getSubtitleView().setText(getObjectData().formatSubtitle(parameters.mSectionId));
            currentView.getSubtitleView().setVisibility(View.VISIBLE);
            currentView.getSummaryView().setVisibility(View.GONE);
        } else if (parameters.mShowSummary) {
            currentView.getSummaryView().setText(getObjectData().getSummary());
            currentView.getSummaryView().setVisibility(View.VISIBLE);
            currentView.getSubtitleView().setVisibility(View.GONE);
        } else {
            currentView.getSummaryView().setVisibility(View.GONE);
            currentView.getSubtitleView().setVisibility(View.GONE);
        }

        // Hide CTA
        currentView.getCtaView().setVisibility(View.GONE);
        // Update ThumbView
        DataManager.instance().loadItemImage(article.getLargeThumbnail(), currentView.getIconView(), parameters.mDefaultBitmap);

        // Update Author
        if (parameters.mShowAuthor) {
            // The author name is used twice, once for the avatar view and once as the text beside
            // it.
            currentView.getAuthorContainer().setVisibility(View.VISIBLE);
            currentView.getAuthorAvatar().setAvatarUI(getObjectData().getAuthorAvatarUrl(), getObjectData().getAuthor());
            currentView.getAuthorText().setText(getObjectData().getAuthor());
        } else {
            currentView.getAuthorContainer().setVisibility(View.GONE);
        }

        // apply margins
        holder.getView().setPadding(0, position > 0 ? parameters.mMarginBottom : 0, 0, 0);

        // The top padding set just above is mMarginBottom for every row after position 0, and 0
        // for the first row. Borders show on each side whose margin is positive, and the bottom
        // border also shows when only the top margin is positive. For example, with left 0, top 8,
        // right 0 and bottom 0, only the top and bottom borders are drawn.
        holder.getView().showBorders(parameters.mMarginLeft > 0, parameters.mMarginTop > 0, parameters.mMarginRight > 0, parameters.mMarginBottom > 0 || parameters.mMarginTop > 0);
    }

    @Override
    public ArticleListVisuelsCell.ArticleListVisuelsCellUIParams getUIParameters(String sectionId) {
        // Each call creates a new params object, filled from the settings of the given section.
        ArticleListVisuelsCell.ArticleListVisuelsCellUIParams params = new ArticleListVisuelsCell.ArticleListVisuelsCellUIParams();
        params.generateParameters(sectionId);
        return params;
    }

    @Override
    public GBArticle getObjectData() {
        return this.gbArticle;
    }
}
