/*
 * Adapts a GBFacebookNativeAd to the recycler indicator contract. getUIParameters builds the
 * section's params; initCell applies them to a new ArticleListCheckerboardAdLeftImage; refreshCell
 * binds the ad's texts and registers its views for clicks. Unlike the other ad indicators, this
 * one makes the sponsored label visible itself, and it hides every border and the divider whatever
 * the position.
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
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListCheckerboardAdLeftImage;

/**
 * Binds a Facebook native ad into a checkerboard cell with the image on the left, without borders
 * or divider.
 */
public class ArticleListCheckerboardLeftImageAdsIndicator extends GBRecyclerViewIndicator<ArticleListCheckerboardAdLeftImage, GBFacebookNativeAd, ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams> {

    public ArticleListCheckerboardLeftImageAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListCheckerboardAdLeftImage getViewCell(Context context, ViewGroup parent) {
        // A new cell for each view holder; no parent layout params are set here.
        return new ArticleListCheckerboardAdLeftImage(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListCheckerboardAdLeftImage> holder, ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams params) {
        // Runs once per holder; refreshCell then only binds data into the views set up here.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListCheckerboardAdLeftImage> holder, GBBaseRecyclerAdapter adapter, ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams params, int position, int lastVisiblePosition) {
        // Filled on every refresh, because a recycled holder may still show another ad's texts.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        holder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());
        // Forced visible in case the cell's set-up leaves the label hidden.
        holder.getView().getSponsoredView().setVisibility(View.VISIBLE);

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // The CTA takes the title font colour for its text and its 2 px outline. The background
        // must be a GradientDrawable, or the cast throws a ClassCastException.
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());

        // Only the layout, CTA, icon and AdChoices views are handed to the ad for clicks.
        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(), holder.getView().getIconView(), holder.getView().getAdChoicesLayout());

        // Taps go to the registered ad views only.
        holder.getView().setOnClickListener(null);
        // No borders on any side and no divider, at any position.
        holder.getView().showBorders(false, false, false, false);
        holder.getView().showDivider(false);
    }

    @Override
    public ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams getUIParameters(String sectionId) {
        // New params on each call, generated from the given section id.
        ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams params = new ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams();
        params.generateParameters(sectionId);
        return params;
    }
}
