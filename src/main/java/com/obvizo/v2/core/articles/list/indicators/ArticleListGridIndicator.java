/*
 * Fills an ArticleListGridCell from one GBArticle for a grid layout. It keeps the article in its
 * own field, returned by its getObjectData override. getUIParameters parses a JSON string into
 * ArticleListGridCellUIParams, and initCell applies them to the new view. refreshCell hides the
 * CTA container, sets the title and subtitle, limits their lines and loads the small thumbnail
 * when asked. It then sets padding from the position, the column and the item count, and always
 * turns on all four borders. getViewWidth returns a fixed 0.5f.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridCell;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListGridIndicator extends GBRecyclerViewIndicator<ArticleListGridCell, GBArticle, ArticleListGridCell.ArticleListGridCellUIParams> {

    /**
     * This field is the article source for refreshCell, through the getObjectData override below.
     */
    private GBArticle gbArticle;

    /**
     * The article is not passed to the base constructor; it is kept only in this field.
     */
    public ArticleListGridIndicator(GBArticle gbArticle) {
        this.gbArticle = gbArticle;
    }

    @Override
    public ArticleListGridCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridCell> holder, ArticleListGridCell.ArticleListGridCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridCell.ArticleListGridCellUIParams uiParams, int position, int column) {
        ArticleListGridCell cell = holder.getView();
        // The article is read once into a local, while the subtitle block below calls
        // getObjectData again and gets the same field.
        GBArticle article = getObjectData();

        // hide CTA (not existing for these cells)
        cell.getCtaContainerView().setVisibility(View.GONE);

        // Title
        if (article.isAvailableForSubscription()) {
            // The mTitleFont size is passed only for subscription articles; other titles use
            // configureItem's one-argument form.
            cell.getItemTitleView().configureItem(uiParams.mTitleFont.getSize(), article.getTitle());
        } else {
            cell.getItemTitleView().configureItem(article.getTitle());
        }

        // Subtitle
        if (uiParams.mShowInfos) {
            // mShowInfos is checked before mShowSummary, so the info line wins when both are true.
            cell.getSubtitle().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            cell.getSubtitle().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            // The plain summary from getSummary is used, with no cesure offset.
            cell.getSubtitle().setText(getObjectData().getSummary());
            cell.getSubtitle().setVisibility(View.VISIBLE);
        } else {
            cell.getSubtitle().setVisibility(View.GONE);
        }

        // We use the TextLinesLimiter class to avoid letting the cell grows too much when having
        // loats of titles lines
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(cell);
        builder.addRule(cell.getTitle(), 0, 3);
        // The maximum is 4, the same as the classic cells.
        builder.setMaxLines(4);
        // The subtitle rule here is (1, 1), where the other indicators use (1, 2). It is added
        // only when the subtitle block above left the subtitle visible.
        if (cell.getSubtitle().getVisibility() != View.GONE)
            builder.addRule(cell.getSubtitle(), 1, 1);
        builder.build();

        // Image
        if (uiParams.mShowThumb) {
            // getThumbnail's image goes into the icon view with mDefaultBitmap, and the icon's
            // visibility is not set here.
            DataManager.instance().loadItemImage(article.getThumbnail(), cell.getIconView(), uiParams.mDefaultBitmap);
        }

        // Borders & divider
        cell.setPaddingByPosition(position, column, adapter.getGBItemsCount());
        // Padding, unlike in the list indicators, depends on the column as well as the position
        // and item count. All four borders are turned on for every item, whatever the margins.
        holder.getView().showBorders(true, true, true, true);
    }

    @Override
    public ArticleListGridCell.ArticleListGridCellUIParams getUIParameters(String jsonData) {
        ArticleListGridCell.ArticleListGridCellUIParams params = new ArticleListGridCell.ArticleListGridCellUIParams();
        // Every call builds a new parameters object from the JSON.
        params.generateParameters(jsonData);
        return params;
    }

    @Override
    public GBArticle getObjectData() {
        return gbArticle;
    }

    @Override
    public float getViewWidth() {
        // Returns the constant 0.5f for every article; none of the other indicators here override
        // this method.
        return 0.5f;
    }
}
