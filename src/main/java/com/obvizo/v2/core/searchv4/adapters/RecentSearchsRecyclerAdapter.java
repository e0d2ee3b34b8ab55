/*
 * Turns a list of search texts into one row indicator each, all drawn with the same cell params,
 * in a single-column linear list.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the recent searches list: one row per search text.
 */
public class RecentSearchsRecyclerAdapter extends GBBaseRecyclerAdapter<String> {

    /**
     * One instance is shared by every row this adapter creates.
     */
    private RecentSearchCellView.SearchCellUIParams mCellUIParams;

    public RecentSearchsRecyclerAdapter(Context context, String sectionId, RecentSearchCellView.SearchCellUIParams cellUIParams) {
        super(context, sectionId);
        mCellUIParams = cellUIParams;
    }

    @Override
    public void addListData(List<String> searchs, boolean cleanListBefore) {
        // Order and duplicates are kept, and an empty list adds no rows.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (String search : searchs) {
            indicators.add(new RecentSearchRecyclerIndicator(search, mCellUIParams));
        }
        // With cleanListBefore true the new rows replace the old ones; otherwise they are
        // appended.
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
