/*
 * A map list cell built around a large image with an effect overlay, plus a title, an address line
 * with an icon and a distance. UIParameters reads the fonts and the effect setting, and initUI
 * applies them, so initUI must receive this UIParameters type. The base class's under-navbar and
 * standard mode hooks give the image and its overlay the same height through setupUnderNavbar,
 * differing only in the flag they pass.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WMapListVisualCell extends WidgetUnderNavbarCommonCell {

	public ItemTitleView mItemTitleView;
    public ViewGroup mAddressContainer;
	public GBTextView mAddressText;
	public ImageView mAddressIcon;
	public GBTextView mDistance;
	public GBImageView mImage;
	public View mImageOverlay;
	
	/**
	 * The UI parameters for the Visual List.
     * Can be generated from the settings of the widget
     */
	public static class UIParameters extends WidgetCommonBaseUIParameters {
		
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneDistanceFont;
		/**
		 * Effect setting handed to UiUtils.generateEffectImageOverlay, which applies it to
		 * mImageOverlay.
		 */
		public int mEffectImage;
		
		@Override
		public UIParameters generateWidgetParameters( String widgetId, String settingsJsonString ) {
			// The base parameters are generated with the same two arguments. The fonts and the
			// effect are then read using the second argument.
			super.generateWidgetParameters(widgetId, settingsJsonString);
				
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont( settingsJsonString );
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont( settingsJsonString );
			mUneDistanceFont = WidgetsSettings.getGbsettingsWidgetsUnedistancefont( settingsJsonString );
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage( settingsJsonString );
			
	        return this;
	    }
	}

	public WMapListVisualCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_map_list_visual_cell, mContent, true);		
	}

	public WMapListVisualCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_map_list_visual_cell, mContent, true);		
	}

	public WMapListVisualCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_map_list_visual_cell, mContent, true);		
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		// This cast throws ClassCastException if a plain WidgetCommonBaseUIParameters is passed
		// in.
		UIParameters uiParams = (UIParameters) params;

		mItemTitleView.initWidgetUI(params.mWidgetId);
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);
		mAddressText.setGBSettingsFont(uiParams.mUneSubtitleFont);
		// MULTIPLY tints the address icon with the subtitle font color, so white areas take that
		// color and transparent areas stay transparent.
		mAddressIcon.setColorFilter(uiParams.mUneSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
		mDistance.setGBSettingsFont(uiParams.mUneDistanceFont);
		
		// The overlay view's appearance is set from mEffectImage.
		UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, mImageOverlay);
		
		// The image is only ever made visible here. When mShowThumb is false it keeps the
		// visibility its layout gave it.
		if (params.mShowThumb) {
		    mImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initUnderNavbarMode() {
		// The image and its overlay receive the same height and flag, so the overlay stays the
		// same size as the image. Standard mode passes false instead of true.
		setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), true);
		setupUnderNavbar(mImageOverlay, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), true);
		
	}

	@Override
	public void initStandardMode() {
		setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), false);
		setupUnderNavbar(mImageOverlay, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), false);
	}
	
    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mAddressContainer = (ViewGroup) findViewById(R.id.layoutWMapListVisualAddressContainer);
        mAddressText = (GBTextView) findViewById(R.id.tvWMapListVisualAddress);
        mAddressIcon = (ImageView)findViewById(R.id.ivWMapListVisualAddressIcon);
        mDistance = (GBTextView) findViewById(R.id.cell_distance);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        // The overlay is looked up as a plain View because it is only sized and styled, never
        // given content.
        mImageOverlay = findViewById(R.id.cell_image_effect);
    }
}
