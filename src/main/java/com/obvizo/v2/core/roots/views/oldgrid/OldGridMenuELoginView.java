/*
 * Login tile showing a rounded profile photo and a name, inflated in each constructor. initUI
 * resolves both views, sets the photo's image radius to 1.0 and applies the title font from the UI
 * params. The getters return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class OldGridMenuELoginView extends RelativeLayout {
	
	/**
	 * Both views stay null until initUI looks them up.
	 */
	private RoundedImageView viewImageProfile;
	private GBTextView viewTextProfileName;

	public OldGridMenuELoginView(Context context) {
		super(context);
		// Every constructor inflates the same layout into this view, so initUI works whichever
		// constructor was used.
		LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
	}

	public OldGridMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
	}

	public OldGridMenuELoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
	}
	
	public void initUI( OldGridBaseElementUIParams uiParams ){
		LinearLayout container = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
		
		viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
		viewTextProfileName = (GBTextView) findViewById(R.id.tv_browsing_element_user_name);
		
		viewImageProfile.setImageRadius(1.0f);
		
		// The font is the only thing this view takes from the params.
		viewTextProfileName.setGBSettingsFont(uiParams.mTitleFont);
	}

	public RoundedImageView getViewImageProfile() {
		return viewImageProfile;
	}

	public GBTextView getViewTextProfileName() {
		return viewTextProfileName;
	}
}
