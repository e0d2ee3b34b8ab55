/*
 * Binds one article to the first grid headline cell. refreshCell sets the title, with the headline
 * font size for subscription articles, and hides the call-to-action view. It picks a subtitle from
 * the info line, else the summary, else none, and limits the text lines to 4. It may then load the
 * large thumbnail without a fallback, and finally applies padding and all four borders.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1.ArticleListGridUneCell1UIParams;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListUneGrid1Indicator extends GBRecyclerViewIndicator<ArticleListGridUneCell1, GBArticle, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams> {

    public ArticleListUneGrid1Indicator(GBArticle object) {
        super(object);
    }

    @Override
    public ArticleListGridUneCell1 getViewCell(Context context, ViewGroup parent) {
        return new ArticleListGridUneCell1(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, ArticleListGridUneCell1UIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams uiParams, int cellPosition, int columnPosition) {

        // Subscription articles use the size of mUneTitleFont; others pass only the title.
        if (getObjectData().isAvailableForSubscription())
            holder.getView().getItemTitleView().configureItem(uiParams.mUneTitleFont.getSize(), getObjectData().getTitle());
        else
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());

        // The call-to-action view is hidden on every bind.
        holder.getView().getCtaView().setVisibility(View.GONE);

        // The info line wins over the summary when both flags are set; with neither set, the
        // subtitle is GONE.
        if (uiParams.mShowInfos) {
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            holder.getView().getSubtitle().setText(getObjectData().getSummary());
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else
            holder.getView().getSubtitle().setVisibility(View.GONE);


        // The budget is 4 lines, with the title rule always present.
        TextLinesLimiterHandler.TextLinesLimiterBuilder linesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();

        linesLimiterBuilder.setObservedView(holder.getView());
        linesLimiterBuilder.addRule(holder.getView().getTitle(), 0, 3);
        linesLimiterBuilder.setMaxLines(4);

        // The subtitle rule follows the visibility just set above, so a hidden subtitle adds no
        // rule.
        if (holder.getView().getSubtitle().getVisibility() != View.GONE) {
            linesLimiterBuilder.addRule(holder.getView().getSubtitle(), 1, 1);
        }

        linesLimiterBuilder.build();


        // The large thumbnail is loaded with null as the fallback; with mShowThumb off, the icon
        // view is left untouched.
        if (uiParams.mShowThumb) {
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getIconView(), null);
        }

        // Padding is applied without position data, unlike grid 2, which pads by cell and column
        // position.
        holder.getView().setPadding();
        // All four borders are drawn, whatever the margins or position.
        holder.getView().showBorders(true, true, true, true);

    }

    @Override
    public ArticleListGridUneCell1UIParams getUIParameters(String paramSectionId) {
        ArticleListGridUneCell1UIParams uneCell1UIParams = new ArticleListGridUneCell1UIParams();
        uneCell1UIParams.generateParameters(paramSectionId);
        return uneCell1UIParams;
    }


}
