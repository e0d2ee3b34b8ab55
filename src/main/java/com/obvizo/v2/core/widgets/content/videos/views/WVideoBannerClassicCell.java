/*
 * Builds the classic-style video banner cell, which is a fixed-width content area holding a title,
 * a subtitle, a thumbnail and a duration label. Each constructor inflates the same layout into the
 * inherited mContent container. findViews caches the title, subtitle and image views. initUI then
 * sizes the container and styles those views, so it relies on findViews having filled them first.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WVideoBannerClassicCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;
    /**
     * Assigned only in initUI, so it is null until initUI has run; it points at one of two layout
     * slots chosen by the thumbnail setting.
     */
    public TextView mDuration;

    public WVideoBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing true attaches the layout directly to mContent; all three constructors repeat
        // this inflation, so a layout change must be made in each.
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);
    }

    public WVideoBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);
    }

    public WVideoBannerClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mImage = (GBImageView) findViewById(R.id.cell_image);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        // The cast requires mContent to sit in a FrameLayout; its width becomes a fixed dimension
        // resource while its height fills the parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_image_w);
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mContent.setLayoutParams(layoutParams);

        this.mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        this.mItemTitleView.getTitleView().setMaxLines(3);
        this.mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        this.mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        this.mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);

        this.mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        // This branch only ever makes the image visible; when thumbnails are off, the image keeps
        // whatever visibility the layout gave it.
        if (uiParams.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
        }

        // The duration label sits under the thumbnail, or in its own slot when there is none
        if (uiParams.mShowThumb) {
            mDuration = (TextView) findViewById(R.id.cell_duration_bottom);
        } else {
            mDuration = (TextView) findViewById(R.id.cell_duration_no_thumb);
        }
    }
}
