/*
 * Builds the cells of a single-column linear list from a batch of loaded objects. addListData
 * keeps only the GBVideo entries and wraps each in a VideoListMinimalIndicator carrying this
 * adapter's minimal mode. It then passes the batch, with cleanListBefore, to the base adapter's
 * addGBListIndicators.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListMinimalIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the horizontal minimal list: one page per video, in the given minimal mode.
 */
public class VideosListMinimalRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * Set once by the constructor, so every indicator this adapter builds gets the same mode.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public VideosListMinimalRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId, CommonConstants.MinimalMode minimalMode) {
        super(context, configs, sectionId);
        mMinimalMode = minimalMode;
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (Object object : list) {
            // Other objects are skipped, so a batch with no videos still reaches the base adapter
            // as an empty list.
            if (object instanceof GBVideo) {
                indicators.add(new VideoListMinimalIndicator((GBVideo) object, mMinimalMode));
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
