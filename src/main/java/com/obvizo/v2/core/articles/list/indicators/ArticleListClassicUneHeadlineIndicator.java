/*
 * Fills an ArticleListClassicUneCell for one GBArticle as a headline row. Unlike the other
 * indicators here, it keeps the article in its own field and overrides getObjectData to return it.
 * getUIParameters parses a JSON string into ArticleListClassicUneCellUIParams, and initCell
 * applies them to the new view. refreshCell sets the title with the headline font, the optional
 * subtitle and the line limiter, hides the CTA and can load the large thumbnail. Borders come from
 * the margins and position, and the divider is drawn everywhere except after the last item.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListClassicUneHeadlineIndicator extends GBRecyclerViewIndicator<ArticleListClassicUneCell, GBArticle, ArticleListClassicUneCell.ArticleListClassicUneCellUIParams> {

    /**
     * Every getObjectData call in refreshCell returns this field, through the override below.
     */
    private GBArticle gbArticle;

    /**
     * The base class runs its no-argument constructor and never receives the article; this
     * assignment is the only place the article is kept.
     */
    public ArticleListClassicUneHeadlineIndicator(GBArticle gbArticle) {
        this.gbArticle = gbArticle;
    }

    @Override
    public ArticleListClassicUneCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicUneCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicUneCell> holder, ArticleListClassicUneCell.ArticleListClassicUneCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicUneCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicUneCell.ArticleListClassicUneCellUIParams uiParams, int position, int column) {
        ArticleListClassicUneCell cell = holder.getView();

        // Title
        if (getObjectData().isAvailableForSubscription()) {
            // The font size comes from mUneTitleFont rather than mTitleFont, and it applies only
            // to subscription articles.
            cell.getItemTitleView().configureItem(uiParams.mUneTitleFont.getSize(), getObjectData().getTitle());
        } else {
            cell.getItemTitleView().configureItem(getObjectData().getTitle());
        }

        // Subtitle
        if (uiParams.mShowInfos) {
            // mShowInfos is tested before mShowSummary, so the info line wins when both flags are
            // on.
            cell.getSubtitleView().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            cell.getSubtitleView().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            // The summary is cut with mCesureOffset through getSummaryWithCesure.
            cell.getSubtitleView().setText(getObjectData().getSummaryWithCesure(uiParams.mCesureOffset));
            cell.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            // This branch hides the subtitle; the limiter below then skips it because it reads
            // this visibility.
            cell.getSubtitleView().setVisibility(View.GONE);
        }

        // CTA
        cell.getCtaView().setVisibility(View.GONE);

        // We use the TextLinesLimiter class to avoid letting the cell grows too much when having
        // loats of titles lines
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(cell);
        // The title rule comes first, and the maximum here is 4.
        builder.addRule(cell.getTitleView(), 0, 3);
        builder.setMaxLines(4);
        // This depends on the visibility set in the subtitle block above, so that block has to run
        // before the builder is set up.
        if (cell.getSubtitleView().getVisibility() != View.GONE) {
            builder.addRule(cell.getSubtitleView(), 1, 2);
        }
        builder.build();

        // Image
        if (uiParams.mShowThumb) {
            // The large thumbnail is loaded into getThumbnailImage with null as the third
            // argument, and the image view's visibility is not changed here.
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), cell.getThumbnailImage(), null);
        }

        // With mMarginLeft of 0 and mMarginRight of 12, only the right border shows on the sides.
        // The top border shows only at position 0 with a positive mMarginTop, and the bottom
        // border only at the last position with a positive mMarginBottom.
        holder.getView().showBorders(uiParams.mMarginLeft>0,
                (uiParams.mMarginTop>0 && position==0),
                uiParams.mMarginRight>0,
                (uiParams.mMarginBottom>0 && position == adapter.getGBItemsCount()-1));

        // In a list of 5 items, positions 0 to 3 get a divider and position 4 does not.
        holder.getView().showDivider(position!=adapter.getGBItemsCount()-1);
    }

    @Override
    public ArticleListClassicUneCell.ArticleListClassicUneCellUIParams getUIParameters(String jsonData) {
        ArticleListClassicUneCell.ArticleListClassicUneCellUIParams params = new ArticleListClassicUneCell.ArticleListClassicUneCellUIParams();
        // A fresh parameters object is built and filled from the JSON on each call.
        params.generateParameters(jsonData);

        return params;
    }

    /**
     * This override makes refreshCell use the field set in the constructor.
     */
    @Override
    public GBArticle getObjectData() {
        return gbArticle;
    }
}
