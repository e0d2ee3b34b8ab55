/*
 * Adapts a GBFacebookNativeAd to the full width ArticleListGridUneAdCell at the head of the une
 * grid list. initCell applies the une params once, and refreshCell binds the ad on every refresh.
 * The CTA takes the une title colour, and the layout, CTA, icon and AdChoices views take the ad's
 * clicks. The cell pads itself with no position input and shows all four borders. No getViewWidth
 * override is shown here, unlike the half-width grid cells that follow.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListGridUneAdCell;

/**
 * Binds a Facebook native ad into the full width une cell of the une grid list.
 */
public class ArticleListUneGrid1AdsIndicator extends GBRecyclerViewIndicator<ArticleListGridUneAdCell, GBFacebookNativeAd, ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams> {

    public ArticleListUneGrid1AdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListGridUneAdCell getViewCell(Context context, ViewGroup parent) {
        // One new une grid cell per holder.
        return new ArticleListGridUneAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridUneAdCell> holder, ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams params) {
        // The une fonts and layout are applied once per holder.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams params, int position, int column) {
        // Texts are rebound every time, for recycled holders.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        holder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // Text and 2 px outline share the une title colour; the background must be a
        // GradientDrawable.
        holder.getView().getCtaView().setTextColor(params.mUneTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mUneTitleFont.getColor());

        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(), holder.getView().getIconView(), holder.getView().getAdChoicesLayout());

        // Padding comes from the cell alone, unlike the grid cells, which pad by position and
        // column.
        holder.getView().setPadding();
        holder.getView().showBorders(true, true, true, true);
        // Taps go to the registered ad views only.
        holder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams getUIParameters(String sectionId) {
        // New params per call from the section id.
        ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams params = new ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams();
        params.generateParameters(sectionId);
        return params;
    }
}
