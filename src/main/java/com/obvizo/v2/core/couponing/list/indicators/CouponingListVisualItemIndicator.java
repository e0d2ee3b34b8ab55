/*
 * Binds one GBCoupon to a CouponingListVisualItemView for the coupon recycler lists. getViewCell
 * makes the cell, and initCell styles it with parameters built by getUIParameters. refreshCell
 * fills it for the coupon: texts, which parts show, the distance and the image. Every part that
 * can be hidden is also set visible when it applies, so a reused cell shows nothing left over from
 * an earlier coupon.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

/**
 * Binds one GBCoupon to a visual list cell: its photo with the title, shop, infos and distance
 * over it.
 */
public class CouponingListVisualItemIndicator extends GBRecyclerViewIndicator<CouponingListVisualItemView, GBCoupon,
        CouponingListVisualItemView.CouponingListVisualItemUIParameters> {

    public CouponingListVisualItemIndicator(GBCoupon object) {
        super(object);
    }

    @Override
    public CouponingListVisualItemView getViewCell(Context context, ViewGroup parent) {
        return new CouponingListVisualItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CouponingListVisualItemView> viewHolder, CouponingListVisualItemView.CouponingListVisualItemUIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CouponingListVisualItemView> viewHolder, GBBaseRecyclerAdapter adapter, CouponingListVisualItemView.CouponingListVisualItemUIParameters uiParameters, int position, int columnPosition) {
        CouponingListVisualItemView view = viewHolder.getView();
        GBCoupon coupon = getObjectData();

        view.getViewTVCouponInfoTitle().setText(coupon.getTitle());
        view.getViewTVCouponInfoSubtitle().setText(coupon.getShopName());
        // The shop line is hidden unless Utils.isStringNonNull accepts the shop name.
        view.getViewTVCouponInfoSubtitle().setVisibility(Utils.isStringNonNull(coupon.getShopName()) ? View.VISIBLE : View.GONE);

        String infos = coupon.getInfosText(uiParameters.mInfosContenttype, true);
        view.getViewTVCouponInfoInfosText().setText(infos);
        // Visible only when both the section's mShowInfos is on and the infos text is accepted by
        // isStringNonNull.
        view.getViewTVCouponInfoInfosText().setVisibility(uiParameters.mShowInfos && Utils.isStringNonNull(infos) ? View.VISIBLE : View.GONE);

        // A negative distance is unknown.
        if (uiParameters.mShowDistance && coupon.getDistanceMeters() >= 0) {
            // Shown only when mShowDistance is on and the distance is 0 or more: 0 shows, -1
            // hides.
            view.getViewTVCouponDistanceLabel().setText(Utils.getDistanceString(coupon.getDistanceMeters()));
            view.getViewDistanceContainer().setVisibility(View.VISIBLE);
        } else {
            // Hides the whole container, so a reused cell does not keep an earlier coupon's
            // distance.
            view.getViewDistanceContainer().setVisibility(View.GONE);
        }

        // The photo is preferred; the thumbnail is used when isStringNonNull does not accept the
        // photo.
        String image = Utils.isStringNonNull(coupon.getPhoto()) ? coupon.getPhoto() : coupon.getThumbnail();
        DataManager.instance().loadItemImage(image, view.getViewIVCouponImage(), uiParameters.mDefaultBitmap);
    }

    @Override
    public CouponingListVisualItemView.CouponingListVisualItemUIParameters getUIParameters(String sectionId) {
        // New parameters are generated from the section settings on each call.
        return new CouponingListVisualItemView.CouponingListVisualItemUIParameters().generateParameters(sectionId);
    }
}
