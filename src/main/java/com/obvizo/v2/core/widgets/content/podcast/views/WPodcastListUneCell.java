/*
 * Shows a featured podcast entry in a widget cell that can sit under the navbar: an image area
 * with a play overlay, a title, a subtitle and a play label. Each constructor inflates the layout
 * into the base cell's content container, findViews binds the child views, and initUI styles them
 * from a WidgetPodcastListVisualUIParams and then registers the cell as a pre-draw listener on the
 * title. The isDataChanged flag is shared by initUI, getViewTextTitle and onPreDraw. Whenever it
 * is set, the next pre-draw pass splits a three-line budget between the title and the subtitle.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WPodcastListUneCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener {

    private ViewGroup viewImageContainer;
    private GBImageView viewImageView;
    private FrameLayout viewPlayContainer;

    private ItemTitleView mItemTitleView;

    private GBTextView viewTextSubtitle;
    private GBTextView viewTextPlayTxt;

    /**
     * Set when the subtitle line limit must be worked out again from the title's current line
     * count. It is cleared only after onPreDraw has applied the new limit.
     */
    private boolean isDataChanged = false;

    public WPodcastListUneCell(Context context) {
        super(context);
        // cell_content must already exist from the superclass constructor. Inflating with
        // attachToRoot true adds the podcast layout's children directly into that container.
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_podcast_list_une_layout, content, true);
    }

    public WPodcastListUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_podcast_list_une_layout, content, true);
    }

    public WPodcastListUneCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_podcast_list_une_layout, content, true);
    }

    @Override
    protected void findViews() {
        viewImageContainer = (ViewGroup) findViewById(R.id.frameWPodcastListUneImageContainer);
        viewImageView = (GBImageView) findViewById(R.id.ivWPodcastListUneImage);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWPodcastListUneTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPodcastListUneSubtitle);
        viewTextPlayTxt = (GBTextView) findViewById(R.id.tvWPodcastListUnePlayTxt);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // The parameters must be a WidgetPodcastListVisualUIParams, which carries the two featured
        // fonts; any other subclass throws ClassCastException here.
        WidgetPodcastListVisualUIParams wPodcastUIParam = (WidgetPodcastListVisualUIParams) params;

        mItemTitleView.initWidgetUI(wPodcastUIParam.mWidgetId);
        mItemTitleView.getTitleView().setTextSize(22.0f);
        mItemTitleView.getTitleView().setGBSettingsFont(wPodcastUIParam.mUneTitleFont);
        // This cap of three lines matches the three-line budget that onPreDraw shares with the
        // subtitle, so the title can use up the whole budget.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        viewTextSubtitle.setGBSettingsFont(wPodcastUIParam.mUneSubtitleFont);
        viewTextPlayTxt.setText(Languages.getPlay());

        // Listening on the title's view tree lets the subtitle limit be set after the title has
        // been laid out, when its real line count is known.
        mItemTitleView.getViewTreeObserver().addOnPreDrawListener(this);
        // Forces the first pre-draw pass after styling to compute the subtitle limit.
        isDataChanged = true;
    }

    @Override
    public void initUnderNavbarMode() {
        // Both modes use the same image container height; only the final flag differs, true here
        // for under-navbar mode and false in initStandardMode.
        setupUnderNavbar(viewImageContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
    }

    @Override
    public void initStandardMode() {
        setupUnderNavbar(viewImageContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), false);
    }

    public ViewGroup getViewImageContainer() {
        return viewImageContainer;
    }

    public GBImageView getViewImageView() {
        return viewImageView;
    }

    public GBTextView getViewTextPlayTxt() {
        return viewTextPlayTxt;
    }

    public ItemTitleView getViewTextTitle() {
        // The title is fetched to bind new text, so its line count must be re-read before drawing.
        isDataChanged = true;
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    @Override
    public boolean onPreDraw() {
        // The null checks skip the work while the views are still unbound, and the flag makes the
        // recompute happen once per data change, not on every frame.
        if (isDataChanged && mItemTitleView != null && viewTextSubtitle != null) {
            // Subtitle lines are whatever the title leaves of three. For example, a two-line title
            // gives the subtitle one line, and a three-line title gives it zero.
            int maxlines = 3 - mItemTitleView.getTitleView().getLineCount();
            if (maxlines < 0) {
                maxlines = 0;
            }
            // The limit is only set and invalidated when it really changes, which avoids an extra
            // redraw on every pass.
            if (maxlines != viewTextSubtitle.getMaxLines()) {
                viewTextSubtitle.setMaxLines(maxlines);
                viewTextSubtitle.invalidate();
            }
            isDataChanged = false;
        }
        // Returning true lets the current draw go ahead with the updated subtitle limit.
        return true;
    }

    /**
     * Adds the featured title and subtitle fonts to the common widget parameters.
     */
    public static class WidgetPodcastListVisualUIParams extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;


        @Override
        public WidgetPodcastListVisualUIParams generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            return this;
        }
    }

}
