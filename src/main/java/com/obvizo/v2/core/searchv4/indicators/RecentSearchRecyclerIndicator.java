/*
 * Turns one recent-search string into a list row. getViewCell makes a RecentSearchCellView,
 * initCell styles it with the params, and refreshCell writes the text.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView.SearchCellUIParams;

/**
 * Binds one recent search text to a RecentSearchCellView.
 */
public class RecentSearchRecyclerIndicator extends GBRecyclerViewIndicator<RecentSearchCellView, String, SearchCellUIParams> {

    /**
     * Given by the creator and returned by getUIParameters for any section id, so every row shares
     * the same params object.
     */
    private SearchCellUIParams mCellUIParams;

    public RecentSearchRecyclerIndicator(String search, SearchCellUIParams cellUIParams) {
        super(search);
        mCellUIParams = cellUIParams;
    }

    @Override
    public RecentSearchCellView getViewCell(Context context, ViewGroup parent) {
        return new RecentSearchCellView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<RecentSearchCellView> holder, SearchCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<RecentSearchCellView> holder, GBBaseRecyclerAdapter adapter, SearchCellUIParams uiParams, int position, int columnPosition) {
        // Only the text changes on refresh; a reused cell keeps the styling initCell gave it.
        holder.getView().getSearchTextview().setText(getObjectData());
    }

    @Override
    public SearchCellUIParams getUIParameters(String sectionId) {
        return mCellUIParams;
    }
}
