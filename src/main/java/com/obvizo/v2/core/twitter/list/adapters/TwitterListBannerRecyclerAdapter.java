/*
 * Turns a mixed list into tweet rows. addListData wraps each GBTwitter in a
 * TwitterListClassicIndicator and passes the rows to the base adapter, which lays them out one per
 * line in a single column.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list of tweets (the banner and classic templates): one TwitterListClassicCell row per tweet.
 */
public class TwitterListBannerRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public TwitterListBannerRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (Object object : list) {
            // Anything that is not a GBTwitter gets no row, so row positions count tweets only.
            if (object instanceof GBTwitter) {
                indicators.add(new TwitterListClassicIndicator((GBTwitter) object));
            }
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
