/*
 * Builds a highlight grid cell on top of WidgetCommonCell. Each constructor lets the base class
 * inflate the shared cell frame, then inflates this cell's own layout into the base content
 * container mContent. The base initUI() calls findViews() once, which caches the title, subtitle
 * and background image views; this class's initUI() then applies the two fonts and the effect
 * overlay. The nested parameter class is filled from WidgetsSettings by
 * generateWidgetParameters(), and initUI() must receive an instance of it because it casts its
 * argument to that type.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class WCommonHighlightStaticUneGridCell extends WidgetCommonCell {

    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private ImageView viewImageBackground;


    public WCommonHighlightStaticUneGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mContent is already set here because the super constructor ran findParentViews(). The
        // layout is attached to that container, not directly to this view.
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_unegrid_cell_layout, mContent, true);
    }


    public WCommonHighlightStaticUneGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_unegrid_cell_layout, mContent, true);
    }


    public WCommonHighlightStaticUneGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_unegrid_cell_layout, mContent, true);
    }


    @Override
    protected void findViews() {
        // findViewById searches the whole cell, so these ids resolve inside the layout inflated
        // into mContent. This runs from the base initUI(), not from the constructors.
        viewTextTitle = (GBTextView)    findViewById(R.id.tvWCommonHighlightTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
        viewImageBackground = (ImageView) findViewById(R.id.ivWCommonHighlightUneGridBackgroundImage);
    }


    @Override
    public void initUI(WidgetCommonBaseUIParameters cellUiParameters) {
        // super.initUI() must come first because it triggers findViews(). The text views below are
        // non-null only after it returns.
        super.initUI(cellUiParameters);
        // Throws ClassCastException for any other WidgetCommonBaseUIParameters subclass, so
        // callers must build the nested parameter type.
        WCommonHighlightStaticUneGridUIParameters uiParameters = (WCommonHighlightStaticUneGridUIParameters) cellUiParameters;
        viewTextTitle.setGBSettingsFont(uiParameters.mUneTitleFont);
        viewTextSubtitle.setGBSettingsFont(uiParameters.mUneSubtitleFont);
        UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage, findViewById(R.id.layoutWCommonHighlightUneGridOverlayContainer));
    }


    /**
     * Returns null until initUI() has run, since these fields are assigned only by findViews().
     */
    public GBTextView getViewTextTitle(){ return viewTextTitle; }


    public GBTextView getViewTextSubtitle(){ return viewTextSubtitle; }


    public ImageView getViewImageBackground(){ return viewImageBackground; }


    /**
     * Settings for one highlight cell, read by widget id; title, description and background image
     * are only stored here and not applied by initUI().
     */
    public static class WCommonHighlightStaticUneGridUIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public String mCellBackgroundImage;
        public String mTitle;
        public String mDescription;
        /**
         * Starts at 0; generateWidgetParameters() overwrites it from settings, and initUI() passes
         * it to UiUtils.generateEffectImageOverlay.
         */
        public int mEffectImage     = 0;


        @Override
        public WCommonHighlightStaticUneGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Base fields are filled first. Each field below is then read from WidgetsSettings
            // with the same widgetId, while sectionId reaches only the base call. Returning this
            // with the narrower type lets callers use the result without a cast.
            super.generateWidgetParameters(sectionId, widgetId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnesubtitlefont(widgetId);
            mCellBackgroundImage = (WidgetsSettings.getGbsettingsWidgetsHighlightCellBackgroundImageUrl(widgetId));
            mTitle = WidgetsSettings.getGbsettingsWidgetsHighlightTitle(widgetId);
            mDescription = WidgetsSettings.getGbsettingsWidgetsHighlightDescription(widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

            return this;
        }

    }



}
