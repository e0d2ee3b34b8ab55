/*
 * Builds an article list row with an image, a title and a subtitle, where the image can be set up
 * for display under the navigation bar. The constructors inflate the visual layout into mContent,
 * and findViews caches the views. initUI applies fonts and thumbnail visibility from
 * WArticleListVisualCellUIParameters, which reads two extra fonts for one widget id.
 * initUnderNavbarMode and initStandardMode both pass the image and the visual size dimension to
 * setupUnderNavbar and differ only in the final flag.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WArticleListVisualCell extends WidgetUnderNavbarCommonCell {
	
	public GBImageView mImage;
	public ItemTitleView mItemTitleView;
	public GBTextView mSubtitle;
	
	public WArticleListVisualCell(Context ctx) {
		super(ctx);
		 LayoutInflater.from(ctx).inflate(R.layout.widget_list_visual_cell, mContent, true);
	}
	
	public WArticleListVisualCell(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		LayoutInflater.from(ctx).inflate(R.layout.widget_list_visual_cell, mContent, true);
	}

	public WArticleListVisualCell(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		LayoutInflater.from(ctx).inflate(R.layout.widget_list_visual_cell, mContent, true);
	}

	@Override
	protected void findViews() {
		mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
		mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
		mImage = (GBImageView) findViewById(R.id.cell_image);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters commonWidgetParams) {
		super.initUI(commonWidgetParams);
		// initUI must receive a WArticleListVisualCellUIParameters; any other parameter type fails
		// this cast with ClassCastException.
		final WArticleListVisualCellUIParameters cellParams = (WArticleListVisualCellUIParameters) commonWidgetParams;
		mItemTitleView.initWidgetUI(commonWidgetParams.mWidgetId);
		// The title uses this subclass's mUneTitleFont rather than the base mTitleFont that the
		// classic row uses, and is capped at three start-aligned, ellipsized lines.
		mItemTitleView.getTitleView().setGBSettingsFont(cellParams.mUneTitleFont);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mSubtitle.setGBSettingsFont(cellParams.mUneSubtitleFont);
		// Shows the image when thumbnails are enabled; when they are off, the image keeps its
		// inflated visibility.
		if(cellParams.mShowThumb) {
			mImage.setVisibility(VISIBLE);
		}
	}

	@Override
	public void initUnderNavbarMode() {
		// Both modes use the same image and size, and only the last flag passed to
		// setupUnderNavbar changes, which is true here.
		setupUnderNavbar(mImage,
				GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size), true);
	}

	@Override
	public void initStandardMode() {
		setupUnderNavbar(mImage,
				GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size), false);
	}

	// Params
	public static class WArticleListVisualCellUIParameters extends WidgetCommonBaseUIParameters{
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;

		/**
		 * Fills the base fields, then the two fonts for this widget id, and returns itself for
		 * chaining; unlike the card cell parameters, the side margins keep their base values.
		 */
		public WArticleListVisualCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
			return this;
		}
	}
}
