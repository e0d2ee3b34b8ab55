/*
 * Binds a Facebook native ad to a classic article-list cell in a recycler list. getViewCell
 * creates the cell, getUIParameters turns a UI string into params, and initCell applies them.
 * refreshCell writes the advertiser name, the translated sponsored label and the call-to-action,
 * and places the button according to the thumbnail side. It then registers the clickable views
 * with the ad, and sets borders and divider from the row's position among the adapter's items.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListClassicAdCell;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicAdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicAdCell, GBFacebookNativeAd, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams> {

    public ArticleListClassicAdsIndicator(GBFacebookNativeAd data) {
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

        // Text is rewritten on every refresh because the holder may be recycled from another ad.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        //Sponsored Label (can be translate)
        holder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());


        RelativeLayout.LayoutParams ctaParams = (RelativeLayout.LayoutParams) holder.getView().getCtaView().getLayoutParams();
        // With the thumbnail on the left, the button is aligned to the cell's right edge. Other
        // positions leave the layout params as they are.
        if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Setting the params back makes the view lay itself out again with the added rule.
        holder.getView().getCtaView().setLayoutParams(ctaParams);

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // The text colour and the 2-pixel outline both use the title font colour. The cast
        // requires the button background to be a GradientDrawable.
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());

        // Registers the ad layout, call-to-action, icon and AdChoices views with the ad so that
        // taps on them go through the ad.
        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(),holder.getView().getIconView(), holder.getView().getAdChoicesView());

        boolean first         = (position == 0);
        // In a 5-item adapter, position 0 sets first, and position 4 sets last and hides the
        // divider. Position 2 sets neither, so it shows the divider.
        boolean last          = (position == adapter.getGBItemsCount() - 1);

        // The first and third flags are always on. The second and fourth follow the first and last
        // rows.
        holder.getView().showBorders(true, first, true, last);
        boolean showDivider = !last;
        holder.getView().showDivider(showDivider);
        // Clears any listener left on the recycled cell.
        holder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListClassicAdCell.ArticleListClassicAdCellUIParams getUIParameters(String uiParameters) {
        // Each call builds new params and fills them from the string with generateParameters.
        ArticleListClassicAdCell.ArticleListClassicAdCellUIParams params = new ArticleListClassicAdCell.ArticleListClassicAdCellUIParams();
        params.generateParameters(uiParameters);
        return params;
    }

}
