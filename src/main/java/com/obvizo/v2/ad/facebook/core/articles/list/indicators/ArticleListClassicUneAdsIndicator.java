/*
 * Fills a classic article-list cell with a Facebook native ad for a recycler list. The cell comes
 * from getViewCell, its params are parsed by getUIParameters and applied by initCell. refreshCell
 * sets the advertiser name, the translated sponsored label and the call-to-action text and colour,
 * and moves the button right when the thumbnail is on the left. It then registers the clickable
 * views with the ad and chooses borders and divider from where the row sits in the adapter.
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

public class ArticleListClassicUneAdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicAdCell, GBFacebookNativeAd, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams> {

    public ArticleListClassicUneAdsIndicator(GBFacebookNativeAd data) {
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

        // Every refresh rewrites the texts from the bound ad, since the holder may be reused.
        holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        //Sponsored Label (can be translate)
        holder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());


        RelativeLayout.LayoutParams ctaParams = (RelativeLayout.LayoutParams) holder.getView().getCtaView().getLayoutParams();
        // A LEFT thumbnail pins the button to the parent's right edge. For any other position the
        // params are left unchanged.
        if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Reapplying the params is what makes the added rule take effect on the next layout.
        holder.getView().getCtaView().setLayoutParams(ctaParams);

        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // The button's text and its 2-pixel GradientDrawable outline share the title font colour.
        // The background must be a GradientDrawable or the cast fails.
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());

        // The ad layout, call-to-action, icon and AdChoices views are handed to the ad so that
        // taps on them are handled by the ad.
        getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(),holder.getView().getIconView(), holder.getView().getAdChoicesView());

        boolean first         = (position == 0);
        // The last row is the one at getGBItemsCount() - 1. For example, with 3 items, position 2
        // is last and gets no divider, while position 0 is first.
        boolean last          = (position == adapter.getGBItemsCount() - 1);

        // The first and third flags are always true. The other two depend on whether the row is
        // first or last.
        holder.getView().showBorders(true, first, true, last);
        boolean showDivider = !last;
        holder.getView().showDivider(showDivider);
        // Removes a listener the reused cell might still carry.
        holder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListClassicAdCell.ArticleListClassicAdCellUIParams getUIParameters(String uiParameters) {
        // Builds new params per call and fills them from the string.
        ArticleListClassicAdCell.ArticleListClassicAdCellUIParams params = new ArticleListClassicAdCell.ArticleListClassicAdCellUIParams();
        params.generateParameters(uiParameters);
        return params;
    }

}
