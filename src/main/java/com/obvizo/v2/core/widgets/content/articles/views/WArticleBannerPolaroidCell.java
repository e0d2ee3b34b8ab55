/*
 * Polaroid banner cell: it inflates its layout into mContent and binds the title, subtitle, body,
 * image and author avatar. initUI sizes the content to the screen width and to a height from
 * UiUtils that depends on the section id. The nested UIParameters adds a body font plus text and
 * avatar flags to the base parameters. These are read from the generic widget font settings, not
 * banner-specific ones. initUI must receive that subtype for them to be applied.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

public class WArticleBannerPolaroidCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBImageView mImage;
    public AuthorDefaultAvatarView mAuthorAvatar;

    public WArticleBannerPolaroidCell(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
    }

    public WArticleBannerPolaroidCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
    }

    public WArticleBannerPolaroidCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mBody = (GBTextView) findViewById(R.id.article_body);
        mImage = (GBImageView) findViewById(R.id.article_image);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.article_author_avatar);
    }

    /**
     * This overloads the base initUI with the nested UIParameters type, so it runs only when the
     * argument's static type is that subclass. The super call still applies the base styling
     * first.
     */
    public void initUI(UIParameters uIParams) {
        super.initUI(uIParams);

		final ViewGroup.LayoutParams params = mContent.getLayoutParams();
		final FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) params;
		// Height and width are both replaced, so the content takes the computed size whatever the
		// layout file says. The section id from the parameters feeds the height calculation.
		contentParams.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, uIParams.mSectionId);
		contentParams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(contentParams);

		invalidate();

		mItemTitleView.initWidgetUI(uIParams.mWidgetId);
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTextSize(26);
		mItemTitleView.getTitleView().setGBSettingsFont(uIParams.mTitleFont);
		// Unlike the other banner cells, the title here is always centred in both gravity and text
		// alignment. It is capped at two lines with an end ellipsis, and no parameter changes
		// this.
		mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

		// Subtitle and body are only ever made visible here, so when their flag is false they keep
		// their earlier visibility. The avatar, by contrast, is set explicitly either way.
		if(uIParams.mShowInfos){
			mSubtitle.setGBSettingsFont(uIParams.mSubtitleFont);
			mSubtitle.setVisibility(View.VISIBLE);
		}

		if(uIParams.mShowText){
			mBody.setGBSettingsFont(uIParams.mBodyFont);
			mBody.setVisibility(View.VISIBLE);
		}

		if(uIParams.mEnableAuthorAvatar == false){
			mAuthorAvatar.setVisibility(View.GONE);
		}else{
			mAuthorAvatar.setVisibility(View.VISIBLE);
		}
    }

    // =========================================================================
    // UI Parameters
    // =========================================================================
    // WidgetParameter
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mBodyFont;
        public boolean mEnableAuthorAvatar;
        public boolean mShowText;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // super fills the base fields first. The lines after it force both side margins to
            // zero and replace the title and subtitle fonts, so the order matters. It returns this
            // for chaining.
            super.generateWidgetParameters(sectionId, widgetId);

            this.mMarginLeft = 0;
            this.mMarginRight = 0;
            
            this.mTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            this.mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            this.mBodyFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            this.mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            this.mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);

            return this;
        }
    }

}
