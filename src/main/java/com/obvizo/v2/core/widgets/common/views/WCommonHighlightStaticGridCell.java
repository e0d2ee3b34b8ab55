/*
 * A grid cell showing a title, a subtitle and a background image, styled with the "une" fonts and
 * an effect overlay. initUI registers the cell as a pre-draw listener on the title, and
 * notifyDataSetChanged raises a flag. On the next pre-draw, the cell caps the subtitle at one or
 * two lines depending on the image width, then unregisters itself. The nested parameters class
 * holds the fonts, image, texts and effect read from the widget settings.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;

public class WCommonHighlightStaticGridCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell {

    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private SquareImageView viewImageBackground;
    /**
     * Set by notifyDataSetChanged and cleared once the subtitle limit is applied. onPreDraw does
     * nothing while it is false.
     */
    private boolean isDataChanged = false;

    public WCommonHighlightStaticGridCell(Context context) {
        super(context);
        // Every constructor inflates the same layout into mContent.
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_grid_cell_layout, mContent, true);
    }

    public WCommonHighlightStaticGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_grid_cell_layout, mContent, true);
    }

    public WCommonHighlightStaticGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_common_highlight_static_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        viewTextTitle = (GBTextView) findViewById(R.id.tvWCommonHighlightTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
        viewImageBackground = (SquareImageView)findViewById(R.id.ivWCommonHighlightGridBackgroundImage);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters objectUiParam) {
        super.initUI(objectUiParam);
        WHighlightStaticGridUIParameters uiParams = (WHighlightStaticGridUIParameters) objectUiParam;
        viewTextTitle.setGBSettingsFont(uiParams.mUneTitleFont);
        viewTextSubtitle.setGBSettingsFont(uiParams.mUneSubtitleFont);
        // Registration happens only here. Once the listener removes itself, a later
        // notifyDataSetChanged alone will not apply the limit again unless initUI runs again.
        viewTextTitle.getViewTreeObserver().addOnPreDrawListener(this);
        // The info container is looked up by id on each call rather than kept in a field.
        UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, findViewById(R.id.layoutWCommonHighlightGridInfosContainer));
    }

    @Override
    public void notifyDataSetChanged() {
        isDataChanged = true;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    @Override
    public boolean onPreDraw() {
        if (isDataChanged) {
            // The threshold is 170 dp, converted to pixels by UiUtils. At a density of 2 that is
            // 340 px, so an image 300 px wide gets one subtitle line and one 400 px wide gets two.
            if(viewImageBackground.getWidth() < UiUtils.convertDpToPixel(170, GBApplication.getAppContext())){
                //Limit the subtitle lines to 1 line
                viewTextSubtitle.setMaxLines(1);
            }else{
                //Limit the subtitle lines to 2 lines
                viewTextSubtitle.setMaxLines(2);
            }
            // The listener removes itself so the line limit is applied only once per registration.
            viewTextTitle.getViewTreeObserver().removeOnPreDrawListener(this);
            isDataChanged = false;
        }

        // Returning true lets the current draw go ahead.
        return true;
    }

    public static class WHighlightStaticGridUIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public String mCellBackgroundImage;
        public String mTitle;
        public String mDescription;
        /**
         * Starts at 0 until generateWidgetParameters reads it from settings.
         */
        public int mEffectImage = 0;

        @Override
        public WHighlightStaticGridUIParameters generateWidgetParameters(String sectionId, String widgetId){
            // The base fields are filled first, then each widget-specific value is read from
            // WidgetsSettings by widget id.
            super.generateWidgetParameters(sectionId, widgetId);

            // retrieve widget parameters
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnesubtitlefont(widgetId);
            mCellBackgroundImage = WidgetsSettings.getGbsettingsWidgetsHighlightCellBackgroundImageUrl(widgetId);
            mTitle = WidgetsSettings.getGbsettingsWidgetsHighlightTitle(widgetId);
            mDescription = WidgetsSettings.getGbsettingsWidgetsHighlightDescription(widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            // Returns this typed as the subclass, so getUIParameters can return it without a cast.
            return this;
        }
    }


}
