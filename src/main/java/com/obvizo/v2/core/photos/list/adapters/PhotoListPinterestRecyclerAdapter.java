/*
 * Wraps each GBPhoto of a loaded batch in a PhotoListPinterestIndicator and hands the batch to the
 * base adapter, which shows it in a single-column linear layout.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListPinterestIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the pinterest photo list: two photos a row.
 */
public class PhotoListPinterestRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public PhotoListPinterestRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // Items that are not GBPhoto are dropped without notice; a batch with none is still passed
        // on, as an empty list, with cleanListBefore unchanged.
        for (Object object : list) {
            if (object instanceof GBPhoto) {
                indicators.add(new PhotoListPinterestIndicator((GBPhoto) object));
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
