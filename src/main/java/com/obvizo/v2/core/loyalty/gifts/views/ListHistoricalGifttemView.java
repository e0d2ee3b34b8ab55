/*
 * Row view for the list of past gifts, built like the gift list row but simpler. It has no
 * overlay, no remote images and no arrow. The left icon is a fixed, locally drawn check icon.
 * initUI resolves the child views and applies styling from ListHistoricalGiftItemUIParameters,
 * which reads the rewards history settings for a section. The getters return null until initUI has
 * run.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class ListHistoricalGifttemView extends RelativeLayout {

    /**
     * This field and the ones below stay null until initUI has run.
     */
    private ViewGroup viewBackgroundContainer;
    private ImageView viewIvLeftIcon;
    private ImageView viewIvBottomDivider;
    private GBTextView viewTvTitle;
    private GBTextView viewTvSubTitle;
    private GBRelativeLayout containerLoyaltyHistorical;

    public ListHistoricalGifttemView(Context context) {
        super(context);
        inflateLayout();
    }

    public ListHistoricalGifttemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ListHistoricalGifttemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // The minimum height is set before inflating; the layout's children are attached directly
        // to this view.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_historical_gifts_list_item_height));
        inflate(getContext(),  R.layout.loyalty_historical_gift_list_item, this);
    }


    public void initUI(ListHistoricalGiftItemUIParameters uiParameters){

        viewBackgroundContainer = (ViewGroup) findViewById(R.id.frameLoyaltyHistoricalGiftBackgroundContainer);
        viewIvLeftIcon = (ImageView) findViewById(R.id.ivLoyaltyHistoricalGiftItemIcon);
        viewIvBottomDivider = (ImageView) findViewById(R.id.ivLoyaltyHistoricalGiftBottomSeparator);
        viewTvTitle = (GBTextView) findViewById(R.id.tvLoyaltyHistoricalGiftItemTitle);
        viewTvSubTitle = (GBTextView) findViewById(R.id.tvLoyaltyHistoricalGiftItemSubTitle);
        containerLoyaltyHistorical = (GBRelativeLayout) findViewById(R.id.containerLoyaltyHistorical);
        // The right-to-left flag is read from the section settings.
        containerLoyaltyHistorical.setIsRtl(Settings.getGbsettingsSectionsIsrtl(uiParameters.mSectionId));

        viewBackgroundContainer.setBackgroundColor(uiParameters.mCellBackgroundColor);
        // The alpha applies to the whole background container, not only to the colour.
        viewBackgroundContainer.setAlpha(uiParameters.mCellBackgroundopacity);

        viewTvTitle.setGBSettingsFont(uiParameters.mTitleFont);
        viewTvSubTitle.setGBSettingsFont(uiParameters.mSubtitleFont);

        // Every historical row shows the same check icon, tinted with the history icon colour, so
        // it is set once here rather than on each refresh.
        viewIvLeftIcon.setImageDrawable(UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon), uiParameters.mIconColor));

        // Uses the inherited divider type and colour fields, which generateParameters fills from
        // the history separator settings.
        Drawable separatorDrawable = UiUtils.getListSeparator(getContext(), uiParameters.mDividerType, uiParameters.mDividerColor);
        viewIvBottomDivider.setImageDrawable(separatorDrawable);



    }

    public ViewGroup getViewBackgroundContainer() {
        return viewBackgroundContainer;
    }

    public ImageView getViewIvLeftIcon() {
        return viewIvLeftIcon;
    }

    public ImageView getViewIvBottomDivider() {
        return viewIvBottomDivider;
    }

    public GBTextView getViewTvTitle() {
        return viewTvTitle;
    }

    public GBTextView getViewTvSubTitle() {
        return viewTvSubTitle;
    }

    /**
     * Styling for past-gift rows: fonts, icon colour, divider, and background colour and opacity,
     * all read from rewards history settings.
     */
    public static class ListHistoricalGiftItemUIParameters extends CommonListCellBaseUIParameters {

        public int mIconColor;
        public float mCellBackgroundopacity;

        @Override
        public ListHistoricalGiftItemUIParameters generateParameters(String pSectionId) {
            // The base call comes first, and every read below uses the inherited mSectionId, not
            // the argument.
            super.generateParameters(pSectionId);

            mTitleFont = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsRewardsHistorySubtitlefont(mSectionId);
            mIconColor = Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId);

            mDividerType = Settings.getGbsettingsSectionsRewardsHistorySeparatortype(mSectionId);
            mDividerColor = Settings.getGbsettingsSectionsRewardsHistorySeparatorcolor(mSectionId);

            mCellBackgroundColor = Settings.getGbsettingsSectionsRewardsHistoryListbackgroundcolor(mSectionId);
            mCellBackgroundopacity = Settings.getGbsettingsSectionsRewardsHistoryListbackgroundopacity(mSectionId);

            // Returns itself so the call can be chained after construction.
            return this;
        }
    }
}
