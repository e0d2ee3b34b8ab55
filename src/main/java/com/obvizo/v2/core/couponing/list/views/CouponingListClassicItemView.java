/*
 * Row view for a classic couponing list, showing title, shop subtitle, infos, distance and an
 * optional thumbnail placed in a left or right side container. initializeLayout inflates the
 * layout and resolves the fixed views, and initUI applies per-section styling once.
 * setupThumbFormat then picks which side container hosts the thumb and distance views and sizes
 * the thumb. It has to run before setDistanceText or getViewIvThumb, because those views are
 * assigned only there. The nested parameters class gathers the section settings that initUI and
 * the indicator read.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class CouponingListClassicItemView extends GBRelativeLayout {

    //====================================================================================================
    //ATTRIBUTES
    //====================================================================================================
    protected ViewGroup viewMainContainer;
    /**
     * Both side containers hold views with the same ids for the thumb, distance label and distance
     * container. setupThumbFormat shows one side and hides the other.
     */
    protected ViewGroup viewLeftContainer;
    protected ViewGroup viewRightContainer;
    protected LinearLayout viewLLCenterContainer;
    /**
     * Like viewTVDistanceLabel and viewIvThumb, this is set only by setupThumbFormat to the active
     * side's view, so it is null before that call.
     */
    protected ViewGroup viewDistanceContainer;
    protected GBTextView viewTVTitle;
    protected GBTextView viewTVSubtitle;
    protected GBTextView viewTVInfos;
    protected ImageView viewIVBottomSeparator;
    protected ViewGroup viewFrameBackground;
    protected GBTextView viewTVDistanceLabel;
    protected ImageView viewIvThumb;

    //====================================================================================================
    // CONSTRUCTORS
    //====================================================================================================

    public CouponingListClassicItemView(Context context) {
        super(context);
        // Each constructor inflates the layout, so the fixed views exist right after construction.
        initializeLayout(context);
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeLayout(context);
    }

    //====================================================================================================
    // DEFAULT INITIALIZATIONS
    //====================================================================================================

    private void initializeLayout(Context context) {
        // Inflated with this view as parent. The thumb and distance views are not resolved here
        // because they exist in both side containers.
        LayoutInflater.from(context).inflate(R.layout.couponing_list_classic_item, this, true);

        viewMainContainer = findViewById(R.id.layoutCouponingListClassicItemInfoContainer);
        viewLeftContainer = findViewById(R.id.frameCouponingListClassicItemLeftContainer);
        viewRightContainer = findViewById(R.id.frameCouponingListClassicItemRightContainer);
        viewLLCenterContainer = findViewById(R.id.frameCouponingListClassicItemCenterContainer);
        viewTVTitle = findViewById(R.id.tvCouponingListClassicTitle);
        viewTVSubtitle = findViewById(R.id.tvCouponingListClassicSubtitle);
        viewTVInfos = findViewById(R.id.tvCouponingListClassicInfos);
        viewIVBottomSeparator = findViewById(R.id.ivCouponingListClassicItemBottomSeparator);
        viewFrameBackground = findViewById(R.id.frameCouponingListClassicBackground);
    }

    //====================================================================================================
    // PUBLIC UTILITIES
    //====================================================================================================

    public void initUI(CouponingListClassicItemUIParameters currentUIParameters) {
        // The RTL flag comes from the settings of the parameters' section id.
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(currentUIParameters.mSectionId));
        viewFrameBackground.setBackgroundColor(currentUIParameters.mCellBackgroundColor);
        // Opacity is applied to the background frame alone, so the text views keep full opacity.
        viewFrameBackground.setAlpha(currentUIParameters.mCellBackgroundOpacity);
        viewTVTitle.setGBSettingsFont(currentUIParameters.mTitleFont);
        viewTVSubtitle.setGBSettingsFont(currentUIParameters.mSubtitleFont);
        viewTVInfos.setGBSettingsFont(currentUIParameters.mInfosFont);

        // Separator drawable built from the divider type and color.
        Drawable listSeparator = UiUtils.getListSeparator(getContext(), currentUIParameters.mDividerType, currentUIParameters.mDividerColor);
        viewIVBottomSeparator.setImageDrawable(listSeparator);
    }

    public void setTitleText(String value) {
        // When Utils.isStringNonNull rejects the value, the title is set to GONE so it takes no
        // space in the row.
        if (Utils.isStringNonNull(value)) {
            viewTVTitle.setVisibility(VISIBLE);
            viewTVTitle.setText(value);
        } else {
            viewTVTitle.setVisibility(GONE);
        }
    }

    public void setSubtitleText(String value) {
        if (Utils.isStringNonNull(value)) {
            viewTVSubtitle.setVisibility(VISIBLE);
            viewTVSubtitle.setText(value);
        } else {
            viewTVSubtitle.setVisibility(GONE);
        }
    }

    public void setInfosText(String value, boolean show) {
        // Hidden when the text fails the check or when show is false, even if the text is valid.
        if (Utils.isStringNonNull(value) && show) {
            viewTVInfos.setVisibility(VISIBLE);
            viewTVInfos.setText(value);
        } else {
            viewTVInfos.setVisibility(GONE);
        }
    }

    public void setDistanceText(int distanceInMeters) {
        // A negative distance hides the whole container. Zero and above are formatted, so 0 still
        // shows a label.
        if (distanceInMeters >= 0) {
            viewTVDistanceLabel.setText(Utils.getDistanceString(distanceInMeters));
            viewDistanceContainer.setVisibility(VISIBLE);
        } else {
            viewDistanceContainer.setVisibility(GONE);
        }
    }

    public void setupThumbFormat(boolean showThumb, SettingsConstants.ThumbPosition thumbPosition, SettingsConstants.ThumbFormat thumbFormat) {

        RelativeLayout.LayoutParams layoutParams;

        // When the thumb is hidden, the right container is used whatever the configured position,
        // so the distance still has a place to show.
        SettingsConstants.ThumbPosition newThumbPosition = showThumb ? thumbPosition : SettingsConstants.ThumbPosition.RIGHT;

        // Positions other than LEFT and RIGHT leave the previous view references and container
        // visibility unchanged.
        switch (newThumbPosition) {
            case LEFT:
                viewIvThumb = viewLeftContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
                viewTVDistanceLabel = viewLeftContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
                viewDistanceContainer = viewLeftContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);

                viewLeftContainer.setVisibility(VISIBLE);
                viewRightContainer.setVisibility(GONE);
                break;
            case RIGHT:
                viewIvThumb = viewRightContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
                viewTVDistanceLabel = viewRightContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
                viewDistanceContainer = viewRightContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);

                viewLeftContainer.setVisibility(GONE);
                viewRightContainer.setVisibility(VISIBLE);
                break;
        }

        // WIDE sets the wide width dimension, and SQUARE sets the width to the image height
        // dimension. Other formats keep the current width. The cast requires the thumb's layout
        // params to be RelativeLayout params.
        switch (thumbFormat) {

            case WIDE:
                layoutParams = (RelativeLayout.LayoutParams) viewIvThumb.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_width_wide);
                viewIvThumb.setLayoutParams(layoutParams);
                viewIvThumb.invalidate();
                break;
            case SQUARE:
                layoutParams = (RelativeLayout.LayoutParams) viewIvThumb.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_height);
                viewIvThumb.setLayoutParams(layoutParams);
                viewIvThumb.invalidate();
                break;
        }
        // Visibility is set after sizing. refreshCell may still hide a shown thumb when no image
        // is available.
        if (showThumb) {
            viewIvThumb.setVisibility(VISIBLE);
        } else {
            viewIvThumb.setVisibility(GONE);
        }

        invalidate();
    }

    public ViewGroup getViewMainContainer() {
        return viewMainContainer;
    }

    public ViewGroup getViewLeftContainer() {
        return viewLeftContainer;
    }

    public ViewGroup getViewRightContainer() {
        return viewRightContainer;
    }

    public ViewGroup getViewFrameBackground() {
        return viewFrameBackground;
    }

    public ImageView getViewIvThumb() {
        return viewIvThumb;
    }

    public ViewGroup getViewDistanceContainer() {
        return viewDistanceContainer;
    }

    public LinearLayout getViewLLCenterContainer() {
        return viewLLCenterContainer;
    }

    public GBTextView getViewTVDistanceLabel() {
        return viewTVDistanceLabel;
    }

    public GBTextView getViewTVTitle() {
        return viewTVTitle;
    }

    public GBTextView getViewTVSubtitle() {
        return viewTVSubtitle;
    }

    public GBTextView getViewTVInfos() {
        return viewTVInfos;
    }

    public ImageView getViewIVBottomSeparator() {
        return viewIVBottomSeparator;
    }

    //====================================================================================================
    // INNER CLASS
    //====================================================================================================

    public static class CouponingListClassicItemUIParameters extends CommonListCellBaseUIParameters {
        /**
         * Settings for one section's cells: infos font, infos content type and background opacity,
         * added on top of the base list cell parameters and filled by generateParameters.
         */
        public GBSettingsFont mInfosFont;
        public String mInfosContenttype;
        /**
         * Applied as the alpha of the background frame in initUI.
         */
        public float mCellBackgroundOpacity;

        @Override
        public CouponingListClassicItemUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            // Default bitmap taken from the section's default thumb URL. refreshCell uses it as
            // the thumbnail fallback and as a reason to keep the thumb visible.
            mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            mInfosContenttype = Settings.getGbsettingsSectionsInfosContentType(sectionId);
            // The background opacity and color read here are what initUI applies to the background
            // frame.
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            // Returns this object so the call can be chained.
            return this;
        }
    }
}
