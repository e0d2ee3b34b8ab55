/*
 * Turns a mixed list of SoundCloud models into recycler cells for a single-column linear list,
 * with page info as a header cell and each track as a row.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageinfo;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell1Indicator;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell2Indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Soundcloud classic list
 */
public class SoundCloudListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public SoundCloudListClassicRecyclerAdapter(Activity activity, String section_id) {
        super(activity, section_id);
    }

    @Override
    public void addListData(List<Object> listData, boolean bAppend) {
        List<GBRecyclerViewIndicator> indicatorList = new ArrayList<>();

        // Page info objects are inserted at position 0 and tracks are appended, so [S1, P, S2]
        // becomes [cell1(P), cell2(S1), cell2(S2)]. Objects of any other type are dropped, and
        // several page infos would end up in reverse order.
        for (Object o : listData) {
            if (o instanceof GBSoundCloudPageinfo) {
                indicatorList.add(0, new SoundCloudListClassicCell1Indicator((GBSoundCloudPageinfo) o));
            }
            else if (o instanceof GBSoundCloud) {
                indicatorList.add(new SoundCloudListClassicCell2Indicator((GBSoundCloud) o));
            }
        }

        addGBListIndicators(indicatorList, bAppend);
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
