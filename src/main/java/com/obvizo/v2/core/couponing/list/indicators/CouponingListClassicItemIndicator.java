/*
 * Binds one GBCoupon to a CouponingListClassicItemView for the recycler adapter. getUIParameters
 * builds the section's style settings, and initCell applies them once to a new cell from
 * getViewCell. On each bind, refreshCell fills the cell with the coupon's title, shop name, infos,
 * distance and thumbnail.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

public class CouponingListClassicItemIndicator extends GBRecyclerViewIndicator<CouponingListClassicItemView, GBCoupon,
        CouponingListClassicItemView.CouponingListClassicItemUIParameters> {

    public CouponingListClassicItemIndicator(GBCoupon object) {
        super(object);
    }

    @Override
    public CouponingListClassicItemView getViewCell(Context context, ViewGroup parent) {
        return new CouponingListClassicItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CouponingListClassicItemView> viewHolder, CouponingListClassicItemView.CouponingListClassicItemUIParameters currentUIParameters) {
        viewHolder.getView().initUI(currentUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CouponingListClassicItemView> viewHolder, GBBaseRecyclerAdapter adapter, CouponingListClassicItemView.CouponingListClassicItemUIParameters currentUIParameters, int position, int payloadIndex) {

        // Runs first because it picks the left or right container and assigns the thumb and
        // distance views. setDistanceText and getViewIvThumb below rely on those views.
        viewHolder.getView().setupThumbFormat(currentUIParameters.mShowThumb, currentUIParameters.mThumbPosition, currentUIParameters.mThumbFormat);
        viewHolder.getView().setTitleText(getObjectData().getTitle());
        viewHolder.getView().setSubtitleText(getObjectData().getShopName());
        // The infos text is built for the configured content type, and it is shown only when
        // mShowInfos is set.
        viewHolder.getView().setInfosText(getObjectData().getInfosText(currentUIParameters.mInfosContenttype, true), currentUIParameters.mShowInfos);
        viewHolder.getView().setDistanceText(getObjectData().getDistanceMeters());
        if (currentUIParameters.mShowThumb) {
            /**
             * Hide the thumb when there is neither a thumbnail nor a default image
             */
            if (Utils.isStringNonNull(getObjectData().getThumbnail()) || currentUIParameters.mDefaultBitmap != null) {
                // Loads the image when either a thumbnail URL or a default bitmap exists. With no
                // URL but a default bitmap, the default bitmap is passed in as the fallback image.
                DataManager.instance().loadItemImage(getObjectData().getThumbnail(), viewHolder.getView().getViewIvThumb(), currentUIParameters.mDefaultBitmap);
            } else {
                viewHolder.getView().getViewIvThumb().setVisibility(View.GONE);
                viewHolder.getView().getViewIvThumb().setVisibility(View.GONE);
            }
        } else {
            viewHolder.getView().getViewIvThumb().setVisibility(View.GONE);
        }
    }

    @Override
    public CouponingListClassicItemView.CouponingListClassicItemUIParameters getUIParameters(String sectionId) {
        CouponingListClassicItemView.CouponingListClassicItemUIParameters uiParameters = new CouponingListClassicItemView.CouponingListClassicItemUIParameters();
        // The return value is not used because generateParameters fills this same object.
        uiParameters.generateParameters(sectionId);
        return uiParameters;
    }
}
