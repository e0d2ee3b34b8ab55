/*
 * Recycler adapter for the classic places list, shown in a single-column linear layout.
 * addListData takes mixed objects and wraps only the place items in cell indicators before handing
 * them to the base adapter.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.indicators.MapsListClassicCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the classic places list: one row per place.
 */
public class MapsListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public MapsListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (Object object : list) {
            // Other objects are skipped, so the row count can be smaller than the list size. A
            // list with no places still clears the existing rows when cleanListBefore is true.
            if (object instanceof GBMaps) {
                indicators.add(new MapsListClassicCellIndicator((GBMaps) object));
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
