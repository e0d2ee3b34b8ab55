/*
 * Turns found items into a single-column linear list, with an article row or a video row per item.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.searchv4.indicators.SearchResultsArticleIndicator;
import com.obvizo.v2.core.searchv4.indicators.SearchResultsVideoIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the search results: a row per article or video found.
 */
public class SearchResultsRecyclerAdapter extends GBBaseRecyclerAdapter<GBItem> {

    public SearchResultsRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBItem> items, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBItem item : items) {
            // An article is checked first. Items that are neither articles nor videos get no row,
            // so [article, other, video] gives two rows.
            if (item instanceof GBArticle) {
                indicators.add(new SearchResultsArticleIndicator((GBArticle) item));
            } else if (item instanceof GBVideo) {
                indicators.add(new SearchResultsVideoIndicator((GBVideo) item));
            }
        }
        // With cleanListBefore true the rows replace the current ones; otherwise they are
        // appended.
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // Always one column, matching the linear layout type.
        return 1;
    }
}
