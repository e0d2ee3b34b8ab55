/*
 * Turns a list of mixed objects into coupon rows for a single-column linear list. Only GBCoupon
 * items become rows. Each one is wrapped in a visual or classic indicator, chosen by the list type
 * given at construction.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListVisualItemIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the available coupons list, one cell per coupon in the list's template.
 */
public class CouponingListCouponsRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public enum CouponingListType {
        UNKNOWN, TEMPLATE_CLASSIC, TEMPLATE_VISUAL
    }

    /**
     * Fixed for the adapter's life: TEMPLATE_VISUAL gives visual cells, and UNKNOWN or
     * TEMPLATE_CLASSIC give classic ones.
     */
    private final CouponingListType mCouponingListType;

    public CouponingListCouponsRecyclerAdapter(Context context, String sectionId, CouponingListType couponingListType) {
        super(context, sectionId);
        mCouponingListType = couponingListType;
    }

    @Override
    public void addListData(List<Object> listData, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (Object object : listData) {
            // Items of any other type are skipped, so three objects with one non-coupon among them
            // add two rows.
            if (object instanceof GBCoupon) {
                indicators.add(mCouponingListType == CouponingListType.TEMPLATE_VISUAL
                        ? new CouponingListVisualItemIndicator((GBCoupon) object) : new CouponingListClassicItemIndicator((GBCoupon) object));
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
