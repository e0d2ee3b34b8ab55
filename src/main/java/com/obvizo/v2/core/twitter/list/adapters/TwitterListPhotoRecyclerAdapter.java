/*
 * Makes the tweet rows shown under the photo cover. Each GBTwitter becomes a
 * TwitterListPhotoIndicator, and the base adapter shows the rows one per line in a single column.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListPhotoIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the tweets under the photo cover: one TwitterListPhotoCell row per tweet.
 */
public class TwitterListPhotoRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public TwitterListPhotoRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (Object object : list) {
            // Objects other than GBTwitter are skipped, so an empty or tweet-free list gives no
            // rows.
            if (object instanceof GBTwitter) {
                indicators.add(new TwitterListPhotoIndicator((GBTwitter) object));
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
