/*
 * Recycler adapter for the slate menu. It takes ready-made element indicators and forwards them
 * unchanged to the base adapter, which shows them in one linear column.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.List;

/**
 * Single column list of the menu element indicators.
 */
public class SlateMenuRecyclerAdapter extends GBBaseRecyclerAdapter<GBBaseBrowsingElementIndicator> {

    public SlateMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        super(context, configs, sectionId);
    }

    @Override
    public void addListData(List<GBBaseBrowsingElementIndicator> indicators, boolean cleanListBefore) {
        // Nothing is filtered or wrapped; the indicators and the cleanListBefore flag go to the
        // base adapter as given.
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
