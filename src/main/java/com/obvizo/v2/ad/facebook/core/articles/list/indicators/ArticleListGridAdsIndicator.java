/*
 * Adapts a GBFacebookNativeAd to an ArticleListGridAdCell that takes half a row, so two cells
 * share one row. refreshCell binds the ad texts and colours the CTA with the title font. It
 * registers the ad's views for clicks and pads the cell from its position, its column and the item
 * count. Borders are shown on all sides. ArticleListUneGrid2AdsIndicator reuses all of it.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListGridAdCell;

/**
 * Binds a Facebook native ad into a grid cell, two per row.
 */
public class ArticleListGridAdsIndicator extends GBRecyclerViewIndicator<ArticleListGridAdCell, GBFacebookNativeAd, ArticleListGridAdCell.ArticleListGridAdCellUIParams> {

    public ArticleListGridAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListGridAdCell getViewCell(Context context, ViewGroup parent) {
        // One new grid cell per holder.
        return new ArticleListGridAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridAdCell> holder, ArticleListGridAdCell.ArticleListGridAdCellUIParams params) {
        // The cell's fonts and sizes are set here once; refreshCell does not set them again.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridAdCell.ArticleListGridAdCellUIParams params, int position, int column) {
        // Texts are set on every refresh for recycled holders.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        holder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // CTA text and 2 px outline use the title font colour; a background other than a
        // GradientDrawable makes the cast throw.
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());

        // Clicks are taken only by the views listed here.
        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(), holder.getView().getIconView(), holder.getView().getAdChoicesLayout());

        // Padding depends on where the cell sits: its position, its column and the total item
        // count.
        holder.getView().setPaddingByPosition(position, column, adapter.getGBItemsCount());
        holder.getView().showBorders(true, true, true, true);
        // Taps go to the registered ad views only.
        holder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListGridAdCell.ArticleListGridAdCellUIParams getUIParameters(String sectionId) {
        // Built anew per call from the section id.
        ArticleListGridAdCell.ArticleListGridAdCellUIParams params = new ArticleListGridAdCell.ArticleListGridAdCellUIParams();
        params.generateParameters(sectionId);
        return params;
    }

    @Override
    public float getViewWidth() {
        // Half of the row width, which gives two cells per row.
        return 0.5f;
    }
}
