/*
 * Binds a Facebook native ad to a checkerboard cell with its image on the right, for a recycler
 * list. getViewCell builds the cell, getUIParameters parses a UI string into params, and initCell
 * applies those params to the view. refreshCell fills in the advertiser name, a fixed "Sponsored"
 * label and the call-to-action, then registers the clickable views with the ad. Borders and
 * divider stay hidden whatever the row position.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListCheckboardAdRightImage;

public class ArticleListCheckerboardRightImageAdsIndicator extends GBRecyclerViewIndicator<ArticleListCheckboardAdRightImage, GBFacebookNativeAd, ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams> {

    public ArticleListCheckerboardRightImageAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListCheckboardAdRightImage getViewCell(Context context, ViewGroup parent) {
        return new ArticleListCheckboardAdRightImage(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListCheckboardAdRightImage> holder, ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams params) {
        holder.getView().initUI(params);
    }


    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListCheckboardAdRightImage> holder, final GBBaseRecyclerAdapter adapter, final ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams params, final int position, int lastVisiblePosition) {
        // All text comes from the bound ad on every refresh, because a recycled holder may have
        // shown another ad before.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        //Sponsored Label
        holder.getView().getSponsoredView().setText("Sponsored");
        holder.getView().getSponsoredView().setVisibility(View.VISIBLE);

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // The call-to-action text and its outline both take the title font colour. The cast
        // requires the button background to be a GradientDrawable, and setStroke draws a 2-pixel
        // outline.
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());

        // Registers the ad layout, call-to-action, icon and AdChoices views with the ad so that
        // taps on them go through the ad.
        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(),holder.getView().getIconView(), holder.getView().getAdChoicesLayout());

        // Drops any click listener left on the recycled cell from an earlier binding.
        holder.getView().setOnClickListener(null);

        // All four border flags are false and the divider is off, so position, adapter and
        // lastVisiblePosition play no part here.
        holder.getView().showBorders(false, false, false,
                false);
        holder.getView().showDivider(false);
    }

    @Override
    public ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams getUIParameters(String uiParameters) {
        // A new params object is built on each call and filled from the string by
        // generateParameters.
        ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams params = new ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams();
        params.generateParameters(uiParameters);
        return params;
    }

}
