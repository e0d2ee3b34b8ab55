/*
 * Row view for the gift list. Each constructor inflates the row layout into the view itself.
 * initUI then resolves the child views and applies section styling from ListGiftItemUIParameters,
 * and the getters expose those children to the list indicator, which fills them per gift. The
 * nested parameter class reads the rewards list settings for one section.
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
import com.obvizo.v2.data.SettingsConstants;

public class ListGiftItemView extends RelativeLayout {

    /**
     * This field and the view fields below stay null until initUI runs.
     */
    private ViewGroup viewBackgroundContainer;
    private ViewGroup viewOverlayContainer;
    private ImageView viewIvLeftIcon;
    private ImageView viewIvBottomDivider;
    private ImageView viewIvBackgroundLandscape;
    private GBTextView viewTvTitle;
    private GBTextView viewTvSubTitle;
    private ImageView rightArrow;
    private GBRelativeLayout containerView;

    public ListGiftItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public ListGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ListGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout(){
        // Passing this as the root attaches the layout's children directly to this RelativeLayout;
        // the minimum height comes from a dimension resource.
        inflate(getContext(), R.layout.loyalty_gift_list_item, this);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_list_height_list_item));
    }

    public void initUI(ListGiftItemUIParameters uiParameters){

        viewBackgroundContainer = (ViewGroup) findViewById(R.id.frameLoyaltyGiftsListItemBackgroundContainer);
        viewOverlayContainer = (ViewGroup) findViewById(R.id.frameLoyaltyGiftsListItemOverlayContainer);
        viewTvTitle = (GBTextView) findViewById(R.id.tvLoyaltyGiftsListItemTitle);
        viewTvSubTitle = (GBTextView) findViewById(R.id.tvLoyaltyGiftsListItemSubTitle);
        viewIvLeftIcon = (ImageView) findViewById(R.id.ivLoyaltyGiftsListItemLeftIcon);
        viewIvBottomDivider = (ImageView) findViewById(R.id.ivLoyaltyGiftsListItemBottomDivider);
        viewIvBackgroundLandscape = (ImageView) findViewById(R.id.ivLoyaltyGiftsListItemBackgroundLandscape);
        rightArrow = (ImageView) findViewById(R.id.loyaltyGiftList_arrow_right);
        containerView = (GBRelativeLayout) findViewById(R.id.containerloyaltyGiftList);
        // The layout direction flag comes from the section settings, not from the device locale.
        containerView.setIsRtl(Settings.getGbsettingsSectionsIsrtl(uiParameters.mSectionId));

        viewTvTitle.setGBSettingsFont(uiParameters.mTitleFont);
        viewTvSubTitle.setGBSettingsFont(uiParameters.mSubtitleFont);

        viewBackgroundContainer.setBackgroundColor(uiParameters.mCellBackgroundColor);
        // setAlpha fades the whole background container, including any children, not only its
        // colour.
        viewBackgroundContainer.setAlpha(uiParameters.mCellBackgroundopacity);

        //Create separator
        Drawable separatorDrawable = UiUtils.getListSeparator(getContext(), uiParameters.mSeparatorType, uiParameters.mSeparatorColor);
        viewIvBottomDivider.setImageDrawable(separatorDrawable);
        // The right arrow is a local vector drawable tinted with the same icon colour the
        // indicator uses for uncoloured left icons. It has no getter, so it is styled only here.
        rightArrow.setImageDrawable(UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow),uiParameters.miconColor));
    }

    public ViewGroup getViewBackgroundContainer() {
        return viewBackgroundContainer;
    }

    public ViewGroup getViewOverlayContainer() {
        return viewOverlayContainer;
    }

    public ImageView getViewIvLeftIcon() {
        return viewIvLeftIcon;
    }

    public ImageView getViewIvBottomDivider() {
        return viewIvBottomDivider;
    }

    public ImageView getViewIvBackgroundLandscape() {
        return viewIvBackgroundLandscape;
    }

    public GBTextView getViewTvTitle() {
        return viewTvTitle;
    }

    public GBTextView getViewTvSubTitle() {
        return viewTvSubTitle;
    }

    /**
     * Section styling for gift rows: fonts, icon colour, background colour and opacity, and
     * separator type and colour.
     */
    public static class ListGiftItemUIParameters extends CommonListCellBaseUIParameters {

        public float mCellBackgroundopacity;
        public int miconColor;
        public int mSeparatorColor;
        public SettingsConstants.SeparatorType mSeparatorType;

        @Override
        public ListGiftItemUIParameters generateParameters(String pSectionId) {
            // The base call runs first, so the fonts and background colour assigned below replace
            // whatever it set.
            super.generateParameters(pSectionId);

            mTitleFont = Settings.getGbsettingsSectionsRewardsTitlefont(pSectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsRewardsSubtitlefont(pSectionId);
            miconColor = Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId);

            mCellBackgroundColor = Settings.getGbsettingsSectionsRewardsListbackgroundcolor(pSectionId);
            mCellBackgroundopacity = Settings.getGbsettingsSectionsRewardsListbackgroundopacity(pSectionId);

            mSeparatorType = Settings.getGbsettingsSectionsRewardsSeparatortype(mSectionId);
            mSeparatorColor = Settings.getGbsettingsSectionsRewardsSeparatorcolor(mSectionId);

            // Returns itself so the call can be chained right after construction.
            return this;
        }
    }
}
