/*
 * Draws one cell of a navigation grid: a square background image under an effect overlay, plus a
 * title, a description and an action button. The constructors inflate the grid cell layout into
 * the inherited mContent, and findViews binds the child views. initUI styles the views from a
 * WListNavigationGridUIParameters that generateWidgetParameters fills from the widget's settings,
 * then forces the background image into square sizing.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WListNavigationGridCell extends WidgetCommonCell {
	
	private SquareImageView viewImageBackground;
	private ViewGroup viewContainerOverlay;
	private GBTextView viewTextTitle;
	private GBTextView viewTextDescription;
	private GBButtonIcon viewButton;
	private FrameLayout effectImageContainer;

	public SquareImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public ViewGroup getViewContainerOverlay() {
		return viewContainerOverlay;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextDescription() {
		return viewTextDescription;
	}

	public GBButtonIcon getViewButton() {
		return viewButton;
	}

	public WListNavigationGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot is true, so the cell views become children of mContent; each constructor
		// repeats this after its super call.
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent, true);
	}

	public WListNavigationGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent, true);
	}

	public WListNavigationGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageBackground = (SquareImageView) findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup) findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView) findViewById(R.id.tvWListNavigationCellDescription);

		viewButton = ((GBButtonIcon) findViewById(R.id.tvWListNavigationCellButton));
		effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);

		// The cast requires the parameters to come from WListNavigationGridUIParameters; any other
		// type throws ClassCastException.
		WListNavigationGridUIParameters uiParams = (WListNavigationGridUIParameters) params;
         
		viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
		viewTextDescription.setGBSettingsFont(uiParams.mSubtitleFont);
		// Grid cells use level 2 button styling, matching the level 2 button settings loaded in
		// generateWidgetParameters.
		GBButtonGlobalStyleHelper.startHelperButton(viewButton).styleButtonWithLevel(2, uiParams.mActionButtonSettings);
		
		// effect type 1 with an enabled gradient: gradient overlay on the background image
		if (uiParams.mGradient.isEnabled() && uiParams.mEffectImage == 1) {
		 	UiUtils.generateEffectImageOverlay(1, effectImageContainer, viewImageBackground , uiParams.mOverlayOpacity, uiParams.mGradient);
		} else {
			// Otherwise the effect type alone chooses the overlay, at the configured opacity. This
			// branch also covers effect type 1 when the gradient is disabled.
			UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, effectImageContainer, false, uiParams.mOverlayOpacity);
		}
		
		//it's a 'thumb' grid : force the square size !
		getViewImageBackground().setSquareSizeEnabled(true);
		
		// After square sizing is turned on, the image height is set to wrap content, replacing
		// whatever height the layout gave it. The cast requires the image's layout params to be
		// FrameLayout params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getViewImageBackground().getLayoutParams();
		lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		getViewImageBackground().setLayoutParams(lp);
		
		// Requests a redraw so the changed sizing and styling are shown.
		this.invalidate();
	}
	
	public static class WListNavigationGridUIParameters extends WidgetCommonBaseUIParameters {
		public int mEffectImage;
		/**
		 * Stays true only if generateWidgetParameters is never called; that method replaces it
		 * with the spacing setting for the widget.
		 */
		public boolean mSpacingEnabled = true;
		/**
		 * 0.5 only until generateWidgetParameters replaces it with the opacity from settings.
		 */
		public float mOverlayOpacity = 0.5f;
		public GBSettingsGradient mGradient;
		public GBSettingsButton mActionButtonSettings;

		@Override
		public WListNavigationGridUIParameters generateWidgetParameters(
				String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			
			mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel2button(widgetId);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			mSpacingEnabled =  WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetId);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
			mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);
			// Assigned after the base call, so grid cells always get a transparent cell
			// background, whatever value the inherited setup assigned.
			mCellBackgroundColor = Color.TRANSPARENT;
			
			return this;
		}
	}

}
