/*
 * Recycler adapter for redeemed gifts, with its own private indicator class. addListData wraps
 * each gift in that indicator. The base adapter then calls getUIParameters, getViewCell and
 * initCell to build a cell, and refreshCell to fill it for a position.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.views.ListHistoricalGifttemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the gifts already redeemed: each cell gives the reward and the day it was redeemed.
 */
public class LoyaltyHistoricalGiftsRecyclerAdapter extends GBBaseRecyclerAdapter<GBGiftDetail> {

    public LoyaltyHistoricalGiftsRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBGiftDetail> listData, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBGiftDetail gift : listData) {
            indicators.add(new HistoricalGiftIndicator(gift));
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
     * Binds one redeemed gift to a cell. The view is created plain, styled once in initCell with
     * the section's UI parameters, and its texts are filled in refreshCell every time the cell
     * shows this gift.
     */
    private static class HistoricalGiftIndicator extends GBRecyclerViewIndicator<ListHistoricalGifttemView, GBGiftDetail, ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters> {

        HistoricalGiftIndicator(GBGiftDetail gift) {
            super(gift);
        }

        @Override
        public ListHistoricalGifttemView getViewCell(Context context, ViewGroup parent) {
            return new ListHistoricalGifttemView(context);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<ListHistoricalGifttemView> viewHolder, ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters uiParameters) {
            viewHolder.getView().initUI(uiParameters);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<ListHistoricalGifttemView> viewHolder, GBBaseRecyclerAdapter adapter, ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters uiParameters, int position, int columnPosition) {
            viewHolder.getView().getViewTvTitle().setText(getObjectData().getReward().getReward());
            // The stored redeemed-on string is parsed with the app's list of accepted formats,
            // then written out again with the date pattern from the language strings.
            String redeemedOn = new SimpleDateFormat(Languages.getGB_DATETXT2()).format(Utils.parseDate(getObjectData().getRedeemedOn(), CommonConstants.FORMATERS));
            // The formatted date replaces every "[DATE]" placeholder in the localised template; a
            // template without the placeholder is shown unchanged.
            viewHolder.getView().getViewTvSubTitle().setText(Languages.getRedeemedOnDate().replace("[DATE]", redeemedOn));
        }

        @Override
        public ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters getUIParameters(String sectionId) {
            // Parameters are generated from the section id, so the cell's styling follows that
            // section's settings.
            return new ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters().generateParameters(sectionId);
        }
    }
}
