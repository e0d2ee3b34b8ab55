/*
 * Recycler adapter for the gifts list. Each gift is wrapped in a list-item indicator and handed to
 * the base adapter, which shows one gift per row in a single-column linear layout.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.indicators.LoyaltyListGiftItemIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the user's gifts list, one gift cell per gift.
 */
public class LoyaltyGiftsListRecyclerAdapter extends GBBaseRecyclerAdapter<GBGiftDetail> {

    public LoyaltyGiftsListRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBGiftDetail> listData, boolean cleanListBefore) {
        // Every gift gets an indicator, in list order. cleanListBefore is passed through, so the
        // base adapter decides between replacing and appending.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBGiftDetail gift : listData) {
            indicators.add(new LoyaltyListGiftItemIndicator(gift));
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
