/*
 * Builds a video card cell that lays itself out either as a card, with the info block below the
 * thumbnail, or as a split view, where a triangle view is shown and the info block aligns to its
 * top. UIParameters gathers the per-widget fonts and the show-text flag. initUI applies them along
 * with the card colour and reading direction. The two mode hooks set the cell's minimum height and
 * then replay the stored card type through switchCardViewType, so currentCardViewType is the state
 * that lets a mode change redo the same layout with a different thumbnail height.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class WVideoListCardCell extends WidgetUnderNavbarCommonCell {

    /**
     * The two layouts that switchCardViewType knows how to apply.
     */
    public enum CardViewType {
        CARD,
        SPLIT
    }

    /****************
     * Members
     ****************/

    private ItemTitleView  mItemTitleView;
    private GBTextView     viewTextSubtitle;
    private GBTextView     viewTextInfos;
    private ViewGroup      viewThumbnailContainer;
    private GBImageView    viewImageThumbnail;
    private TriangleShapeView viewTriangleShape;
    private LinearLayout   viewLinearInfosContainer;
    /**
     * Last type applied by switchCardViewType or stored by setCurrentCardViewType. It is null
     * until one of them runs, and both mode hooks pass it back into switchCardViewType.
     */
    private CardViewType currentCardViewType = null;

    /****************
     * Constructors
     ****************/

    public WVideoListCardCell(Context context) {
        super(context);
        // Inflates the card layout into the superclass content container and attaches it at once,
        // so the child ids can be found by findViewById. All three constructors do the same.
        LayoutInflater.from(context).inflate(R.layout.widget_video_card_cell , mContent, true);
    }


    public WVideoListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_card_cell , mContent, true);

    }

    public WVideoListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_video_card_cell , mContent, true);
    }

    /**
     * Per-widget settings for this cell, each read from WidgetsSettings by widget id.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean        mShowText;

        @Override
        public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);

            // Set after the superclass fill, so these zeros replace any side margins it chose.
            mMarginLeft  = 0;
            mMarginRight = 0;

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            // Read here but used in initUI, where it toggles the infos text.
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);

            return this;
        }
    }

    @Override
    protected void findViews() {
        viewThumbnailContainer = (ViewGroup) findViewById(R.id.frameWVideoListCardThumbnailContainer);
        mItemTitleView         = (ItemTitleView)   findViewById(R.id.tvWVideoListCardTitle);
        viewTextSubtitle       = (GBTextView) findViewById(R.id.tvWVideoListCardSubtitle);
        viewTextInfos          = (GBTextView)  findViewById(R.id.tvWVideoListCardInfos);
        viewImageThumbnail     = (GBImageView) findViewById(R.id.ivWVideoListCardThumbnailImage);
        viewTriangleShape      = (TriangleShapeView) findViewById(R.id.viewWVideoListCardTriangleShape);
        viewLinearInfosContainer = (LinearLayout) findViewById(R.id.linearWVideoListCardInfosVerticalLayout);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters prms) {
        super.initUI(prms);
        // The cast assumes the caller built the parameters with this class's UIParameters; any
        // other subtype throws a ClassCastException.
        UIParameters parameters = (UIParameters) prms;

        mItemTitleView.initWidgetUI(prms.mWidgetId);

        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // The size is given in raw pixels from a dimension resource, so it is not scaled a second
        // time as if it were sp.
        mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));

        // Each of the three text views gets its own configured font, applied after the title's
        // line, alignment and size settings.
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mUneTitleFont);
        viewTextSubtitle.setGBSettingsFont(parameters.mUneSubtitleFont);
        viewTextInfos.setGBSettingsFont(parameters.mUneTextFont);

        // As in GBWidgetVideoListCardIndicator, mShowInfos decides whether the subtitle is shown,
        // and mShowText whether the infos text is shown.
        viewTextSubtitle.setVisibility(parameters.mShowInfos ? View.VISIBLE : View.GONE);
        viewTextInfos.setVisibility(parameters.mShowText ? View.VISIBLE : View.GONE);

        // The content background and the triangle get the same colour, so the triangle matches the
        // card surface in split mode.
        int splitCardColor = getSplitCardColor(prms);
        mContent.setBackgroundColor(splitCardColor);
        viewTriangleShape.setColor(splitCardColor);
        // The triangle receives the widget's right-to-left flag so its drawing follows the
        // widget's reading direction.
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(prms.mWidgetId));
    }

    @Override
    public void initUnderNavbarMode() {
        // The minimum height comes from the screen dimensions less the status bar for this
        // section. The two modes differ only in the third flag passed here and in the underNavbar
        // flag passed below.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
        // Replays the current layout so the thumbnail height is recomputed for the under-navbar
        // case.
        switchCardViewType(currentCardViewType, true);
    }

    @Override
    public void initStandardMode() {
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));
        // Replays the current layout so the thumbnail height is recomputed for the standard case.
        switchCardViewType(currentCardViewType, false);
    }

    /**
     * Mutates the existing layout params in place. Each type removes the other type's positioning
     * rule before adding its own. A null cardViewType throws a NullPointerException.
     */
    public void switchCardViewType(CardViewType cardViewType, boolean underNavbar) {
        switch (cardViewType) {
            case CARD:
                getViewTriangleShape().setVisibility(View.GONE);

                RelativeLayout.LayoutParams infosLayoutParams = (RelativeLayout.LayoutParams)viewLinearInfosContainer.getLayoutParams();
                infosLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                // In card mode the info block goes below the thumbnail container, offset by the
                // card top margin.
                infosLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameWVideoListCardThumbnailContainer);
                infosLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
                // Writing the changed params back makes the view request a new layout; changing
                // the object alone does not trigger one.
                viewLinearInfosContainer.setLayoutParams(infosLayoutParams);

                LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                // No end margin in card mode, while split mode reserves one at the subtitle's end.
                subtitleParams.setMarginEnd(0);
                getViewTextSubtitle().setLayoutParams(subtitleParams);

                ViewGroup.LayoutParams thumbLayoutParams = viewThumbnailContainer.getLayoutParams();
                // The thumbnail height depends on whether the cell sits under the navbar, and the
                // helper also takes the section id.
                thumbLayoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), underNavbar, mSectionId);
                viewThumbnailContainer.setLayoutParams(thumbLayoutParams);
                break;
            case SPLIT:
                getViewTriangleShape().setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams infosLayoutParamsSplit = (RelativeLayout.LayoutParams)viewLinearInfosContainer.getLayoutParams();
                infosLayoutParamsSplit.removeRule(RelativeLayout.BELOW);
                // In split mode the info block aligns its top with the triangle view instead of
                // following the thumbnail.
                infosLayoutParamsSplit.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWVideoListCardTriangleShape);
                infosLayoutParamsSplit.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
                viewLinearInfosContainer.setLayoutParams(infosLayoutParamsSplit);

                LinearLayout.LayoutParams subtitleParamsSplit = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                // Reserves the title right-margin dimension at the subtitle's end, which card mode
                // resets to zero.
                subtitleParamsSplit.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right));
                getViewTextSubtitle().setLayoutParams(subtitleParamsSplit);

                ViewGroup.LayoutParams splitThumbLayoutParams = viewThumbnailContainer.getLayoutParams();
                splitThumbLayoutParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), underNavbar, mSectionId);
                viewThumbnailContainer.setLayoutParams(splitThumbLayoutParams);
                break;
        }
        // Stored only after the layout change, so the mode hooks can replay the type that was
        // actually applied.
        currentCardViewType = cardViewType;
    }

    public LinearLayout getViewLinearInfosContainer() {
         return viewLinearInfosContainer;
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextInfos() {
        return viewTextInfos;
    }

    public TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public CardViewType getCurrentCardViewType() {
        return currentCardViewType;
    }

    /**
     * Only records the type and leaves the layout as it is; the new type takes effect the next
     * time a mode hook calls switchCardViewType.
     */
    public void setCurrentCardViewType(CardViewType currentCardViewType) {
        this.currentCardViewType = currentCardViewType;
    }
}
