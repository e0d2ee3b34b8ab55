/*
 * Binds a Facebook native ad to a classic ad cell used in a slideshow-style list. getViewCell
 * creates the cell, getUIParameters parses the UI string, and initCell applies the result.
 * refreshCell sets the advertiser name, a fixed "Sponsored" label and the call-to-action, and
 * forces the icon visible. It then registers the clickable views with the ad. Borders and divider
 * depend only on whether the row is the adapter's last item; no row is treated as first.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListClassicAdCell;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell2AdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicAdCell, GBFacebookNativeAd, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams> {

    public ArticleListSlideshowCell2AdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListClassicAdCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicAdCell> holder, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicAdCell> holder, final GBBaseRecyclerAdapter adapter, final ArticleListClassicAdCell.ArticleListClassicAdCellUIParams params, final int position, int lastVisiblePosition) {

        // Texts are rewritten on each refresh because the holder may have shown another ad.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        //Sponsored Label
        holder.getView().getSponsoredView().setText("Sponsored");


        RelativeLayout.LayoutParams ctaParams = (RelativeLayout.LayoutParams) holder.getView().getCtaView().getLayoutParams();
        // With the thumbnail on the left, the button is aligned to the parent's right edge.
        // Otherwise the params stay as they were.
        if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Setting the params back triggers a new layout with the rule applied.
        holder.getView().getCtaView().setLayoutParams(ctaParams);

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // The button's text and 2-pixel outline use the title font colour. The background has to
        // be a GradientDrawable for the cast.
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());

        // The icon is set visible on every bind, so a reused cell shows it whatever state it was
        // left in.
        holder.getView().getIconView().setVisibility(View.VISIBLE);

        // Registers the ad layout, call-to-action, icon and AdChoices views so that taps on them
        // go through the ad.
        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(),holder.getView().getIconView(), holder.getView().getAdChoicesView());


        // With 4 items, position 3 is last: no divider, and the fourth border flag is on.
        // Positions 0 to 2 get a divider.
        boolean last          = (position == adapter.getGBItemsCount() - 1);
        holder.getView().showDivider(!last);
        // The second flag is always false here, so the top row gets no special border. The first
        // and third flags are always true.
        holder.getView().showBorders(true, false, true, last);

        // Clears a listener left on the recycled cell.
        holder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListClassicAdCell.ArticleListClassicAdCellUIParams getUIParameters(String uiParameters) {
        // A new params object is created on each call and filled by generateParameters.
        ArticleListClassicAdCell.ArticleListClassicAdCellUIParams params = new ArticleListClassicAdCell.ArticleListClassicAdCellUIParams();
        params.generateParameters(uiParameters);
        return params;
    }
}
