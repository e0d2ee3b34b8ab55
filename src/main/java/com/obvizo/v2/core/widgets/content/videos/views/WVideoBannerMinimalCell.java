/*
 * Builds the minimal-style video banner cell, which is a full-screen-width block with a centred
 * title, an optional subtitle and body, an image with an effect overlay, and an author avatar. The
 * constructors inflate the layout into mContent, and findViews caches the child views. initUI
 * sizes the container and styles the views from the nested UIParameters.
 * UIParameters.generateWidgetParameters fills those parameters from the per-widget settings for
 * one widget id: it zeroes the side margins and selects the banner-minimal fonts, the show-text
 * flag, the avatar flag and the image effect.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Video - Banner - Style minimal
 */
public class WVideoBannerMinimalCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBImageView mImage;
    public View mImageOverlay;
    public AuthorDefaultAvatarView mAuthorAvatar;

    public WVideoBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The same inflation appears in all three constructors; attaching to mContent places the
        // cell's views inside the base class container.
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_minimal_cell, this.mContent, true);
    }

    public WVideoBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_minimal_cell, this.mContent, true);
    }

    public WVideoBannerMinimalCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_minimal_cell, this.mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_subtitle);
        mBody = (GBTextView) findViewById(R.id.video_body);
        mImage = (GBImageView) findViewById(R.id.video_image);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.video_author_avatar);
        mImageOverlay = findViewById(R.id.cell_image_effect);

        LinearLayout infosContainer = (LinearLayout) findViewById(R.id.layoutWVideoBannerMinimalInfosContainer);
    }

    /**
     * Takes the minimal-specific parameters directly, so callers must pass a UIParameters object
     * to reach this styling; fields such as mShowInfos and mWidgetId come from the base
     * parameters.
     */
    public void initUI(UIParameters params) {
        super.initUI(params);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The content is sized to the full screen width, so one cell spans the screen; only the
        // width is changed and the height keeps the layout's value.
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams);
        invalidate();
        // mEffectImage defaults to 0 and is otherwise the stored setting; the helper decides what
        // the overlay view shows for that value.
        UiUtils.generateEffectImageOverlay(params.mEffectImage, mImageOverlay);
        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(26);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        // The subtitle and body are only switched on here, never hidden, so their hidden state
        // must come from the layout.
        if (params.mShowInfos) {
            mSubtitle.setGBSettingsFont(params.mSubtitleFont);
            mSubtitle.setVisibility(View.VISIBLE);
        }

        if (params.mShowText) {
            mBody.setGBSettingsFont(params.mTextFont);
            mBody.setVisibility(View.VISIBLE);
        }

        // Unlike the subtitle and body, the avatar is set explicitly in both branches, so a reused
        // cell follows the current flag.
        if (!params.mEnableAuthorAvatar) {
            mAuthorAvatar.setVisibility(View.GONE);
        } else {
            mAuthorAvatar.setVisibility(View.VISIBLE);
        }
    }

    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mTextFont;
        public boolean mEnableAuthorAvatar;
        /**
         * Starts at 0 until generateWidgetParameters overwrites it with the widget's stored effect
         * setting.
         */
        public int mEffectImage = 0;
        public boolean mShowText;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The base runs first, so any margin or font values it assigns are replaced by the
            // banner-minimal values set below; it returns this so the call can be chained.
            super.generateWidgetParameters(sectionId, widgetId);
            mMarginLeft = 0;
            mMarginRight = 0;
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            return this;
        }
    }
}
