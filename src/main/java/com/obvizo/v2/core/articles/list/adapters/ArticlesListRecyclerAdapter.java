/*
 * Converts the articles of a page into indicators whose cell class depends on the template type
 * fixed at construction, then hands them to the base adapter in one call. Position-dependent
 * templates use a counter of articles only, because objects that aren't GBArticle are skipped
 * before it is incremented. Every template uses a linear layout with one column.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardLeftImageIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardRightImageIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicUneHeadlineIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListGridIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListUneGrid1Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListUneGrid2Indicator;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the vertical article lists: the template decides the cell of each article. The "une"
 * templates give the first article a headline cell, the checkerboard alternates the image side.
 */
public class ArticlesListRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    private final SettingsConstants.TemplateType mTemplateType;

    public ArticlesListRecyclerAdapter(Context context, String sectionId, SettingsConstants.TemplateType templateType) {
        super(context, sectionId);
        mTemplateType = templateType;
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // Counts articles only and starts at zero on each call, so a page appended with
        // cleanListBefore false is counted from its own first article.
        int i = 0;
        for (Object object : list) {
            if (!(object instanceof GBArticle)) continue;
            GBArticle article = (GBArticle) object;
            switch (mTemplateType) {
                case ARTICLE_LIST_CLASSIC_UNE:
                    // Only the article with i equal to 0 gets the headline cell; every later one
                    // gets the classic cell.
                    indicators.add(i == 0 ? new ArticleListClassicUneHeadlineIndicator(article) : new ArticleListClassicIndicator(article));
                    break;
                case ARTICLE_LIST_GRID_CLASSIC:
                    indicators.add(new ArticleListGridIndicator(article));
                    break;
                case ARTICLE_LIST_UNEGRID:
                    indicators.add(i == 0 ? new ArticleListUneGrid1Indicator(article) : new ArticleListUneGrid2Indicator(article));
                    break;
                case ARTICLE_LIST_CHECKERBOARD:
                    // Example: for articles a, b, c the cells are left image, right image, left
                    // image; a non-article between a and b changes nothing since it never reaches
                    // i++.
                    indicators.add(i % 2 == 0 ? new ArticleListCheckerboardLeftImageIndicator(article) : new ArticleListCheckerboardRightImageIndicator(article));
                    break;
                // ARTICLE_LIST_CLASSIC and any type not listed above use the classic cell.
                default:
                    indicators.add(new ArticleListClassicIndicator(article));
                    break;
            }
            i++;
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
