/*
 * Binds one article to the second grid headline cell, laid out as a half-width item. The article
 * is kept in its own field, and getObjectData is overridden to return it. refreshCell hides the
 * call-to-action view, sets the title and an info-or-summary subtitle, and limits the text lines.
 * It may then load the thumbnail with a fallback, and sets padding from the cell's row, column and
 * the adapter's item count.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell2;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell2.ArticleListGridUne2UIParams;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListUneGrid2Indicator extends GBRecyclerViewIndicator<ArticleListGridUneCell2, GBArticle, ArticleListGridUneCell2.ArticleListGridUne2UIParams> {

    /**
     * getObjectData returns this field, so every read of the object data in this class goes
     * through it.
     */
    private GBArticle gbArticle;

    public ArticleListUneGrid2Indicator(GBArticle object) {
        // No explicit super call is made, so the superclass no-argument constructor runs, and the
        // article lives only in this field.
        gbArticle = object;
    }

    @Override
    public ArticleListGridUneCell2 getViewCell(Context context, ViewGroup parent) {
        return new ArticleListGridUneCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridUneCell2> holder, ArticleListGridUne2UIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneCell2> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUne2UIParams uiParams, int cellPosition, int columnPosition) {

        ArticleListGridUneCell2 item = holder.getView();

        GBArticle articleItem = getObjectData();

        // The call-to-action view is hidden before any content is set, on every bind.
        item.getCtaView().setVisibility(View.GONE);

        if (articleItem.isAvailableForSubscription())
            item.getItemTitleView().configureItem(uiParams.mTitleFont.getSize(), articleItem.getTitle());
        else
            item.getItemTitleView().configureItem(articleItem.getTitle());

        // The info line wins over the summary; with neither flag set, the subtitle is GONE.
        if (uiParams.mShowInfos) {
            item.getSubtitle().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            item.getSubtitle().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            item.getSubtitle().setText(getObjectData().getSummary());
            item.getSubtitle().setVisibility(View.VISIBLE);
        } else
            item.getSubtitle().setVisibility(View.GONE);


        TextLinesLimiterHandler.TextLinesLimiterBuilder linesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();

        linesLimiterBuilder.setObservedView(item);
        linesLimiterBuilder.addRule(item.getTitle(), 0, 3);
        // The budget is 4 lines, with the title rule always added.
        linesLimiterBuilder.setMaxLines(4);

        if (item.getSubtitle().getVisibility() != View.GONE) {
            // The subtitle rule passes 1 and 3 and is added only when the subtitle is visible.
            linesLimiterBuilder.addRule(item.getSubtitle(), 1, 3);
        }

        linesLimiterBuilder.build();

        if (uiParams.mShowThumb) {
            // The regular thumbnail is used, with mDefaultBitmap as the fallback; nothing is
            // loaded when mShowThumb is off.
            DataManager.instance().loadItemImage(articleItem.getThumbnail(), item.getIconView(), uiParams.mDefaultBitmap);
        }

        // Padding depends on the cell's position, its column and the adapter's item count, so it
        // is recomputed on every bind.
        item.setPaddingByPosition(cellPosition, columnPosition, adapter.getGBItemsCount());
        holder.getView().showBorders(true, true, true, true);
    }

    @Override
    public ArticleListGridUne2UIParams getUIParameters(String paramSectionId) {
        ArticleListGridUne2UIParams gridUne2UIParams = new ArticleListGridUne2UIParams();
        gridUne2UIParams.generateParameters(paramSectionId);
        return gridUne2UIParams;
    }

    @Override
    public GBArticle getObjectData() {
        // Returns the field set in the constructor instead of anything held by the superclass.
        return gbArticle;
    }

    @Override
    public float getViewWidth() {
        // The only indicator here that overrides getViewWidth; it returns 0.5f.
        return 0.5f;
    }
}
