/*
 * Binds one gift detail to a reusable list row, a ListGiftItemView, in a recycler list.
 * getViewCell builds the row, initCell styles it once with the section parameters from
 * getUIParameters, and refreshCell fills in the title, the expiry subtitle, the left icon, the
 * background image and the click handler. initCell has to run before refreshCell, because the view
 * getters return null until initUI has looked up the child views. A row can be reused for another
 * gift, so every branch in refreshCell sets visibility, and clears images where needed, instead of
 * relying on the row's earlier state.
 */
package com.obvizo.v2.core.loyalty.gifts.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.views.ListGiftItemView;

import java.text.SimpleDateFormat;

/**
 * indicator cell for gift list screen.
 */

public class LoyaltyListGiftItemIndicator extends GBRecyclerViewIndicator<ListGiftItemView, GBGiftDetail, ListGiftItemView.ListGiftItemUIParameters> {

    /**
     * Expiry date output pattern, one instance per indicator, used only by refreshCell to reformat
     * the reward's expiry string.
     */
    private SimpleDateFormat mExpireDateFormat;

    public LoyaltyListGiftItemIndicator(GBGiftDetail giftDetail) {
        super(giftDetail);
        // The pattern is read from Languages once, at construction, so a later language change has
        // no effect on an existing indicator.
        mExpireDateFormat = new SimpleDateFormat(Languages.getGB_DATETXT2());
    }

    @Override
    public ListGiftItemView getViewCell(Context pContext, ViewGroup pParent) {
        // Every call inflates a new row; the row's child views stay unresolved until initCell.
        return new ListGiftItemView(pContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ListGiftItemView> holder, ListGiftItemView.ListGiftItemUIParameters uiParameters) {
        // initUI resolves the child views that refreshCell later reaches through the getters, and
        // applies the section styling.
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<ListGiftItemView> viewHolder, GBBaseRecyclerAdapter pAdapter, final ListGiftItemView.ListGiftItemUIParameters uiParameters, int pPosition, int pViewType) {

        // Text
        viewHolder.getView().getViewTvTitle().setText(getObjectData().getReward().getReward());

        // The expiry string is parsed with the shared CommonConstants.FORMATERS patterns and
        // printed with mExpireDateFormat. The result replaces the literal "[DATE]" token in the
        // localized template, and the subtitle is shown.
        if(getObjectData().getReward().getWillExpireAt() != null
                && !getObjectData().getReward().getWillExpireAt().isEmpty()){
            String dateFormatted = mExpireDateFormat.format(Utils.parseDate(getObjectData().getReward().getWillExpireAt(), CommonConstants.FORMATERS));
            String willExpireAtStr = Languages.getExpiresOnDate().replace("[DATE]", dateFormatted);
            viewHolder.getView().getViewTvSubTitle().setText(willExpireAtStr);
            viewHolder.getView().getViewTvSubTitle().setVisibility(View.VISIBLE);
        } else {
            // With no expiry, the text is also cleared, so a reused row cannot keep a subtitle
            // left over from another gift.
            viewHolder.getView().getViewTvSubTitle().setText("");
            viewHolder.getView().getViewTvSubTitle().setVisibility(View.GONE);
        }

        //Left icon
        if(getObjectData().getReward().isIconEnabled()){
            // The icon is shown before loading starts; the listener then keeps it visible on
            // success or hides it on failure.
            viewHolder.getView().getViewIvLeftIcon().setVisibility(View.VISIBLE);
            String url = getObjectData().getReward().getIconUrl();
            // A relative path gets the app base URL prepended, so "/img/a.png" becomes base URL
            // plus "/img/a.png". Anything starting with "http", which includes "https", and a null
            // URL are passed on unchanged.
            if (url != null && !url.startsWith("http"))
                url = GBApplication.getAppBaseUrl() + url;
            DataManager.instance().loadItemImage(url , viewHolder.getView().getViewIvLeftIcon(), null,
                    true, true,  false,
                    new DataManager.OnLoadItemImageListener() {
                        @Override
                        public void onImageLoadedSuccess() {
                            viewHolder.getView().getViewIvLeftIcon().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onImageLoadedFailed() {
                            viewHolder.getView().getViewIvLeftIcon().setVisibility(View.GONE);
                        }
                    });
            // An icon that is not flagged as coloured is tinted with the section icon colour using
            // MULTIPLY. Otherwise the filter is reset to null, so a tint left from a reused row
            // does not remain.
            if ( !getObjectData().getReward().isIconColored() ) {
                viewHolder.getView().getViewIvLeftIcon().setColorFilter(uiParameters.miconColor, PorterDuff.Mode.MULTIPLY);
            } else {
                viewHolder.getView().getViewIvLeftIcon().setColorFilter(null);
            }
        } else {
            viewHolder.getView().getViewIvLeftIcon().setVisibility(View.GONE);
            // The drawable is cleared so a reused row does not show the previous gift's icon while
            // hidden.
            viewHolder.getView().getViewIvLeftIcon().setImageDrawable(null);
        }

        //Background
        if( Utils.isStringValid(getObjectData().getReward().getDetailBackgroundImageUrl())){
            // The overlay and the background image stay hidden until the image loads; success
            // shows both, and failure hides them again and clears the image.
            viewHolder.getView().getViewOverlayContainer().setVisibility(View.GONE);
            viewHolder.getView().getViewIvBackgroundLandscape().setVisibility(View.GONE);
            DataManager.instance().loadItemImage(getObjectData().getReward().getDetailBackgroundImageUrl(), viewHolder.getView().getViewIvBackgroundLandscape(), null,
                    true, true,  false,
                    new DataManager.OnLoadItemImageListener() {
                        @Override
                        public void onImageLoadedSuccess() {
                            viewHolder.getView().getViewOverlayContainer().setVisibility(View.VISIBLE);
                            viewHolder.getView().getViewIvBackgroundLandscape().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onImageLoadedFailed() {
                            viewHolder.getView().getViewOverlayContainer().setVisibility(View.GONE);
                            viewHolder.getView().getViewIvBackgroundLandscape().setVisibility(View.GONE);
                            viewHolder.getView().getViewIvBackgroundLandscape().setImageDrawable(null);
                        }
                    });
        } else {
            // Without a valid background URL, the row ends in the same state as a failed load.
            viewHolder.getView().getViewOverlayContainer().setVisibility(View.GONE);
            viewHolder.getView().getViewIvBackgroundLandscape().setVisibility(View.GONE);
            viewHolder.getView().getViewIvBackgroundLandscape().setImageDrawable(null);
        }

        // A new listener is set on each refresh. It reads getObjectData() when clicked and opens
        // the detail screen with the section id and this gift's id.
        viewHolder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( getObjectData() != null) {
                    LoyaltyGiftDetailActivity.startActivityFromList(view.getContext(), uiParameters.mSectionId, getObjectData().getId());
                }
            }
        });
    }

    @Override
    public ListGiftItemView.ListGiftItemUIParameters getUIParameters(String pSectionID) {
        // Each call builds a fresh parameter object filled from the settings of the given section.
        return new ListGiftItemView.ListGiftItemUIParameters().generateParameters(pSectionID);
    }
}
