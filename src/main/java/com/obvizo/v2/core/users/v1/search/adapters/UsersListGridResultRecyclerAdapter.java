/*
 * Shows search results as tiles. Each found user is wrapped in the users list's tile indicator and
 * handed to the base adapter.
 */
package com.obvizo.v2.core.users.v1.search.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListGridRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Found users as a grid, like the users list: three columns in wide mode, two otherwise.
 */
public class UsersListGridResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {

    private final String mSectionId;
    /**
     * Set by the caller. Example: true gives 3 columns, false gives 2.
     */
    private final boolean mIsWideMode;

    public UsersListGridResultRecyclerAdapter(Context context, String sectionId, boolean isWideMode) {
        super(context, sectionId);
        mSectionId = sectionId;
        mIsWideMode = isWideMode;
    }

    @Override
    public void addListData(List<GBUser> users, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // No filtering: every user in the list becomes a tile.
        for (GBUser user : users) {
            indicators.add(new UsersListGridRecyclerAdapter.UserTileIndicator(user, mSectionId));
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return mIsWideMode ? 3 : 2;
    }
}
