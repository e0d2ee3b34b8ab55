/*
 * Builds the rows of a one-column vertical list of sounds. addListData wraps each GBSound in a
 * SoundListClassicIndicator and hands the rows to the base adapter.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.indicators.SoundListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the sound classic list: one row per sound.
 */
public class SoundListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public SoundListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<Object> listData, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // Objects that are not GBSound get no row, so a mixed list shows only its sounds and an
        // empty list gives no rows.
        for (Object o : listData) {
            if (o instanceof GBSound) {
                indicators.add(new SoundListClassicIndicator((GBSound) o));
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        // A linear layout with one column gives one full-width row per sound.
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
