/*
 * Lays out a map banner cell as wide as the screen. Each constructor inflates the minimal banner
 * layout into the inherited mContent container. findViews caches the child views in public fields,
 * and UIParameters gathers this widget's fonts, image effect, content gravity and text alignment
 * from WidgetsSettings. initUI then applies them to the cached views. initUI needs a UIParameters
 * instance and uses the fields that findViews filled.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WMapBannerMinimalCell extends WidgetCommonCell {

    /**
     * Public so code that binds item data can set text and images straight on these views; they
     * stay null until findViews has looked them up.
     */
    public GBTextView mAddress;
    public GBTextView mDistance;
    public GBTextView mHeader;
    public ItemTitleView mItemTitleView;
    public View mAddressContainer;
    public GBImageView mBackground;
    public LinearLayout mContainerInfos;

    public WMapBannerMinimalCell(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated views become children of mContent; the other two
        // constructors repeat this same step.
        inflater.inflate(R.layout.widget_map_banner_minimal_cell, mContent, true);
    }

    public WMapBannerMinimalCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_banner_minimal_cell, mContent, true);
    }

    public WMapBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_banner_minimal_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each cast throws ClassCastException if the layout holds a different view type under that
        // id, and a missing id leaves the field null.
        mHeader = (GBTextView) findViewById(R.id.cell_header);
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mAddress = (GBTextView) findViewById(R.id.map_address);
        mDistance = (GBTextView) findViewById(R.id.map_distance);
        mAddressContainer = findViewById(R.id.map_address_container);
        mBackground = (GBImageView) findViewById(R.id.cell_background);
        mContainerInfos = (LinearLayout) findViewById(R.id.layoutWMapBannerMinimalInfosContainer);
    }

    public static class UIParameters extends WidgetCommonBaseUIParameters {

        public boolean mShowText;
        public GBSettingsFont mUneTextFont, mDistanceFont;
        public int mEffectImage;
        public int mContentAlignGravity;
        public int mTextAlignment;

        @Override
        public UIParameters generateWidgetParameters(String pageId, String widgetId) {
            super.generateWidgetParameters(pageId, widgetId);
            // Set after the base call, so these zero margins win over whatever the base generator
            // assigned.
            mMarginLeft = 0;
            mMarginRight = 0;
            mDistanceFont = WidgetsSettings.getGbsettingsWidgetsUnedistancefont(widgetId);
            // Replaces the base title and subtitle fonts with the banner-minimal variants, so
            // initUI's reads of mTitleFont and mSubtitleFont get these values.
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            // The second argument is the fallback, so an unset widget centres its content and
            // text.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.CENTER);
            mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_CENTER);
            return this;
        }

    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);

        // Throws ClassCastException unless the caller built its parameters with this cell's
        // UIParameters.
        UIParameters uiParams = (UIParameters) parameters;

        // The cast requires mContent to sit in a FrameLayout; the screen width replaces whatever
        // width the layout declared.
        FrameLayout.LayoutParams screenWidthSize = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        screenWidthSize.width = UiUtils.getScreenWidth(this.getContext());
        mContent.setLayoutParams(screenWidthSize);
        this.invalidate();

        // The header takes the banner text font, not the title or subtitle font.
        mHeader.setGBSettingsFont(uiParams.mUneTextFont);

        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // The title is fixed at 26 scaled units and at most three lines, with an ellipsis at the
        // end past that.
        mItemTitleView.getTitleView().setTextSize(26f);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // These fonts come from the base fields that generateWidgetParameters overwrote with the
        // banner-minimal settings.
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        mAddress.setGBSettingsFont(parameters.mSubtitleFont);
        mDistance.setGBSettingsFont(uiParams.mDistanceFont);

        ImageView image_view_background_overlay = (ImageView) findViewById(R.id.cell_background_overlay);
        UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, image_view_background_overlay);
        // The map icon is tinted with the subtitle font colour, the same font used for the
        // address, so mSubtitleFont must not be null here.
        Bitmap drawingBitmapLocationIcon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.widget_map_icon));
        drawingBitmapLocationIcon = UiUtils.createColoredBitmap(drawingBitmapLocationIcon, uiParams.mSubtitleFont.getColor());
        ((ImageView) findViewById(R.id.map_icon)).setImageBitmap(drawingBitmapLocationIcon);
        // Gravity goes on the info container and the title view, while text alignment is set on
        // each text view on its own.
        mContainerInfos.setGravity(uiParams.mContentAlignGravity);
        mItemTitleView.setGravity(uiParams.mContentAlignGravity);
        mHeader.setTextAlignment(uiParams.mTextAlignment);
        mItemTitleView.getTitleView().setTextAlignment(uiParams.mTextAlignment);
        mAddress.setTextAlignment(uiParams.mTextAlignment);
        mDistance.setTextAlignment(uiParams.mTextAlignment);
    }
}
