/*
 * Classic banner cell: each constructor inflates the classic layout into the inherited mContent
 * container. findViews binds the title, subtitle and image. initUI then gives the content a fixed
 * width at full parent height and styles the text from the widget's shared UI parameters. initUI
 * uses the fields that findViews fills, so those lookups must have found their views before initUI
 * runs.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleBannerClassicCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;

    public WArticleBannerClassicCell(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Each constructor repeats this inflation after super, with attachToRoot true, so the
        // layout hangs under mContent; all three must change together if the layout resource
        // changes.
        inflater.inflate(R.layout.widget_article_banner_classic_cell, mContent, true);
    }

    public WArticleBannerClassicCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_classic_cell, mContent, true);
    }

    public WArticleBannerClassicCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mImage = (GBImageView) findViewById(R.id.cell_image);
    }

    @Override
    public void initUI(final WidgetCommonBaseUIParameters UIParams) {
        super.initUI(UIParams);

        final ViewGroup.LayoutParams params = mContent.getLayoutParams();
        // The cast needs mContent's layout params to be FrameLayout.LayoutParams. That holds only
        // when its parent is a FrameLayout; any other parent throws ClassCastException here.
        final FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) params;
        contentParams.width = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_image_w);
        contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mContent.setLayoutParams(contentParams);

        mItemTitleView.initWidgetUI(UIParams.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(UIParams.mTitleFont);
        mSubtitle.setGBSettingsFont(UIParams.mSubtitleFont);
        // The image is only ever made visible here. When mShowThumb is false, its visibility stays
        // as the layout or an earlier call left it.
        if (UIParams.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
        }
    }
}
