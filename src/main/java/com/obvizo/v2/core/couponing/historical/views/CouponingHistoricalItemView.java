/*
 * Draws a historical (redeemed) coupon row by reusing the classic coupon item view and placing a
 * centered check icon over a tinted overlay on both the left and right thumbnail slots. Its nested
 * parameter class starts from the classic list parameters and replaces fonts, thumbnail options
 * and cell background with the section's historical settings.
 */
package com.obvizo.v2.core.couponing.historical.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class CouponingHistoricalItemView extends CouponingListClassicItemView {

    private ViewGroup viewLeftThumbnailOverlay, viewRightThumbnailOverlay;

    public CouponingHistoricalItemView(Context context) {
        super(context);
    }

    public CouponingHistoricalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponingHistoricalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI(CouponingListClassicItemUIParameters uiParam) {
        // super.initUI must run first, because viewLeftContainer and viewRightContainer are read
        // right after it.
        super.initUI(uiParam);

        // Both containers hold a view with the same id, so each lookup is limited to its own side.
        viewLeftThumbnailOverlay = (ViewGroup) viewLeftContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
        viewRightThumbnailOverlay = (ViewGroup) viewRightContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);

        // A View can have only one parent, so each overlay gets its own ImageView and drawable
        // instead of sharing one.
        ImageView imgLeft = new ImageView(getContext());
        imgLeft.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
        // The same pixel size is used for the width and height of both icons, so they stay square
        // and match.
        int checkIconSize = getResources().getDimensionPixelSize(R.dimen.couponing_list_historical_check_icon_size);
        FrameLayout.LayoutParams imgLLp = new FrameLayout.LayoutParams(checkIconSize, checkIconSize);
        imgLLp.gravity = Gravity.CENTER;
        imgLeft.setLayoutParams(imgLLp);
        viewLeftThumbnailOverlay.addView(imgLeft);

        ImageView imgRight = new ImageView(getContext());
        imgRight.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
        FrameLayout.LayoutParams imgRLp = new FrameLayout.LayoutParams(checkIconSize, checkIconSize);
        imgRLp.gravity = Gravity.CENTER;
        imgRight.setLayoutParams(imgRLp);
        viewRightThumbnailOverlay.addView(imgRight);

        // semi-transparent dark overlay behind the check icon
        viewLeftThumbnailOverlay.setBackgroundColor(-2144128205);
        viewRightThumbnailOverlay.setBackgroundColor(-2144128205);
        // The overlays changed after layout, so they are invalidated to make them redraw.
        viewLeftThumbnailOverlay.invalidate();
        viewRightThumbnailOverlay.invalidate();
    }

    /**
     * Used like this: generateParameters(sectionId) returns the same instance, so it can be
     * chained straight into initUI.
     */
    public static class CouponingHistoricalItemUIParams extends CouponingListClassicItemView.CouponingListClassicItemUIParameters {

        @Override
        public CouponingHistoricalItemUIParams generateParameters(String sectionId)
        {
            // The classic values are loaded first, and the historical ones below then replace
            // fonts, thumbnail format, position, visibility and background. Any field not set here
            // keeps its classic value.
            super.generateParameters(sectionId);
            this.mTitleFont = Settings.getGbsettingsSectionsHistoricalTitleFont(sectionId);
            this.mSubtitleFont = Settings.getGbsettingsSectionsHistoricalSubtitleFont(sectionId);
            this.mInfosFont = Settings.getGbsettingsSectionsHistoricalInfosFont(sectionId);
            this.mThumbFormat = Settings.getGbsettingsSectionsHistoricalThumbFormat(sectionId);
            this.mThumbPosition = Settings.getGbsettingsSectionsHistoricalThumbPosition(sectionId);
            this.mShowThumb = Settings.getGbsettingsSectionsHistoricalShowThumb(sectionId);
            this.mShowInfos = Settings.getGbsettingsSectionsHistoricalShowInfos(sectionId);
            this.mCellBackgroundOpacity = Settings.getGbsettingsSectionsHistoricalListbackgroundOpacity(sectionId);
            this.mCellBackgroundColor = Settings.getGbsettingsSectionsHistoricalListbackgroundColor(sectionId);

            return this;
        }
    }
}
