/*
 * Shows one coupon in a compact, scrollable detail layout and lets the user start redemption from
 * it. newInstance packs the section id, the coupon and the layout type into the fragment
 * arguments, and onCreate reads them back. The first onCreateView inflates the layout, looks up
 * the child views, then calls setupUISettings and refreshContentUI in that order. setupUISettings
 * takes fonts from either the list-minimal or the detail-minimal section settings and styles the
 * redeem button and separator. refreshContentUI fills the texts, hides empty parts and decides
 * whether the redeem button shows; its clicks reach onRedeemButtonClick through onClick.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

/**
 * Coupon Detail Minimal mode<br>
 * <ul>
 * <li>All steps done: {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
 * <ul>
 * <li><i>UI & Views Creation</i>: {@link #setupUISettings()}</li>
 * <li><i>Content UI Creation</i>: {@link #refreshContentUI(GBCoupon)}</li>
 * <li><i>Redeem button click</i>: {@link #onRedeemButtonClick()}</li>
 * </ul>
 * </li>
 * </ul>
 */
public class CouponingDetailMinimalFragment extends CouponingDetailBaseFragment implements
		View.OnClickListener {

	/**
	 * Minimal layout types for Coupon Details
	 * 
	 */
	public enum CouponingMinimalType {
		/**
		 * Minimal Coupon layout (From <b>section list layout settings</b>)
		 */
		LIST_MINIMAL,
		/**
		 * Minimal Coupon Details layout (From <b>section details layout
		 * settings</b>)
		 */
		DETAIL_MINIMAL
	}

	// Type
	private CouponingMinimalType mCouponingMinimalType;

	// View
	// --> Layout Container
	private ViewGroup viewMainContainer;

	// --> Background
	private ViewGroup viewBackgroundContainer;
	private ImageView viewBackgroundImageBg;

	// --> Title
	private GBTextView viewTVTitle;

	// --> Place Title
	private GBTextView viewTVPlaceTitle;

	// --> Place Address
	private ViewGroup viewAddressContainer;
	private ImageView viewIVAddressIcon;
	private GBTextView viewTVPlaceSubtitle;

	// --> Place Distance
	private GBTextView viewTVPlaceInfos;

	// --> Description
	private GBTextView viewTVSubtitle;

	// --> Coupon infos
	private GBTextView viewTVInfos;

	// --> Redeem button
	private GBButton viewBtnRedeem;

	// --> Separator
	private ImageView viewIVSeparator;

	// --> Main ScrollView object container
	private ObservableScrollView viewScrollViewContainer;

	// Styles
	private GBSettingsButton btnRedeemSettings;

	/** Factory method, returns null without a coupon or a section id */
	public static CouponingDetailMinimalFragment newInstance(Activity parentActivity, CouponingMinimalType couponingMinimalType, String sectionId, GBCoupon gbCoupon) {
	    CouponingDetailMinimalFragment fragment = null;
	    
	    // A null coupon or a section id rejected by isStringNonNull yields null, so callers must
	    // check the result; the layout type is stored as given without a check.
	    if (gbCoupon != null && Utils.isStringNonNull(sectionId)) {
	        fragment = new CouponingDetailMinimalFragment();
	        Bundle fragmentArguments = new Bundle();
	        // These three keys must match the ones onCreate reads, since the arguments Bundle is
	        // the only path the values take into the fragment.
	        fragmentArguments.putString("EXTRA_SECTION_ID", sectionId);
            fragmentArguments.putSerializable("EXTRA_GB_COUPON_OBJ", gbCoupon);
            fragmentArguments.putSerializable("EXTRA_COUPONING_MINIMAL_TYPE", couponingMinimalType);
            fragment.setArguments(fragmentArguments);
            fragment.setParentActivity(parentActivity);
	    }
	    return fragment;
	}
	
	// ==========================================================================================
	// LifeCycle
	// ==========================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the section id, coupon and type keep their current values;
		// setupUISettings switches on the type, so a null type throws there.
		Bundle params = getArguments();
		if (params != null) {
		    mSectionId = params.getString("EXTRA_SECTION_ID");
			mGBCoupon = (GBCoupon) params.getSerializable("EXTRA_GB_COUPON_OBJ");
			mCouponingMinimalType = (CouponingMinimalType) params.getSerializable("EXTRA_COUPONING_MINIMAL_TYPE");
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built only once and cached, so later calls return the same container
		// without re-inflating or re-applying settings.
		if (viewMainContainer == null) {
			viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_detail_minimal_layout, null, false);
			viewBackgroundContainer = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalBackgroundContainer);
			viewBackgroundImageBg = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalBackground);
			viewTVTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalTitle);
			viewTVPlaceTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalSubtitle);
			viewAddressContainer = (ViewGroup) viewMainContainer.findViewById(R.id.layoutCouponingDetailMinimalAddressContainer);
			viewIVAddressIcon = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalAddressIcon);
			viewTVPlaceSubtitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalAddress);
			viewTVPlaceInfos = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDistanceLabel);
			viewTVSubtitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDescription);
			viewTVInfos = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalInfos);
			viewBtnRedeem = (GBButton) viewMainContainer.findViewById(R.id.btnCouponingDetailMinimalRedeemButton);
			viewIVSeparator = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalSeparator);
			
			viewScrollViewContainer = (ObservableScrollView)viewMainContainer.findViewById(R.id.scrollViewCouponingDetailMinimalLayout);
			// Registers this fragment to be told about scroll changes of the content.
			viewScrollViewContainer.addOnScrollChangedCallback(this);
			
			viewTopMargin = viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalTopMargin);
			
			// Setup UI with available settings
			setupUISettings();
			// Must follow setupUISettings, because refreshContentUI reads btnRedeemSettings, which
			// is only assigned there.
			refreshContentUI(mGBCoupon);
		}
		return viewMainContainer;
	}

	// ==========================================================================================
	// UI Refreshing Methods
	// ==========================================================================================

	@Override
	public void setupUISettings() {
		// The base setup runs first; the code below then overrides fonts, button style and
		// separator for this layout.
		super.setupUISettings();

		GBSettingsFont titleFontSettings = null;
		GBSettingsFont subtitleFontSettings = null;
		GBSettingsFont infosFontSettings = null;
		GBSettingsFont placeTitleFontSettings = null;
		GBSettingsFont placeSubtitleFontSettings = null;
		GBSettingsFont placeInfosFontSettings = null;

		// LIST_MINIMAL reads the section's minimal list fonts and DETAIL_MINIMAL its
		// detail-minimal fonts; the other four font variables follow the same choice as the title,
		// so all six fonts always come from one group.
		switch (mCouponingMinimalType) {
		case LIST_MINIMAL:
			titleFontSettings = Settings.getGbsettingsSectionsMinimalTitlefont(mSectionId);
			subtitleFontSettings = Settings.getGbsettingsSectionsMinimalSubtitlefont(mSectionId);
			infosFontSettings = Settings.getGbsettingsSectionsMinimalInfosfont(mSectionId);
			placeTitleFontSettings = Settings.getGbsettingsSectionsMinimalPlaceTitleFont(mSectionId);
			placeSubtitleFontSettings = Settings.getGbsettingsSectionsMinimalPlaceSubtitleFont(mSectionId);
			placeInfosFontSettings = Settings.getGbsettingsSectionsMinimalPlaceInfosFont(mSectionId);
			break;
		case DETAIL_MINIMAL:
			titleFontSettings = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
			subtitleFontSettings = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
			infosFontSettings = Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId);
			placeTitleFontSettings = Settings.getGbsettingsSectionsDetailMinimalPlaceTitleFont(mSectionId);
			placeSubtitleFontSettings = Settings.getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(mSectionId);
			placeInfosFontSettings = Settings.getGbsettingsSectionsDetailMinimalPlaceInfosFont(mSectionId);
			break;
		}

		viewTVTitle.setGBSettingsFont(titleFontSettings);
		viewTVSubtitle.setGBSettingsFont(subtitleFontSettings);
		viewTVInfos.setGBSettingsFont(infosFontSettings);
		viewTVPlaceTitle.setGBSettingsFont(placeTitleFontSettings);
		viewTVPlaceSubtitle.setGBSettingsFont(placeSubtitleFontSettings);
		viewTVPlaceInfos.setGBSettingsFont(placeInfosFontSettings);

		// Apply the redeem button settings
		btnRedeemSettings = Settings.getGbsettingsSectionsDetailRedeembutton(mSectionId);
		// Styles the redeem button at level 1; the same settings object is kept so
		// refreshContentUI can read its title later.
		GBButtonGlobalStyleHelper.startHelperButton(viewBtnRedeem).styleButtonWithLevel(1, btnRedeemSettings);
		
		// The address icon is using the same color as the address
		viewIVAddressIcon.setColorFilter(placeSubtitleFontSettings.getColor(), PorterDuff.Mode.MULTIPLY);
		
		// Apply the separator settings
		SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		// The separator type and color come from the section settings whatever the minimal type,
		// and UiUtils turns them into the drawable shown in the separator ImageView.
		int sepalatedColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		Drawable separator = UiUtils.getListSeparator(getActivity(), separatorType, sepalatedColor);
		viewIVSeparator.setImageDrawable(separator);
	}

	// Refresh all content after settings the current coupon
	public void refreshContentUI(GBCoupon gbCoupon) {
		// A null coupon hides the whole container instead of showing stale or empty content.
		if (gbCoupon != null) {
			// TITLE
			viewTVTitle.setText(gbCoupon.getTitle());

			// SHOP NAME
			if(Utils.isStringNonNull(gbCoupon.getShopName())) {
				// Each optional text is shown only when it passes isStringNonNull; otherwise its
				// view is GONE so it takes no space in the layout.
				viewTVPlaceTitle.setText(gbCoupon.getShopName());
				viewTVPlaceTitle.setVisibility(View.VISIBLE);
			}
			else {
				viewTVPlaceTitle.setVisibility(View.GONE);
			}
			
			// ADRESS
			if(Utils.isStringNonNull(gbCoupon.getAddress())) {
				viewTVPlaceSubtitle.setText(gbCoupon.getAddress());
				// The whole address row, icon included, is toggled, so an empty address also hides
				// the tinted icon.
				viewAddressContainer.setVisibility(View.VISIBLE);
			}
			else {
				viewAddressContainer.setVisibility(View.GONE);
			}
			
			
			// DISTANCE
			if(gbCoupon.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
				// Shown only for a distance of 0 or more and only when the section enables
				// distances; for example 0 passes, while -1 or a disabled setting hides the label.
				viewTVPlaceInfos.setText(Utils.getDistanceString(gbCoupon.getDistanceMeters()));
				viewTVPlaceInfos.setVisibility(View.VISIBLE);
			}
			else {
				viewTVPlaceInfos.setVisibility(View.GONE);
			}

			// DESCRIPTION
			if(Utils.isStringNonNull(gbCoupon.getDescription())) {
				viewTVSubtitle.setText(gbCoupon.getDescription());
				viewTVSubtitle.setVisibility(View.VISIBLE);
			}
			else {
				viewTVSubtitle.setVisibility(View.GONE);
			}

			// INFOS
			String gbCouponInfos = gbCoupon.generateDetailInfos(false);
			// Details come from the coupon's own generateDetailInfos with false passed; an empty
			// result hides the view.
			if (Utils.isStringNonNull(gbCouponInfos)) {
				viewTVInfos.setText(gbCouponInfos);
				viewTVInfos.setVisibility(View.VISIBLE);
			} else {
				viewTVInfos.setVisibility(View.GONE);
			}
			
			// BACKGROUND
			String effectImageBanner = gbCoupon.getEffectBackgroundImage();
			if(Utils.isStringNonNull(effectImageBanner)) {
				// The container is hidden before loading starts, so it appears only once an image
				// is actually in place.
				viewBackgroundContainer.setVisibility(View.GONE);
				
				// The background is only shown once its image is loaded
				DataManager.instance().loadItemImage(effectImageBanner, viewBackgroundImageBg, null, true, true, false, new DataManager.OnLoadItemImageListener() {
					
					@Override
					public void onImageLoadedSuccess() {
						// The listener shows the background only after a successful load.
						viewBackgroundContainer.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onImageLoadedFailed() {
						// A failed load leaves the container hidden, so no empty frame is shown.
						viewBackgroundContainer.setVisibility(View.GONE);
					}
				});
			}
			else {
				viewBackgroundContainer.setVisibility(View.GONE);
			}

			// REDEEM BUTTON
			String redeemTitleFromSettings = btnRedeemSettings.getTitle();
			// A valid title in the button settings overrides the coupon's own label for every
			// validation mode.
			boolean stringExistInSettings = Utils.isStringValid(redeemTitleFromSettings);
			
			// For example, with no title in settings, a PROMO_CODE coupon shows its promo code
			// label and any other mode shows its redeem button label; with a settings title, both
			// show that title.
			switch (gbCoupon.getValidationProcessModeType()) {
			case PROMO_CODE:
				viewBtnRedeem.setText(stringExistInSettings ? redeemTitleFromSettings : gbCoupon.getPromoCodeLabel());
				break;

			default:
				viewBtnRedeem.setText(stringExistInSettings ? redeemTitleFromSettings : gbCoupon.getRedeemButtonLabel());
				break;
			}
			// The listener is attached on every refresh, even when the button ends up hidden; it
			// replaces the previous one.
			viewBtnRedeem.setOnClickListener(this);
			// The button shows only when the coupon is both valid to use and marked to display
			// redeem; either check failing hides it.
			if (gbCoupon.isValidToUse() && gbCoupon.isValidDisplayredeem()) {
				viewBtnRedeem.setVisibility(View.VISIBLE);
			} else {
				viewBtnRedeem.setVisibility(View.GONE);
			}
			
			// Redraw scrollview
			viewScrollViewContainer.invalidate();

			// Show view
			viewMainContainer.setVisibility(View.VISIBLE);
		} else {
			// The same container also holds the background and the button, so every part
			// disappears together.
			viewMainContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; only the redeem button is handled, and any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.btnCouponingDetailMinimalRedeemButton: // REDEEM BUTTON
			onRedeemButtonClick();
			break;

		default:
			break;
		}
	}
}
