/*
 * Builds a podcast banner cell as wide as the screen. Each constructor inflates the minimal banner
 * layout into the inherited mContent container. findViews caches the child views, and initUI
 * styles them and shows or hides them from a WPodcastBannerMinimalUIParameters.
 * generateWidgetBannerParameters fills those parameters from per-widget settings keyed by the
 * widget id, and always sets alignment to Gravity.CENTER. initUI works on the fields that
 * findViews sets, so findViews has to run first or those fields are still null.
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
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPodcastBannerMinimalCell extends WidgetCommonCell {

    private GBImageView viewBackgroundImage;

    private LinearLayout viewInfoContainer;
    private ItemTitleView mItemTitleView;
    private GBTextView viewSubtitleText;
    private GBTextView viewText;
    private AuthorDefaultAvatarView viewImageAuthor;

    private GBTextView viewPlayText;
    private FrameLayout viewPlayContainer;

    public WPodcastBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot is true, so the inflated layout becomes a child of mContent. mContent must
        // already be non-null once the super constructor returns, or the inflate fails. The other
        // two constructors repeat this same inflate.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_minimal_layout, mContent, true);

    }

    public WPodcastBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_minimal_layout, mContent, true);

    }

    public WPodcastBannerMinimalCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_minimal_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each result is cast to the type the layout is expected to hold at that id. A wrong type
        // throws ClassCastException, while a missing id leaves the field null.
        viewBackgroundImage = (GBImageView) findViewById(R.id.ivWPodcastBannerMinimalBackgroundImage);
        viewInfoContainer = (LinearLayout) findViewById(R.id.layoutWPodcastBannerMinimalInfosContainer);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWPodcastBannerMinimalTitle);
        viewSubtitleText = (GBTextView) findViewById(R.id.tvWPodcastBannerMinimalSubtitle);
        viewText = (GBTextView) findViewById(R.id.tvWPodcastBannerMinimalText);

        viewPlayText = (GBTextView) findViewById(R.id.tvWPodcastBannerMinimalPlayTxt);
        viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPodcastBannerMinimalAuthorAvatar);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);

        // Callers must pass the minimal-banner subclass, normally built by
        // generateWidgetBannerParameters below. Any other parameters object throws
        // ClassCastException here.
        final WPodcastBannerMinimalUIParameters params = (WPodcastBannerMinimalUIParameters)uiParameters;

        // Banner width must match the Screen Width
        ViewGroup.LayoutParams layoutparams = mContent.getLayoutParams();
        ((FrameLayout.LayoutParams) layoutparams).width = UiUtils.getScreenWidth(getContext());
        // Only the width was changed, so the height stays as the layout declared it. The cast two
        // lines up holds only while mContent's parent gives it FrameLayout params.
        mContent.setLayoutParams(layoutparams);
        invalidate();

        // Une Title
        mItemTitleView.initWidgetUI(params.mWidgetId);
        // The title is styled through its inner title view after initWidgetUI. The settings font
        // is applied after DEFAULT_BOLD, so any typeface it sets replaces the bold one.
        mItemTitleView.getTitleView().setTextSize(25f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // Une Subtitle
        viewSubtitleText.setGBSettingsFont(params.mUneSubtitleFont);

        // Une Text
        viewText.setGBSettingsFont(params.mUneTextFont);

        // mContentAlignGravity is always Gravity.CENTER as generated below, so the container and
        // all three text views are centred whatever the settings hold.
        viewInfoContainer.setGravity(params.mContentAlignGravity);
        mItemTitleView.setGravity(params.mContentAlignGravity);
        viewSubtitleText.setGravity(params.mContentAlignGravity);
        viewText.setGravity(params.mContentAlignGravity);

        // Effect Image
        UiUtils.generateEffectImageOverlay(params.mEffectImage, viewInfoContainer);

        // Subtitle
        if(params.mShowInfos) {
            // The subtitle and the text block below both follow the inherited mShowInfos flag, so
            // they appear or disappear together. This cell has no separate flag for the text.
            viewSubtitleText.setVisibility(View.VISIBLE);
        } else {
            viewSubtitleText.setVisibility(View.GONE);
        }

        // Infos
        if(params.mShowInfos) {
            viewText.setVisibility(View.VISIBLE);
        } else {
            viewText.setVisibility(View.GONE);
        }

        // Avatar
        if(!params.mEnableAuthorAvatar) {
            // GONE rather than INVISIBLE lets the avatar give up its space in the layout when
            // disabled.
            viewImageAuthor.setVisibility(View.GONE);
        } else {
            viewImageAuthor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each getter returns the view cached by findViews, or null if findViews has not run yet.
     */
    public LinearLayout getViewInfoContainer() {
        return viewInfoContainer;
    }

    public GBImageView getViewBackgroundImage() {
        return viewBackgroundImage;
    }

    public GBTextView getViewSubtitleText() {
        return viewSubtitleText;
    }

    public ItemTitleView getViewTitleText(){
        return mItemTitleView;
    }

    public GBTextView getViewText() {
        return viewText;
    }

    public GBTextView getViewPlayText() {
        return viewPlayText;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    public AuthorDefaultAvatarView getViewImageAuthor() { return viewImageAuthor; }

    /**
     * Holds the settings snapshot for one widget. Its fields keep Java defaults (null, 0, false)
     * until generateWidgetBannerParameters is called.
     */
    public static class WPodcastBannerMinimalUIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public int mContentAlignGravity;
        public int mEffectImage;
        public boolean mEnableAuthorAvatar;

        @Override
        public WPodcastBannerMinimalUIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {

            // The base generation runs first, then this class reads its own settings for the same
            // widget id.
            super.generateWidgetBannerParameters(sectionId, widgetId);

            // These three fonts come from the banner-minimal settings getters, not from the
            // generic widget font getters that the polaroid cell uses.
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
            mContentAlignGravity = Gravity.CENTER;
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);

            // Returning this lets creation and generation be chained into one expression that
            // feeds initUI.
            return this;
        }
    }
}
