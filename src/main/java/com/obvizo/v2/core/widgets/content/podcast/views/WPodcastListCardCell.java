/*
 * Builds a podcast list card cell that shows a thumbnail with an infos block placed in one of two
 * ways: below the thumbnail (CARD) or aligned to a triangle shape (SPLIT). Constructors inflate
 * the card layout into the cell_content container. findViews looks up the children, and initUI
 * applies fonts, visibility and one shared background color from WidgetPodcastListCardUIParams.
 * initUnderNavbarMode and initStandardMode set a minimum height from the screen size and then
 * re-apply currentCardViewType through switchCardViewType. That field starts null and must be set
 * before either mode method runs, since switching on a null enum throws NullPointerException.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * WPodcastListCardCell represents a Podcast Card Cell.
 * This cell is responsible for initializing and holding the UI elements of the WPodcastListCardCell widget.
 * It shouldn't contain any other logic apart from managing its UI.
 */
public class WPodcastListCardCell extends WidgetUnderNavbarCommonCell {

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextInfos;
    private TriangleShapeView viewTriangleShape;
    private GBImageView viewImageThumbnail;
    private ViewGroup viewThumbnailContainer;
    private LinearLayout viewLinearInfosContainer;
    private FrameLayout viewPlayContainer;

    /**
     * Holds the last layout applied by switchCardViewType or stored by setCurrentCardViewType. The
     * mode methods read it to rebuild the layout after a height change.
     */
    private CardViewType currentCardViewType = null;

    public WPodcastListCardCell(Context context) {
        super(context);

        // The container is looked up in the views built by the superclass constructor, so the card
        // layout nests inside the inherited cell structure.
        ViewGroup mainContainer = this.findViewById(R.id.cell_content);

        // Inflate the custom cell layout in the container.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_card_layout, mainContainer, true);
    }

    public WPodcastListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup mainContainer = this.findViewById(R.id.cell_content);

        // Inflate the custom cell layout in the container.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_card_layout, mainContainer, true);
    }

    public WPodcastListCardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewGroup mainContainer = this.findViewById(R.id.cell_content);

        // Inflate the custom cell layout in the container.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_card_layout, mainContainer, true);
    }

    @Override
    protected void findViews() {
        viewThumbnailContainer = findViewById(R.id.frameWPodcastListCardThumbnailContainer);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWPodcastListCardTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPodcastListCardSubtitle);
        viewTextInfos = (GBTextView) findViewById(R.id.tvWPodcastListCardInfos);
        viewImageThumbnail = (GBImageView) findViewById(R.id.ivWPodcastListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView) findViewById(R.id.viewWPodcastListCardTriangleShape);
        viewLinearInfosContainer = (LinearLayout) findViewById(R.id.linearWPodcastListCardInfosVerticalLayout);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    /**
     * Intializes the fonts
     *
     * @param widgetCommonBaseUIParameters the widget's UI parameters
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters widgetCommonBaseUIParameters) {
        super.initUI(widgetCommonBaseUIParameters);
        // The cast requires the card params type; any other parameters subclass throws
        // ClassCastException here.
        WidgetPodcastListCardUIParams params = (WidgetPodcastListCardUIParams) widgetCommonBaseUIParameters;

        // Initialize the fonts.
        mItemTitleView.initWidgetUI(params.mWidgetId);
        // getDimensionPixelSize already converts the dimension to pixels. Passing COMPLEX_UNIT_PX
        // keeps TextView from scaling the value a second time.
        mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
        mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        viewTextSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
        viewTextInfos.setGBSettingsFont(params.mUneTextFont);

        // Hide or show the subtitle and infos based on the widget settings.
        viewTextSubtitle.setVisibility(params.mShowInfos ? VISIBLE : GONE);
        viewTextInfos.setVisibility(params.mShowText ? VISIBLE : GONE);

        // One color fills both the content background and the triangle, so the triangle reads as
        // part of the card in SPLIT mode.
        int cardBackgroundColor = getSplitCardColor(widgetCommonBaseUIParameters);

        // Customize colors in either card or split mode.
        mContent.setBackgroundColor(cardBackgroundColor);
        viewTriangleShape.setColor(cardBackgroundColor);
        // The RTL flag comes straight from the widget settings rather than from the view's layout
        // direction.
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetCommonBaseUIParameters.mWidgetId));
    }

    @Override
    public void initUnderNavbarMode() {
        // The two mode methods differ only in the third boolean passed here and in the underNavbar
        // flag passed to switchCardViewType. Each computes its own minimum height.
        int screenHeight = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId);

        mContent.setMinimumHeight(screenHeight);

        // Re-applying the current type recomputes the thumbnail height for the under-navbar case.
        // Without it, a cell that changes mode keeps the old thumbnail height.
        switchCardViewType(currentCardViewType, true);
    }

    @Override
    public void initStandardMode() {
        int screenHeight = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId);

        mContent.setMinimumHeight(screenHeight);

        switchCardViewType(currentCardViewType, false);
    }

    /**
     * Each case removes the other mode's rule from the infos container's layout params, so a cell
     * that switches from CARD to SPLIT keeps only ALIGN_TOP, and only BELOW the other way round.
     */
    public void switchCardViewType(CardViewType cardViewType, boolean underNavbar) {
        switch (cardViewType) {
            case CARD:

                // Hide the triangle shape.
                getViewTriangleShape().setVisibility(View.GONE);

                // Place the infos container below the thumbnail.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                // Both cases edit the same RelativeLayout params object that the view already
                // holds, so earlier rules stay unless they are removed explicitly.
                layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.frameWPodcastListCardThumbnailContainer);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
                // setLayoutParams is called again after each in-place edit, because changing the
                // params object alone does not request a new layout pass.
                viewLinearInfosContainer.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams subtitleLayoutParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                // CARD sets the subtitle end margin to 0 and SPLIT sets it to a dimension value.
                // Each switch overwrites the other mode's margin.
                subtitleLayoutParams.setMarginEnd(0);
                getViewTextSubtitle().setLayoutParams(subtitleLayoutParams);

                // Resize the height of the thumbnail container for the card mode.
                ViewGroup.LayoutParams frameParams = viewThumbnailContainer.getLayoutParams();
                // The height depends on underNavbar and the section, so it differs between the two
                // mode methods for the same card type.
                frameParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), underNavbar, mSectionId);
                viewThumbnailContainer.setLayoutParams(frameParams);
                break;
            case SPLIT:

                // Display the triangle shape.
                getViewTriangleShape().setVisibility(View.VISIBLE);

                // Align the infos container with the top of the triangle shape.
                RelativeLayout.LayoutParams splitLayoutParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                splitLayoutParams.removeRule(RelativeLayout.BELOW);
                splitLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWPodcastListCardTriangleShape);
                splitLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
                viewLinearInfosContainer.setLayoutParams(splitLayoutParams);

                LinearLayout.LayoutParams subtitleSplitLayoutParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                subtitleSplitLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right));
                getViewTextSubtitle().setLayoutParams(subtitleSplitLayoutParams);

                // Resize the height of the view in order to fit the arrow.
                ViewGroup.LayoutParams splitFrameParams = viewThumbnailContainer.getLayoutParams();
                // SPLIT uses a separate height helper so that the thumbnail area leaves room for
                // the triangle arrow.
                splitFrameParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), underNavbar, mSectionId);
                viewThumbnailContainer.setLayoutParams(splitFrameParams);
                break;
        }
        // The type is recorded only after the layout changes, so a later mode call replays exactly
        // this layout.
        currentCardViewType = cardViewType;
    }

    public LinearLayout getViewLinearInfosContainer() { return viewLinearInfosContainer; }

    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextInfos() { return viewTextInfos; }

    public TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public CardViewType getCurrentCardViewType() { return currentCardViewType; }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    /**
     * Only stores the value without touching the layout. The layout changes on the next
     * switchCardViewType call or mode method.
     */
    public void setCurrentCardViewType(CardViewType cardViewType) {
        currentCardViewType = cardViewType;
    }

    public enum CardViewType {
        CARD,
        SPLIT,
    }


    /**
     * The widget's parameters UI holder
     */
    public static class WidgetPodcastListCardUIParams extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;

        /**
         * The declared return type is the base class, so code that needs the card fields casts the
         * result, as initUI does.
         */
        @Override
        public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);

            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);

            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);

            // mShowText decides whether the infos text view is shown in initUI.
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);

            return this;
        }
    }
}
