/*
 * Shows a map banner cell sized to the screen width and a screen-derived height, with centred
 * title, header, address and distance. initUI applies the widget fonts and registers the cell as a
 * pre-draw listener on the address view. The isDataChanged flag and mAddressDefaultWidth are
 * shared by notifyDataSetChanged and onPreDraw. After each data change, the next pre-draw narrows
 * the address view to its widest line when the text wraps to exactly two lines. The following
 * notifyDataSetChanged puts back the width the address had before any narrowing.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WMapBannerPolaroidCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell {

    public GBTextView mAddress, mDistance;
    public ItemTitleView mItemTitleView;
    public GBTextView mHeader;
    public GBImageView mBackground;
    public View mAddressContainer;

    /**
     * Set by notifyDataSetChanged and cleared by the next onPreDraw, so the address is measured at
     * most once per data change.
     */
    private boolean isDataChanged = false;

    /**
     * Width of mAddress before it was first narrowed, or null while it has never been narrowed.
     */
    private Integer mAddressDefaultWidth = null;

    public WMapBannerPolaroidCell(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_banner_polaroid_cell, mContent, true);
    }

    public WMapBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_banner_polaroid_cell, mContent, true);
    }

    public WMapBannerPolaroidCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_banner_polaroid_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mHeader = (GBTextView) findViewById(R.id.cell_header);
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mAddress = (GBTextView) findViewById(R.id.map_address);
        mDistance = (GBTextView) findViewById(R.id.map_distance);
        mAddressContainer = findViewById(R.id.map_address_container);
        mBackground = (GBImageView) findViewById(R.id.cell_background);
    }

    public static class UIParameters extends WidgetCommonBaseUIParameters {

        public boolean mShowText;
        public GBSettingsFont mUneTextFont, mDistanceFont, mUneTitleFont, mUneSubtitleFont;

        @Override
        public UIParameters generateWidgetParameters(String pageId, String widgetId) {
            super.generateWidgetParameters(pageId, widgetId);
            mMarginLeft = 0;
            mMarginRight = 0;
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mDistanceFont = WidgetsSettings.getGbsettingsWidgetsUnedistancefont(widgetId);
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            return this;
        }

    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);

        FrameLayout.LayoutParams height;
        height = (FrameLayout.LayoutParams) mContent.getLayoutParams();

        // The height comes from the screen-size helper for this section and the width from the
        // screen width; the cast requires mContent to sit in a FrameLayout.
        height.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(
                this.getContext(),
                false,
                true,
                parameters.mSectionId);
        height.width = UiUtils.getScreenWidth(this.getContext());

        mContent.setLayoutParams(height);
        this.invalidate();

        // Throws ClassCastException unless the parameters are this class's UIParameters.
        UIParameters uiParams = (UIParameters) parameters;

        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // The title is capped at two lines with an end ellipsis and centred by both gravity and
        // text alignment.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        mHeader.setGBSettingsFont(uiParams.mUneTextFont);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);
        mAddress.setGBSettingsFont(uiParams.mUneSubtitleFont);
        mDistance.setGBSettingsFont(uiParams.mDistanceFont);

        // Lets onPreDraw run before frames are drawn; it only acts while isDataChanged is set.
        mAddress.getViewTreeObserver().addOnPreDrawListener(this);
        Bitmap drawingBitmapLocationIcon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.widget_map_icon));
        // The icon takes the address font's colour, so it matches the address text.
        drawingBitmapLocationIcon = UiUtils.createColoredBitmap(drawingBitmapLocationIcon, uiParams.mUneSubtitleFont.getColor());
        ((ImageView) findViewById(R.id.map_icon)).setImageBitmap(drawingBitmapLocationIcon);
    }

    @Override
    public boolean onPreDraw() {
        // mAddress is null if findViews did not find the address id.
        if (isDataChanged && mAddress != null) {
            // TextView reports 0 lines before it has a layout, which skips the narrowing and still
            // clears the flag.
            int lineCount = mAddress.getLineCount();

            // Only exactly two lines qualify; one line or three or more keep the current width.
            if (lineCount == 2) {// shrink the address width to its widest line
                int maxWidth = 0;
                for (int i = 0; i < lineCount; i++) {
                    // Each line width is truncated and then increased by 1, so the widest line
                    // still fits: widths 180.4 and 142.9 give 181 and 143, so the width becomes
                    // 181.
                    maxWidth = Math.max(maxWidth, (int) mAddress.getLayout().getLineWidth(i) + 1);
                }

                // The cast assumes mAddress sits in a LinearLayout. Once set, the width stays
                // until the next notifyDataSetChanged restores the original width.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAddress.getLayoutParams();
                // Records the width only on the first narrowing, so later passes never save an
                // already-narrowed width as the default.
                if (mAddressDefaultWidth == null) {
                    mAddressDefaultWidth = params.width;
                }
                params.width = maxWidth;
                mAddress.setLayoutParams(params);
            }

            // Cleared whether or not the width changed, so the relayout that setLayoutParams
            // triggers does not narrow again.
            isDataChanged = false;
        }

        // Returning true lets the current frame draw.
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Restoring the width first lets new text wrap at full width before the next pre-draw
        // measures it; without this, an earlier item's narrow width would decide how the new text
        // wraps.
        isDataChanged = true;
        // Nothing needs restoring while the address has never been narrowed.
        if (mAddressDefaultWidth != null && mAddress != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAddress.getLayoutParams();
            params.width = mAddressDefaultWidth;
            mAddress.setLayoutParams(params);
        }
    }
}
