/*
 * Builds a compact article list row with an optional thumbnail next to a title and subtitle. The
 * constructors inflate the classic row layout into mContent, and findViews caches the three views
 * by id. initUI then applies padding, the title and subtitle fonts and the thumbnail size from the
 * common widget parameters.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleListClassicCell extends WidgetCommonCell{
	
	public GBImageView mImage;
	public ItemTitleView mItemTitleView;
	public GBTextView mSubtitle;
	
	public WArticleListClassicCell(Context ctx) {
		super(ctx);
		 LayoutInflater.from(ctx).inflate(R.layout.widget_list_classic_cell, mContent, true);
	}
	
	public WArticleListClassicCell(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		LayoutInflater.from(ctx).inflate(R.layout.widget_list_classic_cell, mContent, true);
	}
	
	public WArticleListClassicCell(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		LayoutInflater.from(ctx).inflate(R.layout.widget_list_classic_cell, mContent, true);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters commonWidgetParams) {
		super.initUI(commonWidgetParams);
		// The same widget_common_padding value is applied to all four sides of the content
		// container.
		int commonPadding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		mContent.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);

		mItemTitleView.initWidgetUI(commonWidgetParams.mWidgetId);
		// The title is capped at three start-aligned lines, ellipsized at the end, and uses the
		// base mTitleFont.
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setGBSettingsFont(commonWidgetParams.mTitleFont);

		mSubtitle.setGBSettingsFont(commonWidgetParams.mSubtitleFont);
		final ViewGroup.LayoutParams imageLayoutParams = mImage.getLayoutParams();

		// When mShowThumb is false the image keeps the visibility it was inflated with; nothing
		// here hides it.
		if(commonWidgetParams.mShowThumb) {
			mImage.setVisibility(VISIBLE);
			// WIDE uses separate rectangle width and height dimensions, and SQUARE uses one size
			// for both; any other format keeps the layout's own size.
			switch (commonWidgetParams.mThumbFormat) {
				case WIDE:
					imageLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_w);
					imageLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_h);

					break;
				case SQUARE:
					imageLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
					imageLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
					break;
			}
			// Reassigning the params, even though they were changed in place, makes the image lay
			// out again at the new size.
			mImage.setLayoutParams(imageLayoutParams);
		}
	}

	/**
	 * The fields are public, so callers bind content straight into these views once findViews has
	 * run.
	 */
	protected void findViews() {
		mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
		mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
		mImage = (GBImageView) findViewById(R.id.cell_image);
	}

}
