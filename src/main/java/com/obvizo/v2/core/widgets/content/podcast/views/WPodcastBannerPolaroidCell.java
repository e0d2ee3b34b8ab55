/*
 * Builds a podcast banner cell that fills both the width and the height of the screen.
 * Constructors inflate the polaroid layout into the inherited mContent, findViews caches the
 * container, thumbnail, text, play and avatar views, and initUI sizes and styles them from a
 * WPodcastBannerPolaroidUIParameters. generateWidgetBannerParameters fills those parameters from
 * the generic widget fonts plus show-text and author-avatar flags for one widget id. Compared with
 * the minimal banner, this cell also sets the height, fills the play label, and gives the subtitle
 * and infos lines separate visibility flags.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Typeface;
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
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPodcastBannerPolaroidCell extends WidgetCommonCell {

    private LinearLayout viewLinearContainer;
    private GBImageView viewThumbnailImage;

    private ItemTitleView mItemTitleView;
    private GBTextView viewSubtitleText;
    private GBTextView viewInfosText;
    private GBTextView viewPlayText;
    private FrameLayout viewPlayContainer;
    private AuthorDefaultAvatarView viewImageAuthor;

    public WPodcastBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With attachToRoot true, the layout is added under mContent, which must be non-null once
        // super returns. The other constructors inflate the same layout the same way.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_polaroid_layout, mContent, true);

    }

    public WPodcastBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_polaroid_layout, mContent, true);

    }

    public WPodcastBannerPolaroidCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_polaroid_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each lookup is cast to the type expected at that id. A mismatched type throws
        // ClassCastException, and a missing id leaves the field null.
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWPodcastBannerPolaroidContainer);
        viewThumbnailImage = (GBImageView) findViewById(R.id.ivWPodcastBannerPolaroidImage);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWPodcastBannerPolaroidTitle);
        viewSubtitleText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidSubtitle);
        viewInfosText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidInfos);
        viewPlayText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidPlayTxt);
        viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPodcastBannerPolaroidAuthorAvatar);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);

        // The cast requires the polaroid parameters subclass; passing another one throws
        // ClassCastException.
        final WPodcastBannerPolaroidUIParameters params = (WPodcastBannerPolaroidUIParameters)uiParameters;

        // Banner height and width must match the Screen Height and Width (without the Status Bar Height)
        ViewGroup.LayoutParams layoutparams = mContent.getLayoutParams();
        ((FrameLayout.LayoutParams) layoutparams).height= UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, params.mSectionId);
        ((FrameLayout.LayoutParams) layoutparams).width = UiUtils.getScreenWidth(getContext());
        // Both height and width are replaced here, so the sizes declared in the layout no longer
        // apply to mContent. The casts above assume FrameLayout params on mContent.
        mContent.setLayoutParams(layoutparams);
        invalidate();

        // Une Title
        mItemTitleView.initWidgetUI(params.mWidgetId);
        // Bold is set before the settings font, so any typeface the font applies replaces it. Text
        // alignment and gravity are both set to centre, so the title centres both as text and
        // within its own bounds.
        mItemTitleView.getTitleView().setTextSize(28f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);

        // Subtitle
        viewSubtitleText.setGBSettingsFont(params.mUneSubtitleFont);

        // Infos
        viewInfosText.setGBSettingsFont(params.mUneTextFont);

        // Play text
        viewPlayText.setText(Languages.getPlay());

        // Subtitle
        if(params.mShowInfos) {
            // The subtitle follows the inherited mShowInfos flag, while the infos line below
            // follows this banner's own mShowText. Either line can therefore be shown without the
            // other.
            viewSubtitleText.setVisibility(View.VISIBLE);
        } else {
            viewSubtitleText.setVisibility(View.GONE);
        }

        // Infos
        if(params.mShowText) {
            viewInfosText.setVisibility(View.VISIBLE);
        } else {
            viewInfosText.setVisibility(View.GONE);
        }

        // Avatar
        if(!params.mEnableAuthorAvatar) {
            // GONE frees the avatar's space in the layout rather than leaving a blank slot.
            viewImageAuthor.setVisibility(View.GONE);
        } else {
            viewImageAuthor.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each getter returns the view cached by findViews, or null before findViews has run.
     */
    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public GBImageView getViewThumbnailImage() {
        return viewThumbnailImage;
    }

    public ItemTitleView getViewTitleText(){
        return mItemTitleView;
    }

    public GBTextView getViewSubtitleText() {
        return viewSubtitleText;
    }

    public GBTextView getViewInfosText() {
        return viewInfosText;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    public AuthorDefaultAvatarView getViewImageAuthor() {
        return viewImageAuthor;
    }

    /**
     * Holds the polaroid banner's settings for one widget. Its fields stay null or false until
     * generateWidgetBannerParameters runs.
     */
    public static class WPodcastBannerPolaroidUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;

        @Override
        public WPodcastBannerPolaroidUIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {

            // The base generation runs before this class reads its own settings for the same
            // widget id.
            super.generateWidgetBannerParameters(sectionId, widgetId);

            // These fonts use the generic widget font getters rather than banner-specific ones.
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);

            // Returns this so the object can be created, generated and passed to initUI in one
            // chain.
            return this;
        }
    }

}
