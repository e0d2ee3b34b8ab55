/*
 * A list cell view that inflates its layout into the inherited mContent container and binds the
 * profile image, title, address, distance and address container. initUI requires a
 * WUsersListClassicCellUIParameters, applies its three fonts, shows or removes the thumbnail and
 * the address block according to the parameter flags, and then gives the image radius 1.0f and an
 * oval background. The nested parameters class adds a distance font read from the widget settings
 * and loads the placeholder bitmap once. The getters expose the bound views, which stay null until
 * findViews runs.
 */
package com.obvizo.v2.core.widgets.content.users.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WUsersListClassicCell extends WidgetCommonCell {
	
	

	private RoundedImageView viewImageProfile;
    private GBTextView viewTextTitle;
    private GBTextView viewTextAddress;
    private GBTextView viewTextDistance;
    private ViewGroup viewAddressContainer;

	public WUsersListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot is true, so the layout's children are added under mContent; all three
		// constructors do the same.
		LayoutInflater.from(context).inflate(R.layout.widget_users_list_classic_layout, mContent,true);
	}

	public WUsersListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_users_list_classic_layout, mContent,true);
	}

	public WUsersListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_users_list_classic_layout, mContent,true);
	}

	@Override
	protected void findViews() {
		
		// These ids must match the inflated layout; a missing id leaves the field null, and initUI
		// would then throw.
		viewImageProfile = (RoundedImageView) findViewById(R.id.ivWUsersListClassicProfileImage);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWUsersListClassicTitle);
		viewTextAddress = (GBTextView) findViewById(R.id.tvWUsersListClassicAddressText);
		viewTextDistance = (GBTextView) findViewById(R.id.tvWUsersListClassicAddressDistance);
		viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWUsersListClassicAddressContainer);
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters parameters) {
		super.initUI(parameters);
		
		// Callers must pass this nested parameters type; any other WidgetCommonBaseUIParameters
		// subclass makes this cast throw ClassCastException.
		WUsersListClassicCellUIParameters uiParams = (WUsersListClassicCellUIParameters) parameters;

		getViewTextTitle().setGBSettingsFont(uiParams.mTitleFont);
		getViewTextAddress().setGBSettingsFont(uiParams.mSubtitleFont);
		// mDistanceFont comes from generateWidgetParametersTyped and is null if the parameters
		// were never generated.
		getViewTextDistance().setGBSettingsFont(uiParams.mDistanceFont);
		
		if(uiParams.mShowThumb){
			getViewImageProfile().setVisibility(View.VISIBLE);
		}
		else{
			// GONE also removes the view from layout, so the remaining views take up its space
			// instead of leaving a blank area.
			getViewImageProfile().setVisibility(View.GONE);
		}
		if(uiParams.mShowInfos){
			getViewAddressContainer().setVisibility(View.VISIBLE);
		}
		else{
			// When infos are off, the address and distance disappear together because both sit
			// inside this container.
			getViewAddressContainer().setVisibility(View.GONE);
		}
		
		// The radius and oval background are set on every initUI call, whether the thumbnail is
		// visible or gone.
		viewImageProfile.setImageRadius(1.0f);
		getViewImageProfile().setBackground(UiUtils.createOvalBackground(Color.parseColor("#f1f1f1")));

	}
	
	
	
	
	
	
	public static class WUsersListClassicCellUIParameters extends WidgetCommonBaseUIParameters {

		
		/**
		 * This is filled only by generateWidgetParametersTyped from the widget settings id.
		 */
		public GBSettingsFont mDistanceFont;

		
		@Override
		public WidgetCommonBaseUIParameters generateWidgetParameters(String gbParentsectionId, String widgetSettingsId) {
			return generateWidgetParametersTyped(gbParentsectionId, widgetSettingsId);
		}
		public WUsersListClassicCellUIParameters generateWidgetParametersTyped(String gbParentsectionId, String widgetSettingsId){
			// The base parameters are generated first, and then the distance font is added.
			super.generateWidgetParameters(gbParentsectionId, widgetSettingsId);

			mDistanceFont = WidgetsSettings.getGbsettingsWidgetsDistancefont(widgetSettingsId);
			
			// The placeholder bitmap is loaded only while it is unset, so later calls reuse it.
			if(mDefaultBitmap == null){
				mDefaultBitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
			}

			return this;
		}
	}
	
	
	/**************************
	 *  GETTERS
	 *************************/
	public GBImageView getViewImageProfile() {
		// The image is returned under its GBImageView supertype, which is what initUI uses for
		// visibility and background.
		return viewImageProfile;
	}
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}
	public ViewGroup getViewAddressContainer() {
		return viewAddressContainer;
	}
    public GBTextView getViewTextAddress(){
    	return viewTextAddress;
    }
    public GBTextView getViewTextDistance() {
		return viewTextDistance;
	}

}
