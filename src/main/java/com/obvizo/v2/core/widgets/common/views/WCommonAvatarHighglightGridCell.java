/*
 * A grid cell for a highlighted item with a title, a background image, two avatar views, a
 * profile-name text and an info container. findViews binds these children, and initUI applies the
 * title limits, fonts, image effect overlay and avatar text size. The getters hand the views to
 * other code, which fills in the content. The nested parameters class reads each value from the
 * widget's settings.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class WCommonAvatarHighglightGridCell extends WidgetCommonCell {


    private ItemTitleView mItemTitleView;
    private SquareImageView viewImageBackground;
    private AuthorDefaultAvatarView viewImageAvatar;
    private AuthorDefaultAvatarView viewImageAvatarAbove;
    private GBTextView viewTextProfileName;
    private LinearLayout viewLinearContainer;

    public WCommonAvatarHighglightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor inflates the same layout into mContent.
        LayoutInflater.from(context).inflate(R.layout.widget_common_avatar_highlight_grid_cell_layout, mContent, true);
    }

    public WCommonAvatarHighglightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_avatar_highlight_grid_cell_layout, mContent, true);
    }

    public WCommonAvatarHighglightGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_common_avatar_highlight_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each id must exist in the inflated layout, or the cast on a null result leaves the field
        // null.
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWCommonAvatarHighlightTitle);
        viewImageBackground = (SquareImageView)findViewById(R.id.ivWCommonAvatarHighlightGridBackgroundImage);
        viewImageAvatar = (AuthorDefaultAvatarView)findViewById(R.id.ivWCommonAvatarHighlightAvatarPhoto);
        viewImageAvatarAbove = (AuthorDefaultAvatarView)findViewById(R.id.ivWCommonAvatarHighlightAvatarPhotoAbove);
        viewTextProfileName = (GBTextView) findViewById(R.id.tvWCommonAvatarHighlightProfileName);
        viewLinearContainer = (LinearLayout)findViewById(R.id.layoutWCommonAvatarHighlightGridInfosContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters objectUiParam) {
        super.initUI(objectUiParam);

        // objectUiParam must be of this cell's nested parameters type, or the cast fails.
        WCommonAvatarHighlightGridUIParameters uiParams = (WCommonAvatarHighlightGridUIParameters)objectUiParam;
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // The title is limited to two lines, ellipsized at the end, sized 20 sp and set to the
        // bold default typeface. These calls run before the settings font is applied, so the
        // settings font wins wherever it sets the same property.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(20);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);

        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        viewTextProfileName.setGBSettingsFont(uiParams.mSubtitleFont);

        // The overlay is applied to the info container using the effect value from the widget
        // settings, which defaults to 0 in the parameters.
        UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, viewLinearContainer);

        viewImageAvatarAbove.setTextSize(13);
        viewImageAvatar.setTextSize(13);
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public AuthorDefaultAvatarView getViewImageAvatar() {
        return viewImageAvatar;
    }

    public AuthorDefaultAvatarView getViewImageAvatarAbove() {
        return viewImageAvatarAbove;
    }

    /**
     * Returns the profile-name text view.
     */
    public GBTextView getInfosTextView() {
        return viewTextProfileName;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public static class WCommonAvatarHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

        public boolean mEnableAuthorAvatar;
        public int mContentAlignGravity;
        public int mTextAlign;
        /**
         * Starts at 0 until generateWidgetParameters reads it from settings.
         */
        public int mEffectImage = 0;

        @Override
        public WCommonAvatarHighlightGridUIParameters generateWidgetParameters(String sectionId, String widgetId){
            // The base fields are filled first. The widget-specific reads below then overwrite the
            // inherited mTitleFont and mSubtitleFont with the highlight fonts.
            super.generateWidgetParameters(sectionId, widgetId);

            // retrieve widgets parameters
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.START | Gravity.TOP);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_VIEW_START);

            // Returns this typed as the subclass, so callers can chain it without a cast.
            return this;
        }
    }
}
