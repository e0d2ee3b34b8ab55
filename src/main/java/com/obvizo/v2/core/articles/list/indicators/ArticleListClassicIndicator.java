/*
 * Binds one GBArticle to an ArticleListClassicCell in a vertical list. getUIParameters parses a
 * JSON string into ArticleListClassicCellUIParams, getViewCell builds the cell, and initCell
 * applies those parameters. refreshCell writes the title and subtitle, limits their lines, hides
 * the CTA and optionally loads the small thumbnail. It then decides borders and the divider from
 * the margins and from the item's position among the adapter's items. The article is held by the
 * base class and read through getObjectData.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * The type arguments bind this indicator to ArticleListClassicCell, GBArticle and
 * ArticleListClassicCellUIParams.
 */
public class ArticleListClassicIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBArticle, ArticleListClassicCell.ArticleListClassicCellUIParams> {

    /**
     * The article is passed to the base constructor and read back through getObjectData in
     * refreshCell.
     */
    public ArticleListClassicIndicator(GBArticle article) {
        super(article);
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, ArticleListClassicCell.ArticleListClassicCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCell.ArticleListClassicCellUIParams uiParams, int position, int column) {
        // The view is fetched once into a local and reused by every step below.
        ArticleListClassicCell cell = holder.getView();

        // Title
        if (getObjectData().isAvailableForSubscription()) {
            // The title font size comes from mTitleFont only for subscription articles; other
            // titles use the one-argument configureItem.
            cell.getItemTitleView().configureItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            cell.getItemTitleView().configureItem(getObjectData().getTitle());
        }

        // Subtitle
        if (uiParams.mShowInfos) {
            // mShowInfos is checked first, so it overrides mShowSummary when both are set.
            cell.getSubtitleView().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            cell.getSubtitleView().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            // The summary here is the plain getSummary text with no cesure offset, unlike the
            // checkerboard indicators.
            cell.getSubtitleView().setText(getObjectData().getSummary());
            cell.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            cell.getSubtitleView().setVisibility(View.GONE);
        }

        // We use the TextLinesLimiter class to avoid letting the cell grows too much when having
        // loats of titles lines
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(cell);
        builder.addRule(cell.getTitleView(), 0, 3);
        // The maximum here is 4 lines, with the title rule registered first.
        builder.setMaxLines(4);
        // This reads the visibility set by the subtitle block just above, so that block must stay
        // before the builder; otherwise the rule would follow whatever visibility the view already
        // had.
        if (cell.getSubtitleView().getVisibility() !=  View.GONE)
            builder.addRule(cell.getSubtitleView(), 1, 2);
        builder.build();

        // CTA
        cell.getCtaView().setVisibility(View.GONE);

        // Image
        if (uiParams.mShowThumb) {
            // The icon is made visible and then receives the small thumbnail from getThumbnail,
            // with mDefaultBitmap passed along; when mShowThumb is false this block does nothing.
            cell.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIconView(), uiParams.mDefaultBitmap);
        }

        // Borders & divider
        holder.getView().showBorders(uiParams.mMarginLeft>0,
                (uiParams.mMarginTop>0 && position==0),
                uiParams.mMarginRight>0,
                (uiParams.mMarginBottom>0 && position == adapter.getGBItemsCount()-1));

        // Left and right borders follow their margins alone, while top and bottom borders also
        // depend on position. With 10 items and mMarginBottom of 8, position 9 is the last item:
        // it gets a bottom border and showDivider(false), and positions 0 to 8 all get a divider.
        // With mMarginTop of 8, only position 0 gets a top border.
        holder.getView().showDivider(position!=adapter.getGBItemsCount()-1);

    }

    @Override
    public ArticleListClassicCell.ArticleListClassicCellUIParams getUIParameters(String jsonData) {
        ArticleListClassicCell.ArticleListClassicCellUIParams params = new ArticleListClassicCell.ArticleListClassicCellUIParams();
        // Each call fills a newly created parameters object from the JSON.
        params.generateParameters(jsonData);

        return params;
    }
}
