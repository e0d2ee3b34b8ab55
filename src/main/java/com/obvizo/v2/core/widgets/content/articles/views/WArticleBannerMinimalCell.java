/*
 * Minimal banner cell: it inflates its layout into mContent and binds the title, subtitle, two
 * body views, image, author avatar and an infos container. UIParameters.generateWidgetParameters
 * reads per-widget fonts, text and avatar flags, image effect and alignment on top of the base
 * parameters. initUI applies them: the overlay effect, fonts, which of the two body views shows,
 * and gravity and text alignment. The two body views are alternatives, so at most one is made
 * visible.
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
 * The cell that displays the content of the widget "article_banner_minimal"
 * For the widget parameters {@link com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters},
 * see {@link WArticleBannerMinimalCell.UIParameters}
 */
public class WArticleBannerMinimalCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBTextView mBodyNextToAvatar;
    public GBImageView mImage;
    public AuthorDefaultAvatarView mAuthorAvatarView;
    public LinearLayout mLayoutInfosContainer;

    public WArticleBannerMinimalCell(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
    }

    public WArticleBannerMinimalCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
    }

    public WArticleBannerMinimalCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mBody = (GBTextView) findViewById(R.id.article_body);
        mBodyNextToAvatar = (GBTextView) findViewById(R.id.article_body_next_to_avatar);
        mImage = (GBImageView) findViewById(R.id.article_image);
        mAuthorAvatarView = (AuthorDefaultAvatarView) findViewById(R.id.viewAuthorAvatar);
        mLayoutInfosContainer = (LinearLayout) findViewById(R.id.layoutWArticleBannerMinimalContainer);
    }

    /**
     * This takes the nested UIParameters, so it overloads rather than overrides the base initUI. A
     * caller whose argument is typed as WidgetCommonBaseUIParameters reaches the base version, and
     * none of the styling below runs.
     */
    public void initUI(UIParameters UIParams) {
        super.initUI(UIParams);

		final ViewGroup.LayoutParams params = mContent.getLayoutParams();
		final FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) params;
		// Only the width is replaced, with the full screen width; the height stays as the layout
		// defines it.
		contentParams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(contentParams);

		invalidate();

		// Image Overlay //
		UiUtils.generateEffectImageOverlay(UIParams.mEffectImage, mLayoutInfosContainer);

        mItemTitleView.initWidgetUI(UIParams.mWidgetId);
		mItemTitleView.getTitleView().setTextSize(26);
		mItemTitleView.getTitleView().setGBSettingsFont(UIParams.mTitleFont);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

		// Subtitle and body visibility are only ever turned on. When mShowInfos or mShowText is
		// false, those views keep whatever visibility they already had.
		if(UIParams.mShowInfos){
			mSubtitle.setGBSettingsFont(UIParams.mSubtitleFont);
			mSubtitle.setVisibility(View.VISIBLE);
		}

		if(UIParams.mShowText){
			mBody.setGBSettingsFont(UIParams.mTextFont);
			mBodyNextToAvatar.setGBSettingsFont(UIParams.mTextFont);
		}

		if(UIParams.mEnableAuthorAvatar == false){
			mAuthorAvatarView.setVisibility(View.GONE);
		}else{
			mAuthorAvatarView.setVisibility(View.VISIBLE);

		}
		
		// Avatar beside the body //
		if (UIParams.mEnableAuthorAvatar 
		        && (UIParams.mContentAlignGravity & Gravity.START) == Gravity.START
				&& UIParams.mShowText)
		{
			// The body beside the avatar is chosen only when the avatar is on, text is shown and
			// the gravity holds every bit of Gravity.START (0x00800003). With Gravity.CENTER
			// (0x11) the mask gives 0x01, so the plain body is used. Gravity.LEFT alone (0x03)
			// also fails, because it lacks the relative bit.
			mBodyNextToAvatar.setVisibility(View.VISIBLE);
			mBody.setVisibility(View.GONE);
		}
		else if(UIParams.mShowText){
			// When mShowText is false, neither branch runs, and both body views keep their earlier
			// visibility.
			mBodyNextToAvatar.setVisibility(View.GONE);
			mBody.setVisibility(View.VISIBLE);
		}

		// Align //
		mLayoutInfosContainer.setGravity(UIParams.mContentAlignGravity);
		mItemTitleView.setGravity(UIParams.mContentAlignGravity);
		mSubtitle.setGravity(UIParams.mContentAlignGravity);
		mBody.setGravity(UIParams.mContentAlignGravity);

		// Both body views get the same alignment as the title and subtitle, so whichever one is
		// visible follows it.
		mItemTitleView.getTitleView().setTextAlignment(UIParams.mTextAlignment);
		mSubtitle.setTextAlignment(UIParams.mTextAlignment);
		mBodyNextToAvatar.setTextAlignment(UIParams.mTextAlignment);
		mBody.setTextAlignment(UIParams.mTextAlignment);
    }

    // =========================================================================
    // UI Parameters
    // =========================================================================
    // WidgetParameter
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mTextFont;
        public boolean mEnableAuthorAvatar;
        public int mEffectImage;
        public int mContentAlignGravity;
        public boolean mShowText;
        public int mTextAlignment;

        /**
         * super runs first so the base fields are filled. The lines after it overwrite the margins
         * with zero and the title and subtitle fonts with the banner-minimal settings. It returns
         * this so the call can be chained.
         */
        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);

            this.mMarginLeft = 0;
            this.mMarginRight = 0;

            this.mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            this.mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            this.mTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
            this.mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            this.mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            this.mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            // If the gravity read here is Gravity.CENTER, initUI never picks the
            // avatar-beside-body layout.
            this.mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.CENTER);
            this.mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_CENTER);

            return this;
        }
    }

}
