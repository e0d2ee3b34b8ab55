/*
 * Styles a live-stream banner cell in the classic layout, with a rounded jacket image, a progress
 * circle and title, subtitle and duration text. Each constructor inflates the same layout into the
 * inherited mContent container, and findViews binds the child views to the public fields. initUI
 * then styles those views from a UIParameters that generateWidgetParameters fills from per-widget
 * settings. initUI dereferences fields that only findViews assigns, so findViews must run before
 * initUI.
 */
package com.obvizo.v2.core.widgets.content.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WLiveBannerClassicCell extends WidgetCommonCell {
	
	/**
	 * Public so that code binding data can reach the child views directly; each stays null until
	 * findViews assigns it.
	 */
	public RoundedImageView mImage;
	public SCProgressCircle mProgressCircle;
	public GBTextView mTitle;
	public GBTextView mSubtitle;
	public GBTextView mDuration;
	
	public WLiveBannerClassicCell(Context context) {
		super(context);
		// attachToRoot true adds the inflated views as children of mContent, so the returned view
		// need not be kept.
		LayoutInflater.from(context).inflate(R.layout.widget_live_banner_classic_cell, mContent, true);
	}

	public WLiveBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_live_banner_classic_cell, mContent, true);
	}
	
	public WLiveBannerClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_live_banner_classic_cell, mContent, true);
	}
	
	@Override
	protected void findViews() {
		// The casts assume the layout's ids point to these view types; a mismatch fails here with
		// a ClassCastException.
		mTitle = (GBTextView) findViewById(R.id.cell_title);
		mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
		mDuration = (GBTextView) findViewById(R.id.cell_duration);
		mImage = (RoundedImageView) findViewById(R.id.w_live_jacket_image);
		mProgressCircle = (SCProgressCircle) findViewById(R.id.w_live_progress_circle);
	}

	public void initUI(UIParameters params) {
		// The base styling runs first, so the cell-specific settings below override anything it
		// set on the same views.
		super.initUI(params);		
		
		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		mDuration.setGBSettingsFont(params.mTextFont);
		
		// For right-to-left layouts the three text views are right-aligned; otherwise their
		// gravity is left as the layout defines it.
		if (params.mIsRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
			mDuration.setGravity(Gravity.RIGHT);
		}
		
		mImage.setImageRadius(1f);
		
		// All three circle colours come from one tint: two copies passed through
		// UiUtils.addOpacity at 0.15 and 0.4, plus the tint itself. The stroke width comes from a
		// dimension resource.
		mProgressCircle.initUI(UiUtils.addOpacity(params.mPlayerTintColor, 0.15f),
							   UiUtils.addOpacity(params.mPlayerTintColor, 0.4f),
							   params.mPlayerTintColor,
							   getResources().getDimensionPixelSize(R.dimen.live_progress_width));
	}
	
	/**
	 * Per-widget styling values for this cell; generateWidgetParameters fills them by widget id.
	 */
	public static class UIParameters extends WidgetCommonBaseUIParameters {
		public String		mLiveDefaultThumb;
		public String		mLiveOffBackgroundImage;

		public int 			mPlayerTintColor;		
		
		public GBSettingsFont 	mTextFont;
		
		@Override
		public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
			// The base values are generated first, so zeroing the horizontal margins afterwards
			// overrides whatever the base set.
			super.generateWidgetParameters(sectionId, widgetId);
			
			mMarginLeft = 0;
			mMarginRight = 0;
			
			mTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
			
			mPlayerTintColor = WidgetsSettings.getGbsettingsWidgetsPlayertintcolor(widgetId);
			
			mLiveDefaultThumb = WidgetsSettings.getGbsettingsWidgetsLivedefaultthumbImageurl(widgetId);
			mLiveOffBackgroundImage = WidgetsSettings.getGbsettingsWidgetsLiveoffBackgroundImageurl(widgetId);
			
			// Returns itself so the caller can create and fill the parameters in one expression.
			return this;
		}
	}	
}
