/*
 * Adapts a GBFacebookNativeAd to an ArticleListSlideshowUneAdCell, one slideshow page. The params
 * are built from the section id; initCell sets the page up once; refreshCell binds the ad texts
 * and colours the CTA with the une title font. Unlike the list indicators, it sets no borders,
 * padding or divider, so the page keeps what initUI gave it. The media view, not an icon, takes
 * the ad's clicks.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListSlideshowUneAdCell;

/**
 * Binds a Facebook native ad into a page of the slideshow at the top of the slideshow list.
 */
public class ArticleListSlideshowCell1PageAdsIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowUneAdCell, GBFacebookNativeAd, ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters> {

    public ArticleListSlideshowCell1PageAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListSlideshowUneAdCell getViewCell(Context context, ViewGroup parent) {
        // A new page view per holder.
        return new ArticleListSlideshowUneAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListSlideshowUneAdCell> holder, ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters params) {
        // The page layout is set up once here from the section's params.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowUneAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters params, int position, int column) {
        // Rebound on every refresh, because holders are reused between ads.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        holder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // The CTA uses the une title colour for its text and its outline; the cast needs a
        // GradientDrawable background.
        holder.getView().getCtaView().setTextColor(params.mUneTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mUneTitleFont.getColor());

        // The media view takes clicks along with the layout, the CTA and AdChoices.
        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(), holder.getView().getMediaView(), holder.getView().getAdChoicesLayout());

        // Taps go to the registered ad views only.
        holder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters getUIParameters(String sectionId) {
        // Each call makes new params for the given section.
        ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters params = new ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters();
        params.generateParameters(sectionId);
        return params;
    }
}
