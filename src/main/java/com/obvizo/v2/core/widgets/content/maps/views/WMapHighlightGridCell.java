/*
 * Defines a grid cell for highlighted map items: a square background image, a title, a subtitle
 * and a distance row. The constructors inflate the highlight grid layout into mContent, and
 * findViews caches its views in private fields that getters expose to code binding item data.
 * WMapHighlightGridUIParameters reads the distance, title and subtitle fonts, the alignment values
 * and the image effect for a widget. initUI then applies the fonts, tints the distance icon and
 * adds the effect overlay to the info container.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WMapHighlightGridCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private SquareImageView viewImageBackground;
    private ImageView viewImageDistanceIcon;
    private GBTextView viewTextDistanceTxt;
    private LinearLayout viewLinearContainer;
    private ViewGroup viewContainerDistance;

    public WMapHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true places the inflated views under mContent; each constructor does the
        // same.
        inflater.inflate(R.layout.widget_map_highlight_grid_cell_layout, mContent, true);
    }

    public WMapHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_highlight_grid_cell_layout, mContent, true);
    }

    public WMapHighlightGridCell(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_highlight_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // A wrong view type under an id throws ClassCastException, and a missing id leaves the
        // field null.
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWCommonHighlightTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
        viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonHighlightGridBackgroundImage);
        viewImageDistanceIcon = (ImageView) findViewById(R.id.ivWMapHighlightDistanceIcon);
        viewTextDistanceTxt = (GBTextView) findViewById(R.id.tvWMapHighlightDistanceText);
        viewContainerDistance = (ViewGroup) findViewById(R.id.layoutWMapHighlightGridDistanceContainer);
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWCommonHighlightGridInfosContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {

        super.initUI(parameters);

        // Throws ClassCastException unless the caller built WMapHighlightGridUIParameters.
        WMapHighlightGridUIParameters theParams = (WMapHighlightGridUIParameters) parameters;

        mItemTitleView.initWidgetUI(theParams.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Size 20 and bold are set before setGBSettingsFont, so whatever that call sets takes
        // effect last.
        mItemTitleView.getTitleView().setTextSize(20f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(theParams.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(theParams.mSubtitleFont);

        // MULTIPLY multiplies each icon pixel by the distance font colour, so white areas take
        // that colour and black areas stay black.
        viewImageDistanceIcon.setColorFilter(theParams.mDistanceFont.getColor(), PorterDuff.Mode.MULTIPLY);
        viewTextDistanceTxt.setGBSettingsFont(theParams.mDistanceFont);

        // The effect overlay goes on the info container itself rather than on a separate overlay
        // image view.
        UiUtils.generateEffectImageOverlay(theParams.mEffectImage, viewLinearContainer);

    }

    /**
     * @return the mItemTitleView
     */
    public ItemTitleView getItemTitleView() {
        // These getters return the views cached by findViews, or null before it has run.
        return mItemTitleView;
    }

    /**
     * @return the viewTextSubtitle
     */
    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    /**
     * @return the viewImageBackground
     */
    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    /**
     * @return the viewLinearContainer
     */
    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    /**
     * @return the viewImageDistanceIcon
     */
    public ImageView getViewImageDistanceIcon() {
        return viewImageDistanceIcon;
    }

    /**
     * @return the viewTextDistanceTxt
     */
    public GBTextView getViewTextDistanceTxt() {
        return viewTextDistanceTxt;
    }

    /**
     * @return the viewContainerDistance
     */
    public ViewGroup getViewContainerDistance() {
        return viewContainerDistance;
    }

    public static class WMapHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mDistanceFont;
        public int mContentAlignGravity;
        public int mTextAlign;
        /**
         * Starts at 0 and is overwritten by generateWidgetParameters.
         */
        public int mEffectImage = 0;

        @Override
        public WMapHighlightGridUIParameters generateWidgetParameters(String pageId, String widgetId) {
            // The base values come first; the calls below then replace the title and subtitle
            // fonts with the highlight-specific settings.
            super.generateWidgetParameters(pageId, widgetId);
            mDistanceFont = WidgetsSettings.getGbsettingsWidgetsDistancefont(widgetId);
            // The second arguments are the fallbacks: top-left content gravity and view-start text
            // alignment.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.TOP | Gravity.LEFT);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_VIEW_START);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);
            return this;
        }

    }
}
