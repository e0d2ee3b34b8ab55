/*
 * Shows a map banner cell 90 percent of the screen wide, with a one-line title, a subtitle, white
 * distance text and a location icon tinted with the subtitle colour. The info container's padding
 * depends on whether the cell has a background colour. UIParameters overrides the banner generator
 * instead of generateWidgetParameters, and only zeroes the side margins.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WMapBannerVisualCell extends WidgetCommonCell {

    public GBImageView mImage;
    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle, mDistance;
    public ViewGroup mCellInfosContainer;

    public WMapBannerVisualCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
    }

    public WMapBannerVisualCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
    }

    public WMapBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mDistance = (GBTextView) findViewById(R.id.map_distance);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mCellInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
    }

    public static class UIParameters extends WidgetCommonBaseUIParameters {

        @Override
        public UIParameters generateWidgetBannerParameters(String pageId, String widgetId) {
            // The base banner parameters are built first, then both side margins are forced to
            // zero.
            super.generateWidgetBannerParameters(pageId, widgetId);
            mMarginLeft = 0;
            mMarginRight = 0;
            return this;
        }

    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);

        // Truncated to an int: a width of 1080 gives 972, and 1085 gives 976 from 976.5.
        int width = (int) (UiUtils.getScreenDimensions(this.getContext()).x * 0.9);

        // The cast requires mContent to sit in a FrameLayout.
        FrameLayout.LayoutParams widthLp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        widthLp.width = width;
        mContent.setLayoutParams(widthLp);
        this.invalidate();


        // No cast here, so any WidgetCommonBaseUIParameters works, and the fonts are read from the
        // base fields.
        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        // One line, aligned to the view start, with an end ellipsis when the title is too long.
        mItemTitleView.getTitleView().setMaxLines(1);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
        // The distance colour is fixed at white instead of coming from a font setting.
        mDistance.setTextColor(Color.WHITE);
        Bitmap drawingBitmapLocationIcon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon));
        // mSubtitleFont must not be null, because its colour tints the icon.
        drawingBitmapLocationIcon = UiUtils.createColoredBitmap(drawingBitmapLocationIcon, parameters.mSubtitleFont.getColor());
        ((ImageView) findViewById(R.id.map_icon)).setImageBitmap(drawingBitmapLocationIcon);
        // padding of the infos container

        int margin = this.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);

        // A colour int of 0 is fully transparent, so with no background the left padding is
        // dropped; otherwise all four sides get the same padding.
        if (parameters.mCellBackgroundColor == 0) {
            mCellInfosContainer.setPadding(0, margin, margin, margin);
        } else {
            mCellInfosContainer.setPadding(margin, margin, margin, margin);
        }
    }

}
