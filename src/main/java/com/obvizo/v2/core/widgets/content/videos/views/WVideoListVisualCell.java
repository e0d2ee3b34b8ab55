/*
 * Builds the visual list cell for a video, where the title and subtitle share a three-line budget.
 * initUI styles the title, applies the configured fonts, shows the image when thumbnails are
 * enabled and registers the cell as a pre-draw listener on the title. The two mode hooks size the
 * image through setupUnderNavbar with the under-navbar flag. Before each draw, onPreDraw gives the
 * subtitle the lines the title leaves.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WVideoListVisualCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener {

    /****************
     * Members
     ****************/
    public ItemTitleView mItemTitleView;
    public GBTextView    mSubtitle;
    public GBTextView mDuration;
    public GBImageView       mImage;

    /****************
     * Constructors
     ****************/

    public WVideoListVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_visual_cell, mContent, true);
    }


    public WVideoListVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_visual_cell, mContent, true);
    }

    public WVideoListVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mDuration = (GBTextView) findViewById(R.id.cell_duration);
        mImage = (GBImageView) findViewById(R.id.cell_image);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        mItemTitleView.initWidgetUI(parameters.mWidgetId);

        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // The float overload takes sp, so the title is 25sp and bold before the configured font is
        // applied.
        mItemTitleView.getTitleView().setTextSize(25.0F);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);

        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        // With thumbnails off, the image keeps the visibility set in its layout.
        if (parameters.mShowThumb)
            mImage.setVisibility(View.VISIBLE);

        mItemTitleView.getTitleView().getViewTreeObserver().addOnPreDrawListener(this);
    }


    @Override
    public void initUnderNavbarMode() {
        // Both modes pass the same visual size dimension; only the under-navbar flag differs.
        setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size), true);
    }

    @Override
    public void initStandardMode() {
        setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size), false);
    }

    @Override
    public boolean onPreDraw() {
        // Unlike the classic cell, there is no data-changed gate here, so this runs on every
        // pre-draw of the title's view tree.
        if (mItemTitleView != null && mSubtitle != null) {
            int titleMaxLines = 3;
            int currentLineCount = mItemTitleView.getTitleView().getLineCount();
            // Example: a one-line title leaves 3 - 1 = 2 subtitle lines, and a three-line title
            // leaves 0, so the subtitle is given no lines.
            int subtitleMaxLines = titleMaxLines - currentLineCount;

            // Clamped at zero in case the title reports more lines than the budget.
            if (subtitleMaxLines < 0)
                subtitleMaxLines = 0;

            // maxLines is only changed when it differs, so this listener does not invalidate the
            // subtitle on every frame.
            if (subtitleMaxLines != mSubtitle.getMaxLines()) {
                mSubtitle.setMaxLines(subtitleMaxLines);
                mSubtitle.invalidate();
            }

        }
        // Returning true lets the draw proceed.
        return true;
    }
}
