/*
 * Adapts a GBFacebookNativeAd to an ArticleListVisuelsAdCell. The cell carries the sponsored text
 * twice, above and below. Its spacing and borders come from the section's margin params rather
 * than from fixed values. refreshCell binds the texts, colours the CTA with the une title font and
 * registers the views for clicks. It then pads the cell by position and shows borders from the
 * margins.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListVisuelsAdCell;

/**
 * Binds a Facebook native ad into a cell of the visuals list, the sponsored label above and below
 * the advertiser.
 */
public class ArticleListVisuelsAdsIndicator extends GBRecyclerViewIndicator<ArticleListVisuelsAdCell, GBFacebookNativeAd, ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams> {

    public ArticleListVisuelsAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListVisuelsAdCell getViewCell(Context context, ViewGroup parent) {
        // A new visuals ad cell per holder.
        return new ArticleListVisuelsAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListVisuelsAdCell> holder, ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams params) {
        // Applies the section's params once per holder.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListVisuelsAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams params, int position, int column) {
        // The same sponsored text goes into both labels on every refresh.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        holder.getView().getSponsoredTopView().setText(getObjectData().getSponsoredTranslation());
        holder.getView().getSponsoredBottomView().setText(getObjectData().getSponsoredTranslation());

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // The une title colour is used for the CTA text and its outline; the cast requires a
        // GradientDrawable.
        holder.getView().getCtaView().setTextColor(params.mUneTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mUneTitleFont.getColor());

        // The layout, CTA, icon and AdChoices views take the ad's clicks.
        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(), holder.getView().getIconView(), holder.getView().getAdChoicesLayout());

        // Space above every cell but the first, as between the visuals of the list.
        holder.getView().setPadding(0, position > 0 ? params.mMarginBottom : 0, 0, 0);
        // A side gets a border only if its margin is above zero; the fourth flag is also set by a
        // top margin. With margins 0, 10, 0 and 0 this passes false, true, false, true.
        holder.getView().showBorders(params.mMarginLeft > 0, params.mMarginTop > 0, params.mMarginRight > 0, params.mMarginBottom > 0 || params.mMarginTop > 0);
        // Taps go to the registered ad views only.
        holder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams getUIParameters(String sectionId) {
        // Fresh params for the section on each call.
        ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams params = new ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams();
        params.generateParameters(sectionId);
        return params;
    }
}
