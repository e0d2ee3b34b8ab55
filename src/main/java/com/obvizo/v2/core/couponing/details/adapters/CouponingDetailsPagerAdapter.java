/*
 * Feeds a ViewPager with one detail fragment per coupon of the list given to setListCoupons. It
 * picks the minimal or banner fragment from the section's detail template setting. The list is
 * copied into an owned ArrayList. Every list change rebuilds all pages, because getItemPosition
 * always reports POSITION_NONE. getItemData and getPostionOfCouponId map between page indexes and
 * coupons, so a caller can open the pager on a given coupon id.
 */
package com.obvizo.v2.core.couponing.details.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailBannerFragment;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailMinimalFragment;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * One coupon detail page per coupon, in the section's detail template (minimal or banner).
 */
public class CouponingDetailsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Owned copy: the elements are copied in, so later changes to the caller's list don't reach
     * the pager until setListCoupons is called again.
     */
    private final List<GBCoupon> mCoupons = new ArrayList<>();
    private Activity mActivity;
    private String mSectionId;

    public CouponingDetailsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Should run before pages are asked for, since getItem uses the activity and section id stored
     * here; a null list empties the pager.
     */
    public void setListCoupons(Activity activity, String sectionId, List<GBCoupon> coupons) {
        mActivity = activity;
        mSectionId = sectionId;
        mCoupons.clear();
        if (coupons != null) {
            mCoupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The template is read for every page made. Any template other than minimal gives the
        // banner page.
        if (Settings.getGbsettingsSectionsDetailTemplate(mSectionId) == SettingsConstants.TemplateType.COUPONING_DETAIL_MINIMAL) {
            return CouponingDetailMinimalFragment.newInstance(mActivity, CouponingDetailMinimalFragment.CouponingMinimalType.DETAIL_MINIMAL, mSectionId, mCoupons.get(position));
        }
        return CouponingDetailBannerFragment.newInstance(mActivity, mSectionId, mCoupons.get(position));
    }

    /**
     * Pages are made again from the new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mCoupons.size();
    }

    /**
     * @return the coupon of the page, null for a position out of the list
     */
    public GBCoupon getItemData(int position) {
        return position >= 0 && position < mCoupons.size() ? mCoupons.get(position) : null;
    }

    /**
     * @return the page of the coupon, -1 when it is not in the list
     */
    public int getPostionOfCouponId(String couponId) {
        for (int i = 0; i < mCoupons.size(); i++) {
            // Ids are compared as text, so id 42 matches "42" but not "042"; the first match wins.
            if (mCoupons.get(i) != null && String.valueOf(mCoupons.get(i).getId()).equals(couponId)) {
                return i;
            }
        }
        return -1;
    }
}
