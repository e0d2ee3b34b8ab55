/*
 * Shows saved coupons in a single-column linear list, reusing the classic coupon cell but styled
 * with the section's saved-list settings. addListData wraps each coupon in a
 * FavoriteCouponIndicator and hands the whole batch to the base adapter, together with the
 * cleanListBefore flag. The indicator starts from the classic parameters, then overwrites the
 * fonts, infos, thumbnail and cell background with the saved values. Any other classic parameter
 * keeps its classic value.
 */
package com.obvizo.v2.core.couponing.favorites.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView.CouponingListClassicItemUIParameters;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the user's saved coupons: classic coupon cells styled by the section's "saved"
 * settings.
 */
public class CouponingListFavoriteCouponsRecyclerAdapter extends GBBaseRecyclerAdapter<GBCoupon> {

    public CouponingListFavoriteCouponsRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBCoupon> listData, boolean cleanListBefore) {
        // Indicators are built in the list's order and passed in one call, so the whole batch is
        // added together; listData must not be null, as the loop reads it directly.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBCoupon coupon : listData) {
            indicators.add(new FavoriteCouponIndicator(coupon));
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // One column, matching the linear layout above.
        return 1;
    }

    /**
     * Changes only the styling parameters; the cell view and its binding are inherited from the
     * classic indicator.
     */
    private static class FavoriteCouponIndicator extends CouponingListClassicItemIndicator {

        FavoriteCouponIndicator(GBCoupon coupon) {
            super(coupon);
        }

        @Override
        public CouponingListClassicItemUIParameters getUIParameters(String sectionId) {
            // Classic parameters are fetched first, so any field without a saved setting below
            // keeps its classic value.
            CouponingListClassicItemUIParameters params = super.getUIParameters(sectionId);
            params.mTitleFont = Settings.getGbsettingsSectionsSavedTitleFont(sectionId);
            params.mSubtitleFont = Settings.getGbsettingsSectionsSavedSubtitleFont(sectionId);
            params.mInfosFont = Settings.getGbsettingsSectionsSavedInfosFont(sectionId);
            params.mInfosContenttype = Settings.getGbsettingsSectionsSavedInfosContentType(sectionId);
            params.mThumbFormat = Settings.getGbsettingsSectionsSavedThumbFormat(sectionId);
            params.mThumbPosition = Settings.getGbsettingsSectionsSavedThumbPosition(sectionId);
            params.mShowThumb = Settings.getGbsettingsSectionsSavedShowThumb(sectionId);
            params.mShowInfos = Settings.getGbsettingsSectionsSavedShowInfos(sectionId);
            // Background opacity and color both come from the saved settings, so the two always
            // match the same section.
            params.mCellBackgroundOpacity = Settings.getGbsettingsSectionsSavedListbackgroundOpacity(sectionId);
            params.mCellBackgroundColor = Settings.getGbsettingsSectionsSavedListbackgroundColor(sectionId);
            return params;
        }
    }
}
