/*
 * Builds the highlight grid video cell, which is a square background image with an info container
 * holding a title, a profile name, two author avatar slots and a duration label. The constructors
 * inflate the layout into mContent, and findViews caches all views in private fields. initUI
 * styles them from WVideoHighlightGridUIParameters, and callers reach the views through the
 * getters to bind data. The nested parameters class reads the avatar flag, alignment, effect and
 * highlight fonts from the per-widget settings.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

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
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Video - Highlight - Grid
 */
public class WVideoHighlightGridCell extends WidgetCommonCell {

    /**
     * All view fields are private, so code outside the cell reaches them only through the getters
     * below.
     */
    private ItemTitleView mItemTitleView;

    private SquareImageView viewImageBackground;

    private AuthorDefaultAvatarView viewImageAvatar;
    /**
     * A second avatar slot alongside viewImageAvatar; initUI gives both the same text size.
     */
    private AuthorDefaultAvatarView viewImageAvatarAbove;
    private GBTextView viewTextProfileName;

    private LinearLayout viewLinearContainer;
    private GBTextView viewTextDuration;

    public WVideoHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors inflate the same highlight grid layout into the inherited
        // mContent container.
        LayoutInflater.from(context).inflate(R.layout.widget_video_highlight_grid_cell_layout, mContent, true);
    }

    public WVideoHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_highlight_grid_cell_layout, mContent, true);
    }

    public WVideoHighlightGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_highlight_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        this.mItemTitleView = (ItemTitleView) findViewById(R.id.tvWCommonAvatarHighlightTitle);

        this.viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonAvatarHighlightGridBackgroundImage);

        this.viewImageAvatar = (AuthorDefaultAvatarView) findViewById(R.id.ivWCommonAvatarHighlightAvatarPhoto);
        this.viewTextProfileName = (GBTextView) findViewById(R.id.tvWCommonAvatarHighlightProfileName);
        this.viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWCommonAvatarHighlightGridInfosContainer);

        this.viewImageAvatarAbove = (AuthorDefaultAvatarView) findViewById(R.id.ivWCommonAvatarHighlightAvatarPhotoAbove);
        this.viewTextDuration = (GBTextView) findViewById(R.id.tvWVideoHighlightCellDurationText);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        // The cast requires parameters built by WVideoHighlightGridUIParameters, which supplies
        // the effect value used below.
        final WVideoHighlightGridUIParameters params = (WVideoHighlightGridUIParameters) uiParams;
        this.mItemTitleView.initWidgetUI(params.mWidgetId);
        this.mItemTitleView.getTitleView().setMaxLines(2);
        this.mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        this.mItemTitleView.getTitleView().setTextSize(20.0F);
        // The bold default is set before the settings font, so any typeface the settings font
        // applies takes precedence.
        this.mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        this.mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        this.viewTextProfileName.setGBSettingsFont(params.mSubtitleFont);
        // The effect overlay is drawn on the info container rather than on the background image.
        UiUtils.generateEffectImageOverlay(params.mEffectImage, viewLinearContainer);
        viewImageAvatar.setTextSize(13);
        viewImageAvatarAbove.setTextSize(13);
    }

    public ItemTitleView getItemTitleView() {
        return this.mItemTitleView;
    }

    public SquareImageView getViewImageBackground() {
        return this.viewImageBackground;
    }

    public AuthorDefaultAvatarView getViewImageAvatar() {
        return this.viewImageAvatar;
    }

    /**
     * Despite the name, this returns the profile name view.
     */
    public GBTextView getViewTextInfos() {
        return this.viewTextProfileName;
    }

    public LinearLayout getViewLinearContainer() {
        return this.viewLinearContainer;
    }

    public GBTextView getViewTextDuration() {
        return this.viewTextDuration;
    }

    public AuthorDefaultAvatarView getViewImageAvatarAbove() {
        return this.viewImageAvatarAbove;
    }

    /**
     * Adds the avatar flag, the content gravity, the text alignment and the image effect to the
     * base parameters, all read for one widget id.
     */
    public static class WVideoHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

        public boolean mEnableAuthorAvatar;
        public int mContentAlignGravity;
        public int mTextAlign;
        /**
         * Stays 0 until generateWidgetParameters replaces it with the stored effect setting.
         */
        public int mEffectImage = 0;

        @Override
        public WVideoHighlightGridUIParameters generateWidgetParameters(final String sectionId, final String widgetId) {
            // The base is filled first, so the highlight fonts assigned below replace any title
            // and subtitle fonts it sets; the method returns this for chaining.
            super.generateWidgetParameters(sectionId, widgetId);

            this.mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            // Top-left and view-start are the defaults used when the widget has no stored
            // alignment; the values are passed through unchanged.
            this.mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.TOP | Gravity.LEFT);
            this.mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_VIEW_START);
            this.mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

            this.mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
            this.mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);
            return this;
        }
    }
}
