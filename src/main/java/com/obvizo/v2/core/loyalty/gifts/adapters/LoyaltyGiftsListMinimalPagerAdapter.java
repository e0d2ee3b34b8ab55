/*
 * Pager adapter that builds one gift detail fragment per gift. setListGiftsData stores the
 * section, the opening type, the listener and a copy of the gifts, then notifies the pager.
 * getItem creates each page from that stored state when the pager asks for it.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the minimal gifts list: one gift detail page per gift, which asks for the list to be
 * refreshed once its gift is redeemed.
 */
public class LoyaltyGiftsListMinimalPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The adapter's own list, filled by copying, so later changes to the caller's list do not
     * reach the pages until setListGiftsData runs again.
     */
    private final List<GBGiftDetail> mGifts = new ArrayList<>();
    private String mSectionId;
    private LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType mOpenedType;
    private LoyaltyGiftDetailsFragment.OnGiftDetailListener mListener;

    public LoyaltyGiftsListMinimalPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setListGiftsData(String sectionId, List<GBGiftDetail> gifts, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType openedType,
                                 LoyaltyGiftDetailsFragment.OnGiftDetailListener listener) {
        mSectionId = sectionId;
        mOpenedType = openedType;
        mListener = listener;
        mGifts.clear();
        mGifts.addAll(gifts);
        // Together with getItemPosition returning POSITION_NONE, this makes the pager drop every
        // current page and call getItem again.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        GBGiftDetail gift = mGifts.get(position);
        // The gift id is passed as a string built from the numeric id. The listener is attached
        // after creation, so each page built here reports to the listener given in the last
        // setListGiftsData call.
        LoyaltyGiftDetailsFragment fragment = LoyaltyGiftDetailsFragment.newInstance(mSectionId, gift, false, String.valueOf(gift.getId()), mOpenedType);
        fragment.setOnGiftDetailListener(mListener);
        return fragment;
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
        return mGifts.size();
    }
}
