/*
 * Builds one cell of the podcast highlight grid widget. Each constructor inflates the grid cell
 * layout into mContent, findViews looks up its children by id, and initUI styles them from a
 * WPodcastHighlightGridUIParameters. The nested parameters class fills itself from per-widget
 * settings in generateWidgetParameters. It has to be filled before initUI reads it. The getters
 * hand the views to the code that binds each podcast item.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * WPodcastHighlightGridCell represents a cell of the podcast highlight grid widget.
 * This cell is responsible for initializing and holding the UI elements of the WPodcastHighlightGridCell widget.
 * It shouldn't contain any other logic apart from managing its UI.
 */
public class WPodcastHighlightGridCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private SquareImageView viewImageBackground;
    private GBImageView viewImagePlayIcon;
    private View viewUnderPlayIcon;
    private GBTextView viewTextPlayTxt;
    private LinearLayout viewLinearContainer;
    private LinearLayout viewPlayContainer;

    public WPodcastHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is attached to mContent, the content container from WidgetCommonCell, and not
        // to the cell itself. mContent is read right after super returns, so it must already exist
        // by then.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_highlight_grid_cell_layout,
                mContent, true);
    }

    public WPodcastHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_podcast_highlight_grid_cell_layout,
                mContent, true);
    }

    public WPodcastHighlightGridCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_podcast_highlight_grid_cell_layout,
                mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWCommonHighlightTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
        viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonHighlightGridBackgroundImage);
        viewImagePlayIcon = (GBImageView) findViewById(R.id.ivWPodcastHighlightPlayIcon);
        viewUnderPlayIcon = findViewById(R.id.ivWPodcastHighlightUnderPlayIcon);
        viewTextPlayTxt = (GBTextView) findViewById(R.id.tvWPodcastHighlightPlayText);
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWCommonHighlightGridInfosContainer);
        viewPlayContainer = (LinearLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    /**
     * Intializes the fonts
     *
     * @param widgetCommonBaseUIParameters the widget's UI parameters
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters widgetCommonBaseUIParameters) {
        super.initUI(widgetCommonBaseUIParameters);
        // The cast throws ClassCastException for any other parameters subclass, so callers of this
        // cell must build the highlight grid parameters type.
        WPodcastHighlightGridUIParameters params = (WPodcastHighlightGridUIParameters) widgetCommonBaseUIParameters;

        mItemTitleView.initWidgetUI(params.mWidgetId);
        // This size is a fixed literal rather than a dimension resource, so it does not change
        // with screen density buckets defined in resources.
        mItemTitleView.getTitleView().setTextSize(20);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Gravity.START puts the title at the left edge in left-to-right layouts and at the right
        // edge in right-to-left layouts.
        mItemTitleView.getTitleView().setGravity(Gravity.START);

        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);
        // With MULTIPLY, each icon pixel is multiplied by the play color. White parts of the icon
        // take the color exactly, and dark parts stay dark.
        viewImagePlayIcon.setColorFilter(params.mPlayColor, PorterDuff.Mode.MULTIPLY);
        viewTextPlayTxt.setTextColor(params.mPlayColor);
        viewTextPlayTxt.setText(Languages.getPlay());
        // Only an exact match with opaque white (0xFFFFFFFF) hides the backing view, so a
        // near-white color still shows it. INVISIBLE, unlike GONE, keeps the view's space, so the
        // play row's layout does not shift between colors.
        viewUnderPlayIcon.setVisibility(params.mPlayColor == Color.WHITE ? View.INVISIBLE : View.VISIBLE);

        // The overlay is drawn over the infos container using the effect value read from settings,
        // which stays 0 until generateWidgetParameters assigns it.
        UiUtils.generateEffectImageOverlay(params.mEffectImage, viewLinearContainer);
    }

    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public GBImageView getViewImagePlayIcon() {
        return viewImagePlayIcon;
    }

    public GBTextView getViewTextPlayTxt() {
        return viewTextPlayTxt;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public LinearLayout getViewPlayContainer() {
        return viewPlayContainer;
    }


    /**
     * The widget's parameters UI holder
     */
    public static class WPodcastHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

        public int mPlayColor;

        public int mContentAlignGravity;

        public int mTextAlign;

        public int mEffectImage = 0;

        @Override
        public WPodcastHighlightGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The super call runs first so that the base fields, such as the widget id, are set.
            // The two font fields assigned further down then replace whatever the base class put
            // there.
            super.generateWidgetParameters(sectionId, widgetId);

            mPlayColor = WidgetsSettings.getGbsettingsWidgetsPlayColor(widgetId);

            // The second argument is the default passed for this setting, here top-left.
            // mTextAlign below likewise passes view-start alignment.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.TOP | Gravity.LEFT);

            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_VIEW_START);

            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

            // These highlight-specific fonts overwrite the inherited title and subtitle font
            // fields, so they are the fonts initUI applies.
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);

            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);

            // Returning this with the narrower return type lets a caller chain the call and pass
            // the result straight to initUI without a cast.
            return this;
        }
    }
}
