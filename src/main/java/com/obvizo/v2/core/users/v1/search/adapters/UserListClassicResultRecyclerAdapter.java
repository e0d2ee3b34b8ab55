/*
 * Shows search results as single-column rows. Each found user is wrapped in the users list's row
 * indicator, so results look like that section's list.
 */
package com.obvizo.v2.core.users.v1.search.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListClassicRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Found users as rows, like the users list.
 */
public class UserListClassicResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {

    private final String mSectionId;

    public UserListClassicResultRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
        mSectionId = sectionId;
    }

    @Override
    public void addListData(List<GBUser> users, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // Every element is used as it is; the list is typed GBUser, so no type filter is needed,
        // and an empty list adds no row.
        for (GBUser user : users) {
            indicators.add(new UsersListClassicRecyclerAdapter.UserRowIndicator(user, mSectionId));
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
