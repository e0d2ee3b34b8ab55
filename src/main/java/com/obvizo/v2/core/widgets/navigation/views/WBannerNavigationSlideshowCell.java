/*
 * Draws one slide of a banner navigation slideshow: a background image under an effect overlay,
 * plus an overlay container holding a title, a description and an action button. Each constructor
 * inflates the slide layout into the inherited mContent, and findViews looks up the child views.
 * initUI styles the views from a WBannerNavigationSlideshowUIParameters, which
 * generateWidgetParameters fills from the widget's settings. initUnderNavbarMode and
 * initStandardMode set the overlay container's padding; the first adds the collapsed navbar height
 * at the top.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class WBannerNavigationSlideshowCell extends WidgetUnderNavbarCommonCell {
	   
	private GBImageView viewImageBackground;
	private ViewGroup viewContainerOverlay;
	private GBTextView viewTextTitle;
	private GBTextView viewTextDescription;
	private GBButtonIcon viewButton;
	private FrameLayout effectImageContainer;

	public GBImageView getViewImageBackground() {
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

	/**
	 * Returns the inherited content container that the constructors inflate the slide layout into.
	 */
	public ViewGroup getViewContent() {
		return mContent;
	}

	public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot is true, so the slide views become children of mContent; each constructor
		// does this same step after its super call.
		LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
	}

	public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
	}

	public WBannerNavigationSlideshowCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageBackground = (GBImageView) findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup) findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView) findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = ((GBButtonIcon) findViewById(R.id.tvWListNavigationCellButton));
		effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);

		// The cast requires callers to pass this class's own parameter type; any other subtype
		// throws ClassCastException.
		WBannerNavigationSlideshowUIParameters uiParams = (WBannerNavigationSlideshowUIParameters) params;
        
		// Sets the content to the full screen width so each slide spans the screen. The cast
		// requires mContent's layout params to be FrameLayout params.
		FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) mContent.getLayoutParams());
		lp.width = UiUtils.getScreenWidth(this.getContext());
		mContent.setLayoutParams(lp);
		this.invalidate();

		viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
		viewTextDescription.setGBSettingsFont(uiParams.mSubtitleFont);
		// Slides use level 1 button styling, with the level 1 button settings loaded in
		// generateWidgetParameters.
		GBButtonGlobalStyleHelper.startHelperButton(viewButton).styleButtonWithLevel(1, uiParams.mActionButtonSettings);

		// effect type 1 with an enabled gradient: gradient overlay on the background image
		if (uiParams.mGradient.isEnabled() && uiParams.mEffectImage == 1) {
		 	UiUtils.generateEffectImageOverlay(1, effectImageContainer, viewImageBackground , uiParams.mOverlayOpacity, uiParams.mGradient);
		} else {
			// Otherwise the effect type alone chooses the overlay, at the configured opacity. This
			// branch also covers effect type 1 when the gradient is disabled.
			UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, effectImageContainer, false, uiParams.mOverlayOpacity);
		}
		
		// Only centered alignment changes gravity here; for any other alignment the gravities from
		// the inflated layout stay. When settings give no value, generateWidgetParameters falls
		// back to HorizontalAlign.CENTER.
		if (uiParams.horizontalAlign.getGravity() == Gravity.CENTER_HORIZONTAL) {
			viewTextTitle.setGravity(Gravity.CENTER);
			viewTextDescription.setGravity(Gravity.CENTER);
			viewButton.setGravity(Gravity.CENTER);

			// The cast requires the overlay container in the inflated layout to be a LinearLayout.
			ViewGroup container = (LinearLayout) viewContainerOverlay;
			((LinearLayout) container).setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void initUnderNavbarMode() {
		int commonPadding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
 
		// The top padding adds the collapsed navbar height for mSectionId, keeping the text below
		// a navbar drawn over the slide; the other three sides keep the common padding.
		viewContainerOverlay.setPadding(commonPadding,
				commonPadding + NavbarUtils.getCollapsedNavbarHeight(mSectionId), commonPadding,
				commonPadding);
	}

	@Override
	public void initStandardMode() {
		int commonPadding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		// Puts all four sides back to the common padding, removing any navbar offset that
		// under-navbar mode added.
		viewContainerOverlay.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
	}
	
	public static class WBannerNavigationSlideshowUIParameters extends WidgetCommonBaseUIParameters {
		public int mEffectImage;
		/**
		 * 0.5 only until generateWidgetParameters replaces it with the opacity from settings.
		 */
		public float mOverlayOpacity = 0.5f;
		public SettingsConstants.HorizontalAlign horizontalAlign;
		public GBSettingsGradient mGradient;
		public GBSettingsButton mActionButtonSettings;
		
		@Override
		public WBannerNavigationSlideshowUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			// Fills the inherited fields first, then this widget's own values keyed by widgetId,
			// and returns this so the call can be chained.
			super.generateWidgetParameters(sectionId, widgetId);
			
			mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel1button(widgetId);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
			mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);
			horizontalAlign = Settings.getHorizontalAlign(WidgetsSettings.getGbsettingsWidgets(widgetId), "horizontalAlign", SettingsConstants.HorizontalAlign.CENTER); 
			return this;
		}
	}
}
