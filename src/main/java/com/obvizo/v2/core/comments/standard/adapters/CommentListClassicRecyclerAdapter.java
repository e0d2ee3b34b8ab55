/*
 * Typed on GBComment, so every element becomes a CommentListClassicIndicator with no type check;
 * the indicators go to the base adapter in one call, replacing or extending the list as
 * cleanListBefore says, in a single-column linear layout.
 */
package com.obvizo.v2.core.comments.standard.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.comments.standard.indicators.CommentListClassicIndicator;
import com.obvizo.v2.core.data.models.content.GBComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the comments list: one row per comment.
 */
public class CommentListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<GBComment> {

    public CommentListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBComment> comments, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // The order of the comments is kept, one indicator each.
        for (GBComment comment : comments) {
            indicators.add(new CommentListClassicIndicator(comment));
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
