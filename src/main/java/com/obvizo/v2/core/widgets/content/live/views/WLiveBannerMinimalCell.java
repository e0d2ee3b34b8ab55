/*
 * Styles a live banner cell in the minimal layout: a background stretched to nearly the full
 * screen height, a tinted corner overlay, header, title and subtitle text, a rounded image and a
 * progress circle. The constructors inflate the layout into mContent, and findViews binds the main
 * views. initUI sizes the background, assigns fonts and builds the overlay bitmap in
 * createCoverOverlay. The background overlay and the cell_overlay image are not kept in fields;
 * they are looked up by id each time initUI runs. UIParameters replaces the base title and
 * subtitle fonts with banner-minimal settings.
 */
package com.obvizo.v2.core.widgets.content.live.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WLiveBannerMinimalCell extends WidgetCommonCell {
	
	/**
	 * Public references set by findViews and null before it runs.
	 */
	public GBTextView mHeader;
	public GBTextView mTitle;
	public GBTextView mSubtitle;
	public GBImageView mBackground;
	public RoundedImageView mImage;
	public SCProgressCircle mProgressCircle;
	
	public WLiveBannerMinimalCell(Context context) {
		super(context);
		// attachToRoot true makes the inflated layout a child of the inherited mContent container.
		LayoutInflater.from(context).inflate(R.layout.widget_live_banner_minimal_cell, mContent, true);
	}

	public WLiveBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_live_banner_minimal_cell, mContent, true);
	}
	
	public WLiveBannerMinimalCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_live_banner_minimal_cell, mContent, true);
	}
	

	@Override
	protected void findViews() {
		// The casts assume the layout declares these ids with these view types; a mismatch throws
		// a ClassCastException here.
		mHeader = (GBTextView) findViewById(R.id.cell_header);
		mTitle = (GBTextView) findViewById(R.id.cell_title);
		mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
		mBackground = (GBImageView) findViewById(R.id.cell_background);
		mImage = (RoundedImageView) findViewById(R.id.cell_image);
		mProgressCircle = (SCProgressCircle) findViewById(R.id.cell_progress);
	}
	
	public void initUI(UIParameters params) {
		super.initUI(params);
		
		Resources resources = getResources();
		
		// Screen height less the collapsed navbar of this section and the common padding above and
		// below. For example, a 1920 px screen, a 168 px navbar and 16 px padding give 1920 − 168
		// − 32 = 1720 px.
		int minimumHeight = UiUtils.getScreenDimensions(getContext()).y  
							- NavbarUtils.getCollapsedNavbarHeight(params.mSectionId)
							- 2 * resources.getDimensionPixelOffset(R.dimen.widget_common_padding);
		// The overlay gets the same minimum height so it always covers the whole background.
		mBackground.setMinimumHeight(minimumHeight);	
		findViewById(R.id.cell_background_overlay).setMinimumHeight(minimumHeight);
		
		// The fonts are shifted by one role: the header takes the subtitle font and the subtitle
		// takes the text font.
		mHeader.setGBSettingsFont(params.mSubtitleFont);
		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mTextFont);
		
		mImage.setImageRadius(1f);
		
		// Builds a new overlay bitmap on every initUI call.
		createCoverOverlay(params);
		
		// The progress circle uses the same tint at 0.15 and 0.4 opacity, the full tint, and a
		// stroke width read from dimensions.
		mProgressCircle.initUI(UiUtils.addOpacity(params.mPlayerTintColor, 0.15f),
							   UiUtils.addOpacity(params.mPlayerTintColor, 0.4f),
							   params.mPlayerTintColor,
							   getResources().getDimensionPixelSize(R.dimen.live_progress_width));
	}
	
	/**
	 * The 100×100 bitmap starts fully transparent. The circle of radius 100 at (0,0) fills only
	 * the quarter disc inside it. The far corner at (100,100) is about 141 px from the centre, so
	 * it stays transparent.
	 */
	private void createCoverOverlay(UIParameters params) {
		RoundedImageView image = (RoundedImageView) findViewById(R.id.cell_overlay);
		image.setImageRadius(1f);
		
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Paints the overlay with the player tint passed through addOpacity at 0.6.
		paint.setColor(UiUtils.addOpacity(params.mPlayerTintColor, 0.6f));
		// The circle is centred on the top-left corner with a radius equal to the bitmap height.
		canvas.drawCircle(0, 0, bitmap.getHeight(), paint);
		
		image.setImageBitmap(bitmap);
	}
	
	/**
	 * Per-widget styling for the minimal live banner, filled by generateWidgetParameters.
	 */
	public static class UIParameters extends WidgetCommonBaseUIParameters {
		public String		mLiveDefaultThumb;
		public String		mLiveOffBackgroundImage;

		public int 			mPlayerTintColor;		
		
		public GBSettingsFont 	mTextFont;
		
		@Override
		public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
			// Runs the base generation first, so the banner-minimal title and subtitle fonts below
			// replace the ones it set.
			super.generateWidgetParameters(sectionId, widgetId);
			
			mMarginLeft = 0;
			mMarginRight = 0;
			
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
			mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
			
			mTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
			
			mPlayerTintColor = WidgetsSettings.getGbsettingsWidgetsPlayertintcolor(widgetId);
			
			mLiveDefaultThumb = WidgetsSettings.getGbsettingsWidgetsLivedefaultthumbImageurl(widgetId);
			mLiveOffBackgroundImage = WidgetsSettings.getGbsettingsWidgetsLiveoffBackgroundImageurl(widgetId);
			
			// Returns itself for chained creation.
			return this;
		}
	}	
}
