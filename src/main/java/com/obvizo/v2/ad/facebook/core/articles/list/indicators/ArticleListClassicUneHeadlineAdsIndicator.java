/*
 * Adapts a GBFacebookNativeAd to an ArticleListClassicUneAdCell. The params come from the section
 * id; initCell sets the cell up once; refreshCell binds the advertiser, sponsored and CTA texts on
 * every refresh. The CTA is coloured with the une title font. Borders and divider depend on the
 * cell's place in the adapter, so a cell moved to another position changes its look on the next
 * refresh.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListClassicUneAdCell;

/**
 * Binds a Facebook native ad into the headline ("une") cell of the classic list: the ad media on
 * top, in the une fonts.
 */
public class ArticleListClassicUneHeadlineAdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicUneAdCell, GBFacebookNativeAd, ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams> {

    public ArticleListClassicUneHeadlineAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListClassicUneAdCell getViewCell(Context context, ViewGroup parent) {
        // A new ad cell for each holder.
        return new ArticleListClassicUneAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicUneAdCell> holder, ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams params) {
        // Applies the une fonts and layout once per holder.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicUneAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams params, int position, int lastVisiblePosition) {
        // Rebound on each refresh, so a recycled cell never keeps an earlier ad's texts.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        holder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // Both the CTA text and its outline take the une title colour; the background has to be a
        // GradientDrawable for the cast.
        holder.getView().getCtaView().setTextColor(params.mUneTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mUneTitleFont.getColor());

        // The thumbnail image stands for the icon in the views that take the ad's clicks.
        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(), holder.getView().getThumbnailImage(), holder.getView().getmAdChoices());

        // With 5 items, position 4 is last. It gets the fourth border flag and no divider;
        // position 0 alone gets the second flag.
        boolean last = position == adapter.getGBItemsCount() - 1;
        holder.getView().showBorders(true, position == 0, true, last);
        holder.getView().showDivider(!last);
        // Taps go to the registered ad views only.
        holder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams getUIParameters(String sectionId) {
        // Fresh params built for the section on every call.
        ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams params = new ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams();
        params.generateParameters(sectionId);
        return params;
    }
}
