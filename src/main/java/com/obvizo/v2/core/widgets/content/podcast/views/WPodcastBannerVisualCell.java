/*
 * Builds a podcast banner cell 90% as wide as the screen. Constructors inflate the visual layout
 * into mContent, findViews caches the title, subtitle, play label, thumbnail, containers and play
 * container, and initUI sizes the cell and styles its text. initUI never casts its parameters, so
 * any WidgetCommonBaseUIParameters works, and only inherited fields are read: mWidgetId,
 * mTitleFont, mSubtitleFont, mShowInfos and mCellBackgroundColor.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPodcastBannerVisualCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextPlay;
    private GBImageView viewImageThumbnail;
    private ViewGroup viewContainerThumbnail;
    private FrameLayout viewPlayContainer;
    private ViewGroup viewInfosContainer;

    public WPodcastBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot true puts the layout under mContent, which the super constructor must leave
        // non-null. All three constructors inflate the same layout.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_visual_layout, mContent, true);

    }

    public WPodcastBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_visual_layout, mContent, true);

    }

    public WPodcastBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_banner_visual_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each lookup is cast to its expected view type, and a missing id leaves the field null.
        mItemTitleView = (ItemTitleView)findViewById(R.id.tvWPodcastBannerVisualTitle);
        viewTextSubtitle = (GBTextView)findViewById(R.id.tvWPodcastBannerVisualSubtitle);
        viewTextPlay = (GBTextView)findViewById(R.id.tvWPodcastBannerVisualPlayTxt);
        viewImageThumbnail = (GBImageView)findViewById(R.id.ivWPodcastBannerVisualThumbnail);
        viewContainerThumbnail = (ViewGroup)findViewById(R.id.frameWPodcastBannerVisualThumbnailContainer);
        viewInfosContainer = (ViewGroup)findViewById(R.id.cell_infos_container);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);

        // The width is the screen's x dimension times 0.9, truncated to an int. For example, 1080
        // gives 972, and 1081 also gives 972 because 972.9 is truncated. The height in the layout
        // params is left untouched, and the cast assumes FrameLayout params on mContent.
        int width = (int) (UiUtils.getScreenDimensions(getContext()).x * 0.9);
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).width = width;
        mContent.setLayoutParams(lp);

        invalidate();


        // The title uses the base title font at size 18, wraps to at most two lines with an end
        // ellipsis, and aligns to the view's start rather than centring like the full-screen
        // banners.
        mItemTitleView.initWidgetUI(uiParameters.mWidgetId);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParameters.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        viewTextSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
        viewTextPlay.setText(Languages.getPlay());

        // Subtitle
        if(uiParameters.mShowInfos) {
            // Only the subtitle has a visibility toggle in this cell, and it follows the inherited
            // mShowInfos flag.
            viewTextSubtitle.setVisibility(View.VISIBLE);
        } else {
            viewTextSubtitle.setVisibility(View.GONE);
        }

        // The padding is read in pixels from the dimension resource. When the cell colour equals
        // Color.TRANSPARENT, which is 0, only the left padding is dropped. Any other int, even one
        // with zero alpha but non-zero colour bits, pads all four sides equally.
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        if(uiParameters.mCellBackgroundColor == Color.TRANSPARENT) {
            viewInfosContainer.setPadding(0, padding, padding, padding);
        } else {
            viewInfosContainer.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Each getter returns the view cached by findViews, or null before findViews has run.
     */
    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextPlay() {
        return viewTextPlay;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public ViewGroup getViewContainerThumbnail() {
        return viewContainerThumbnail;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }
}
