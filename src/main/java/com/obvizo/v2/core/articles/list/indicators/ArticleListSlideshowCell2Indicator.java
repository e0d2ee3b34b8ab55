/*
 * Binds one article to ArticleListSlideshowCell2 using ArticleListClassicCellUIParams. refreshCell
 * sets the title, then a subtitle that is the formatted info line, else the summary, else hidden.
 * It then limits the text lines, hides the call-to-action view and may load a thumbnail with a
 * fallback. Borders and the divider depend on the margins and on whether this is the adapter's
 * last item.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2.ArticleListClassicCellUIParams;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListSlideshowCell2Indicator extends GBRecyclerViewIndicator<ArticleListSlideshowCell2, GBArticle, ArticleListSlideshowCell2.ArticleListClassicCellUIParams> {

    public ArticleListSlideshowCell2Indicator(GBArticle object) {
        super(object);
    }

    @Override
    public ArticleListSlideshowCell2 getViewCell(Context context, ViewGroup parent) {
        return new ArticleListSlideshowCell2(context);
    }

    @Override
    public ArticleListClassicCellUIParams getUIParameters(String paramSectionId) {
        ArticleListClassicCellUIParams classicCellUIParams = new ArticleListClassicCellUIParams();
        classicCellUIParams.generateParameters(paramSectionId);
        return classicCellUIParams;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, ArticleListClassicCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCellUIParams uiParams, int cellPosition, int columnPosition) {

        ArticleListSlideshowCell2 item = holder.getView();

        // Subscription articles pass the title font size along with the title; others pass the
        // title alone.
        if (getObjectData().isAvailableForSubscription())
            item.getItemTitleView().configureItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
        else
            item.getItemTitleView().configureItem(getObjectData().getTitle());

        // The info line takes precedence: with both mShowInfos and mShowSummary set, the summary
        // is never shown.
        if (uiParams.mShowInfos) {
            item.getSubtitleView().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            item.getSubtitleView().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            item.getSubtitleView().setText(getObjectData().getSummary());
            item.getSubtitleView().setVisibility(View.VISIBLE);
        } else
            item.getSubtitleView().setVisibility(View.GONE);

        TextLinesLimiterHandler.TextLinesLimiterBuilder linesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();

        linesLimiterBuilder.setObservedView(holder.getView());
        linesLimiterBuilder.addRule(item.getTitleView(), 0, 3);
        // The budget is 4 lines; the title rule is always added.
        linesLimiterBuilder.setMaxLines(4);

        if (item.getSubtitleView().getVisibility() != View.GONE) {
            // The subtitle rule passes 1 and 3 here, where the slideshow page and grid 1 pass 1
            // and 1; it is added only when the subtitle is visible.
            linesLimiterBuilder.addRule(item.getSubtitleView(), 1, 3);
        }

        linesLimiterBuilder.build();

        // The call-to-action view is hidden on every bind.
        item.getCtaView().setVisibility(View.GONE);

        // With mShowThumb off, the icon view's visibility is not changed here, so it keeps
        // whatever state the view already has.
        if (uiParams.mShowThumb) {
            item.getIconView().setVisibility(View.VISIBLE);

            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), item.getIconView(), uiParams.mDefaultBitmap);

        }

        // The top border is never drawn; the bottom one only on the last item and only when the
        // bottom margin is positive.
        holder.getView().showBorders(
                uiParams.mMarginLeft > 0,
                false,
                uiParams.mMarginRight > 0,
                uiParams.mMarginBottom > 0 && cellPosition == adapter.getGBItemsCount() - 1);
        // Every item but the last gets a divider: with 5 items, positions 0 to 3 have one and
        // position 4 does not.
        holder.getView().showDivider(cellPosition != adapter.getGBItemsCount() - 1);
    }
}
