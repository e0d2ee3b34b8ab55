/*
 * A banner cell view that inflates its layout into the inherited mContent container and binds an
 * image and three text views. initUI(params, position) fixes the content to a dimension-resource
 * width and the parent's height, applies fonts from the parameters, and rounds the image only for
 * the first position. The nested parameters class generates the base widget parameters and loads
 * the user placeholder bitmap the first time it is needed.
 */
package com.obvizo.v2.core.widgets.content.users.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WUserBannerClassicCell extends WidgetCommonCell{

	public RoundedImageView mImage;
	public GBTextView mTitle,mSubtitle,mDistance;
	
	public WUserBannerClassicCell(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot is true, so the inflated children become part of mContent; each constructor
		// repeats this.
		LayoutInflater.from(context).inflate(R.layout.widget_user_banner_classic_cell, mContent,true);
	}
	public WUserBannerClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_user_banner_classic_cell, mContent,true);
	}
	public WUserBannerClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_user_banner_classic_cell, mContent,true);
	}

	@Override
	protected void findViews() {
		// These ids must exist in the inflated layout, or the fields stay null.
		mImage = (RoundedImageView) findViewById(R.id.cell_image);
		mTitle = (GBTextView) findViewById(R.id.cell_title);
		mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
		mDistance = (GBTextView) findViewById(R.id.cell_distance);
	}
	
	/**
	 * The base initUI runs first, before the layout and view settings below.
	 */
	public void initUI(WUsersBannerClassicCellUIParameters params, int position) {
		super.initUI(params);
		
		// This cast requires mContent's layout params to be FrameLayout.LayoutParams; any other
		// type throws ClassCastException.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		lp.width=getResources().getDimensionPixelSize(R.dimen.widget_user_banner_classic_cell_w);
		lp.height=FrameLayout.LayoutParams.MATCH_PARENT;
		mContent.setLayoutParams(lp);
		
		
		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		// The distance text takes the general texts font from the parameters.
		mDistance.setGBSettingsFont(params.mTextsFont);
		
		// Only position 0 gets radius 1.0f; any other position, for example 2, gets 0.0f.
		if(position==0)
			mImage.setImageRadius(1.0f);
		else
			mImage.setImageRadius(0.0f);

	}
	
	public static class WUsersBannerClassicCellUIParameters extends WidgetCommonBaseUIParameters{

		@Override
		public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetSettingsId) {
			// Delegates so callers holding the base type and callers wanting the typed result go
			// through the same setup.
			return generateWidgetParametersTyped(sectionId, widgetSettingsId);
		}
		public WUsersBannerClassicCellUIParameters generateWidgetParametersTyped(String sectionId, String widgetSettingsId){
			super.generateWidgetParameters(sectionId, widgetSettingsId);
			WidgetsSettings.getGbsettingsWidgetsDistancefont(widgetSettingsId);
			// The placeholder is loaded only while unset, so repeated generation reuses the first
			// bitmap.
			if(mDefaultBitmap == null){
				mDefaultBitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
			}

			return this;
		}
		
	}

}
