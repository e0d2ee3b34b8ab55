/*
 * Builds the visual-style video banner cell, which is a content block 90 percent of the screen
 * width with a title, a subtitle and an image inside an image container. The constructors inflate
 * the layout into mContent, and findViews caches the views. initUI sizes the block, styles the
 * title and subtitle from the per-widget parameters, and pads the info container according to
 * whether a cell background colour is set.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.graphics.Point;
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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Video - Banner
 */
public class WVideoBannerVisualCell extends WidgetCommonCell {

    public GBTextView mSubtitle;
    public GBImageView mImage;

    public ViewGroup mCellInfosContainer;
    public FrameLayout mImageContainer;
    /**
     * Filled by findViews; initUI dereferences it, so findViews must run before initUI.
     */
    public ItemTitleView mItemTitleView;

    public WVideoBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors repeat this inflation into mContent.
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_visual_cell, mContent, true);
    }

    public WVideoBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_visual_cell, mContent, true);
    }

    public WVideoBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mImageContainer = (FrameLayout) findViewById(R.id.cell_image_container);
        mCellInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        Point screenSize = UiUtils.getScreenDimensions(getContext());
        // The cast truncates the value, so on a 1080-pixel-wide screen 1080 × 0.90 = 972.0 gives a
        // width of 972 pixels; a 1081-pixel screen gives 972.9, which becomes 972.
        int baseMarginSize = (int) (screenSize.x * 0.90d);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.width = baseMarginSize;
        mContent.setLayoutParams(layoutParams);
        invalidate();

        this.mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        this.mItemTitleView.getTitleView().setMaxLines(2);
        this.mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        this.mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        this.mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);

        this.mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
        // A single dimension resource supplies every padding value below, so changing it changes
        // all four sides together.
        int itemsInfoPadding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // Without a cell background the infos align flush left
        if (uiParams.mCellBackgroundColor == 0) {
            // Only the left edge differs; with a padding of 16 pixels, a zero colour gives 0, 16,
            // 16, 16 and any other colour gives 16 on every side.
            mCellInfosContainer.setPadding(0, itemsInfoPadding, itemsInfoPadding, itemsInfoPadding);
        } else {
            mCellInfosContainer.setPadding(itemsInfoPadding, itemsInfoPadding, itemsInfoPadding, itemsInfoPadding);
        }
    }
}
