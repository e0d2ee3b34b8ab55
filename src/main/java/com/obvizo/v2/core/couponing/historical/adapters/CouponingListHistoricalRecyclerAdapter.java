/*
 * Shows redeemed coupons in a single-column linear list. Each coupon is wrapped in a
 * HistoricalCouponIndicator, which reuses the classic indicator's binding but builds a
 * CouponingHistoricalItemView cell. It takes its parameters from that view's own params class.
 * After the classic binding, it replaces the infos line with the coupon's redeemed-on text.
 */
package com.obvizo.v2.core.couponing.historical.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.historical.views.CouponingHistoricalItemView;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView.CouponingListClassicItemUIParameters;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the user's redeemed coupons: historical cells (checked thumbnail) telling when each
 * coupon was redeemed.
 */
public class CouponingListHistoricalRecyclerAdapter extends GBBaseRecyclerAdapter<GBCoupon> {

    public CouponingListHistoricalRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBCoupon> listData, boolean cleanListBefore) {
        // Indicators are built in the list's order and handed over in one call; listData must not
        // be null, as the loop reads it directly.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBCoupon coupon : listData) {
            indicators.add(new HistoricalCouponIndicator(coupon));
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

    /**
     * Only the cell, the parameters and the infos text differ from the classic indicator.
     */
    private static class HistoricalCouponIndicator extends CouponingListClassicItemIndicator {

        HistoricalCouponIndicator(GBCoupon coupon) {
            super(coupon);
        }

        @Override
        public CouponingListClassicItemView getViewCell(Context context, ViewGroup parent) {
            // Returned as the classic view type, so the inherited classic binding works on it
            // unchanged.
            return new CouponingHistoricalItemView(context);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<CouponingListClassicItemView> viewHolder, GBBaseRecyclerAdapter adapter, CouponingListClassicItemUIParameters uiParameters, int position, int columnPosition) {
            // Runs first, so the redeemed-on text set next is the last write to the infos line,
            // whatever the classic binding put there.
            super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition);
            // Visibility follows mShowInfos from the historical parameters, not the classic ones.
            viewHolder.getView().setInfosText(getObjectData().getInfosRedeemedOnText(), uiParameters.mShowInfos);
        }

        @Override
        public CouponingListClassicItemUIParameters getUIParameters(String sectionId) {
            // A fresh parameter object is generated from the section settings on each call.
            return new CouponingHistoricalItemView.CouponingHistoricalItemUIParams().generateParameters(sectionId);
        }
    }
}
