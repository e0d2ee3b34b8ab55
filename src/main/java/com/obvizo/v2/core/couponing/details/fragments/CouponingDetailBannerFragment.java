/*
 * Shows the details of one coupon under a banner image. newInstance puts the section id and the
 * coupon into the fragment arguments, and onCreate reads them back into mSectionId and mGBCoupon.
 * onCreateView inflates the layout only once and binds every view. It then calls setupUISettings
 * to style the views from the per-section Settings, and after that refreshUIContent to fill them
 * from the coupon. That order is required, because refreshUIContent reads btnRedeemSettings, which
 * only setupUISettings assigns. A tap on redeem goes to onRedeemButtonClick, and a tap on the
 * address opens a map link.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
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
 * Fragment d'affichage d'un detail de coupon avec une banniere
 */
public class CouponingDetailBannerFragment extends CouponingDetailBaseFragment implements View.OnClickListener, ObservableWebView.OnScrollChangedCallback 
{
	//Layouts
	private ViewGroup viewMainContainer;
	private ViewGroup viewFrameBackground;
	private ViewGroup viewFrameTopImageContainer;
	private ViewGroup viewFrameTopDistanceContainer;
	private ImageView viewIVTopImageView;
	
	private GBTextView viewTVTitle;
	private GBTextView viewTVSubtitle;
	
	private ViewGroup viewLayoutAddressContainer;
	private ImageView viewIVAddressIcon;
	private GBTextView viewTVAddress;
	
	private ImageView viewIVSeparator;

	private GBTextView viewTVDescription;
	private GBTextView viewTVInfos;
	private GBButton viewBtnRedeem;
	
	/**
	 * Scroll container whose scroll changes are reported back to this fragment through the
	 * ObservableWebView.OnScrollChangedCallback interface it implements.
	 */
	private ObservableScrollView viewScrollViewContainer;
	
	//Settings
	private GBSettingsButton btnRedeemSettings;
	
	/**
	 * Returns null when the coupon is null or the section id fails Utils.isStringNonNull, so
	 * callers must check the result. The argument keys must match the ones read in onCreate. The
	 * parent activity is set on this instance only and is not stored in the Bundle.
	 */
	public static CouponingDetailBannerFragment newInstance(Activity parent, String sectionId, GBCoupon coupon)
	{
		if(coupon == null || !Utils.isStringNonNull(sectionId))
			return null;
		
		CouponingDetailBannerFragment frag = new CouponingDetailBannerFragment();
        
        Bundle b = new Bundle();
        b.putString("EXTRA_SECTION_ID", sectionId);
        b.putSerializable("EXTRA_GB_COUPON_OBJ", coupon);
        frag.setArguments(b);
        
        frag.setParentActivity(parent);
        
        return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// When there are no arguments, mSectionId and mGBCoupon keep whatever values the base
		// class gives them.
		Bundle bundle = getArguments();
        if(bundle != null)
        {
        	mSectionId = bundle.getString("EXTRA_SECTION_ID");
        	mGBCoupon = (GBCoupon) bundle.getSerializable("EXTRA_GB_COUPON_OBJ");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The layout is built only on the first call, and later calls return the same view.
		// Because of this the cached view references stay valid and the settings are not applied a
		// second time.
		if(viewMainContainer == null)
		{
			// Inflated with no parent, so the root view's layout parameters are not resolved
			// against the container.
			viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_detail_banner_layout, null, false);
			
			GBFrameLayout parentFrame = (GBFrameLayout) viewMainContainer.findViewById(R.id.coupaningDetailContainer);
			// The layout direction comes from the section's RTL setting rather than from the
			// device locale.
			parentFrame.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));
			
			viewFrameBackground = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingDetailBannerBackgroundContainer);
			
			viewFrameTopImageContainer = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingDetailBannerTopImageContainer);
			viewFrameTopDistanceContainer = (ViewGroup) viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerDistanceContainer);
			viewIVTopImageView = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailBannerTopImageBanner);
			
			viewTVTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerTitle);
			viewTVSubtitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerSubtitle);
			
			viewLayoutAddressContainer = (ViewGroup) viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerAddressContainer);
			viewIVAddressIcon = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailBannerAddressIcon);
			viewTVAddress = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerAddress);
			viewIVSeparator = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailBannerSeparator);

			viewTVDescription = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerDescription);
			viewTVInfos = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerInfos);
			viewBtnRedeem = (GBButton)  viewMainContainer.findViewById(R.id.btnCouponingDetailBannerRedeemButton);
			
			viewScrollViewContainer = (ObservableScrollView)  viewMainContainer.findViewById(R.id.scrollViewCouponingDetailBannerLayout);
			viewScrollViewContainer.addOnScrollChangedCallback(this);
			
			//Apply the minimal margin
			viewTopMargin = viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalTopMargin);
			viewFrameTopImageContainer.setMinimumHeight(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
			if(viewTopMargin != null)
				viewTopMargin.setMinimumHeight(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
			
			//Setup the interface
			setupUISettings();
			// The view is filled from the coupon restored in onCreate. A null coupon hides the
			// whole layout.
			refreshUIContent(mGBCoupon);
		}
		
		return viewMainContainer;
	}
	
	/**
	 * Applied the UI settings to the layouts
	 */
	@Override
	public void setupUISettings() 
	{
		super.setupUISettings();
		
		//Setup the background and the images
		viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
		// The opacity is set on the background frame only, so the text and images drawn over it
		// are not faded.
		viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId));
		
		//Get the Settings
		GBSettingsFont titleFontSettings = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);
		GBSettingsFont subtitleFontSettings = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);
		GBSettingsFont infosFontSettings = Settings.getGbsettingsSectionsDetailInfosFont(mSectionId);
		
		//Address settings
		GBSettingsFont placeTitleFontSettings = Settings.getGbsettingsSectionsDetailPlaceTitleFont(mSectionId);
		GBSettingsFont placeSubtitleFontSettings = Settings.getGbsettingsSectionsDetailPlaceSubtitleFont(mSectionId);
		
		//Link Settings
		int linkColor = Settings.getGbsettingsSectionsDetailLinkcolor(mSectionId);
		
		//Texts
		viewTVTitle.setGBSettingsFont(titleFontSettings);
		// The subtitle, which shows the shop name, takes the place title font, and the description
		// takes the subtitle font. Keep this mapping in mind when changing section fonts.
		viewTVSubtitle.setGBSettingsFont(placeTitleFontSettings);
		
		// The address icon is tinted with the address font color using MULTIPLY, so its colored
		// pixels take on that hue.
		viewIVAddressIcon.setColorFilter(placeSubtitleFontSettings.getColor(), PorterDuff.Mode.MULTIPLY);
		viewTVAddress.setGBSettingsFont(placeSubtitleFontSettings);
		
		viewTVDescription.setGBSettingsFont(subtitleFontSettings);
		viewTVDescription.setLinkTextColor(linkColor);
		
		viewTVInfos.setGBSettingsFont(infosFontSettings);
		
		//Separator
		SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		Drawable separatorDrawable = UiUtils.getListSeparator(getActivity(), separatorType, separatorColor);
		viewIVSeparator.setImageDrawable(separatorDrawable);
		
		//Set up redeem buttons
		btnRedeemSettings = Settings.getGbsettingsSectionsDetailRedeembutton(mSectionId);
		// Styles the redeem button at level 1 with the section's redeem button settings.
		GBButtonGlobalStyleHelper.startHelperButton(viewBtnRedeem).styleButtonWithLevel(1, btnRedeemSettings);
		viewBtnRedeem.setOnClickListener(this);
		
		//Map action
		View viewBannerAddressBtn = viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerAddressContainer);
		viewBannerAddressBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing happens on a tap unless the coupon and its location are both present.
                // The latitude and longitude are turned into strings, then combined with the
                // address into a map URL that is opened with ACTION_VIEW.
                if (mGBCoupon != null && mGBCoupon.getLocation() != null)
                {
                	String url = Utils.getGMapLink(String.valueOf(mGBCoupon.getLocation().getLat()), String.valueOf(mGBCoupon.getLocation().getLng()), mGBCoupon.getAddress());
                	
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));                    
                    startActivity(intent); 
                    
                }
            }
        });
	}

	/**
	 * Every optional part is set to either VISIBLE or GONE on each call, so refreshing with a
	 * different coupon never leaves views from the previous one showing.
	 */
	public void refreshUIContent(GBCoupon coupon)
	{
		if(coupon != null)
		{
			viewMainContainer.setVisibility(View.VISIBLE);
			
			//Set up the image
			if(Utils.isStringNonNull(coupon.getThumbnail()))
			{
				// The thumbnail is loaded through DataManager into the top image, and the image is
				// hidden when the thumbnail string fails the check.
				DataManager.instance().loadItemImage(coupon.getThumbnail(), viewIVTopImageView, null);
				viewIVTopImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				viewIVTopImageView.setVisibility(View.GONE);
			}
			
			//Set up distance
			if(Utils.isStringNonNull(coupon.getThumbnail()) && (coupon.getDistanceMeters() >= 0) && Settings.getGbsettingsSectionsShowDistance(mSectionId))
			{
				GBTextView distanceLabel = (GBTextView) viewFrameTopDistanceContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
				distanceLabel.setText(Utils.getDistanceString(coupon.getDistanceMeters()));
				viewFrameTopDistanceContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				viewFrameTopDistanceContainer.setVisibility(View.GONE);
			}
			
			//Set up the texts
			viewTVTitle.setText(coupon.getTitle());
			if(Utils.isStringNonNull(coupon.getShopName()))
			{
				viewTVSubtitle.setText(coupon.getShopName());
				viewTVSubtitle.setVisibility(View.VISIBLE);
			}
			else
			{
				viewTVSubtitle.setVisibility(View.GONE);
			}
			
			if(Utils.isStringNonNull(coupon.getAddress()))
			{
				viewTVAddress.setText(coupon.getAddress());
				viewLayoutAddressContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				viewLayoutAddressContainer.setVisibility(View.GONE);
			}
			
			if(Utils.isStringNonNull(coupon.getDescription()))
			{
				// The description is rendered as HTML for this section. Links in it use the link
				// color set in setupUISettings.
				Utils.setTextViewHTML(getContext(), viewTVDescription, coupon.getDescription(), mSectionId);
				viewTVDescription.setVisibility(View.VISIBLE);
			}
			else
			{
				viewTVDescription.setVisibility(View.GONE);
			}
			
			// The info text is built by the coupon itself, and an empty result hides the info
			// view.
			String infos = coupon.generateDetailInfos(false);
			if(Utils.isStringNonNull(infos))
			{
				viewTVInfos.setText(infos);
				viewTVInfos.setVisibility(View.VISIBLE);
			}
			else
			{
				viewTVInfos.setVisibility(View.GONE);
			}
			
			//Button title
			String buttonTitle = btnRedeemSettings.getTitle();
			boolean hasButtonTitle = Utils.isStringValid(buttonTitle);
			
			switch(coupon.getValidationProcessModeType())
			{
				case PROMO_CODE:
					
					viewBtnRedeem.setText(!hasButtonTitle ? coupon.getPromoCodeLabel() : buttonTitle);
					break;
						
				default:
				
					viewBtnRedeem.setText(!hasButtonTitle ? coupon.getRedeemButtonLabel() : buttonTitle);
					break;
			}
			
			//Button display based on coupon settings
			if(coupon.isValidToUse() && coupon.isValidDisplayredeem())
			{
				viewBtnRedeem.setVisibility(View.VISIBLE);
			}
			else
			{
				viewBtnRedeem.setVisibility(View.GONE);
			}
		}
		else
		{
			viewMainContainer.setVisibility(View.GONE);
		}
	}
	
	/*
     * CLICK
     */
	
	@Override
	public void onClick(View v) 
	{
		// Only the redeem button is routed here, since the address container has its own listener.
		// The redeem action itself is handled by onRedeemButtonClick.
		if(v.getId() == R.id.btnCouponingDetailBannerRedeemButton)
		{
			onRedeemButtonClick();
		}
	}	
}
