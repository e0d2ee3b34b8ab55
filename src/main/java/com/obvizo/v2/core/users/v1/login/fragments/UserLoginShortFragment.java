/*
 * Builds a login screen with the same layout logic as the long variant, but inflates the short
 * layout and puts the login and signup buttons in the selected state. newInstance stores the
 * section id, the navbar flag and the listener, and recoverBundle restores the flag after
 * recreation. onCreateView fills the base view from Settings values: buttons, background,
 * baseline, logo or title, and the optional skip, signup and terms controls. The flag decides
 * whether the navbar is hidden or the skip button is moved below it.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;

/**
 * 
 * Login fragment. It basically displays all the login related elements :<br/>
 * - A baseline,<br/>
 * - A logo or a title,<br/>
 * - A background picture with an optional background color,<br/>
 * - A login and a signup button.<br/>
 * It lets you print the terms of service below the signup button and has an optional skip button
 * <br/>
 * This class is extended from {@link UserLoginFragment}.
 * 
 */
public class UserLoginShortFragment extends UserLoginFragment
{
	public static UserLoginShortFragment newInstance(String sectionId, UserLoginFragment.GBUserApiLoginListener listener, boolean showFragmentNavbar)
	{
		UserLoginShortFragment fragment = new UserLoginShortFragment();
		// The navbar flag travels in the arguments Bundle from createBundle, under the key
		// recoverBundle looks for.
		Bundle args = fragment.createBundle(sectionId, -1);
		args.putBoolean("showFragmentNavbar", showFragmentNavbar);
		fragment.setArguments(args);
		// The flag and listener are assigned straight onto the instance; only the flag is also
		// saved in the Bundle, so a recreated fragment may have no listener.
		fragment.mShowFragmentNavbar = showFragmentNavbar;
		fragment.mGBUserApiLoginListener = listener;
		return fragment;
	}

	/**
	 * The superclass recovers its own state first; the flag is read only from a non-null saved
	 * state and falls back to false, which hides the navbar.
	 */
	@Override
	protected void recoverBundle(Bundle savedInstanceState)
	{
		super.recoverBundle(savedInstanceState);
		if (savedInstanceState != null)
		{
			mShowFragmentNavbar = savedInstanceState.getBoolean("showFragmentNavbar", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The superclass view must exist first, since it supplies topView, mRootView,
		// getContentView and mNavbar for everything below.
		View topView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.login_view_short, getContentView(), true);
		
		GBButton loginButton = (GBButton) topView.findViewById(R.id.login_login_button);
		// The settings getter receives the localized login label from Languages and returns the
		// text shown.
		loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));
		try
		{
			// A styling exception is logged and does not stop the button from getting its selected
			// state and click handler.
			GBButtonGlobalStyleHelper.startHelperButton(loginButton).styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
		}
		catch(Exception e)
		{
			GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
		}
		// The selected state here is set after styling, while the signup button below is set
		// before styling.
		loginButton.setSelected(true);
		loginButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				LoginOrSignupActivity.startActivity(getActivity(), false);
			}
		});
		
		//Background image and background color
		ImageView backgroundImage = (ImageView) mRootView.findViewById(R.id.main_background);
		// A stored value of 0 counts as no color and is replaced by Color.WHITE, so a transparent
		// background color is never used.
		int color = Settings.getGbsettingsLoginBackgroundcolor();
		if(color == 0)
		{
			color = Color.WHITE;
		}
		// The settings image sits in front, with the gradient or color drawable set as the view
		// background behind it.
		Drawable drawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());
		backgroundImage.setImageDrawable(drawable);
		backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color));
		
		//Baseline
		String baseline = Settings.getGbsettingsLoginBaseline();
		// If the baseline fails the validity check, no styling is applied and the view keeps the
		// visibility set in the layout.
		if(Utils.isStringValid(baseline))
		{
			TextView baselineTextView = (TextView) topView.findViewById(R.id.login_baseline);
			baselineTextView.setVisibility(View.VISIBLE);
			baselineTextView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
			baselineTextView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
			baselineTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
			baselineTextView.setText(baseline);
		}
		
		//Logo/Title
		String logo = Settings.getGbsettingsLoginLogoImageurl();
		String title = Settings.getGbsettingsLoginTitle();
		// The logo takes priority, and the title is shown only when no valid logo exists.
		if(Utils.isStringValid(logo))
		{
			ImageView logoImage = (ImageView) topView.findViewById(R.id.login_logo);
			logoImage.setVisibility(View.VISIBLE);
			logoImage.setImageBitmap(DataManager.instance().getSettingsBitmap(logo));
		}
		else if(Utils.isStringValid(title))
		{
			GBTextView titleTextView = (GBTextView) topView.findViewById(R.id.login_title);
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
			GBSettingsGradient titleFontColor = Settings.getGbsettingsLoginTitlefontColorgradient();
			// The gradient is applied only when enabled, leaving the font's own coloring
			// otherwise.
			if(titleFontColor.isEnabled())
			{
				titleTextView.setGBSettingsGradient(titleFontColor);
			}
			titleTextView.setText(title);
		}
		
		//Skip button
		if(showSkipButton(Settings.getGbsettingsSectionsType(mSectionId)))
		{
			// Built only when showSkipButton accepts the type of the section named by mSectionId.
			GBButton skipButton = (GBButton) topView.findViewById(R.id.login_skip_button);
			skipButton.setVisibility(View.VISIBLE);
			skipButton.setText(Languages.getSkip());
			try
			{
				GBButtonGlobalStyleHelper.startHelperButton(skipButton).styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton());
			}
			catch(Exception e)
			{
				GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
			}
			skipButton.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The skip is recorded before notifying the listener, and a null listener
					// means only the record is kept.
					GBApiUserManager.instance().setHasSkipped(true);
					if(mGBUserApiLoginListener != null)
					{
						mGBUserApiLoginListener.loginSuccessful();
					}
				}
			});
			
			if(mShowFragmentNavbar)
			{
				// This cast requires the button's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
				// The navbar height plus the common padding gives the top margin that keeps the
				// button clear of the navbar.
				lp.topMargin = mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding);
				skipButton.setLayoutParams(lp);
			}
		}
		
		if(!mShowFragmentNavbar)
		{
			// Once the navbar is hidden, the skip button stays at the position set in its layout.
			mNavbar.setVisibility(View.GONE);
		}
		
		// The signup button and the terms link appear only while signup is enabled in Settings.
		if(Settings.getGbsettingsLoginSignupenabled())
		{
			GBButton signupButton = (GBButton) topView.findViewById(R.id.login_signup_button);
			signupButton.setVisibility(View.VISIBLE);
			signupButton.setText(Settings.getGbsettingsLoginSigninbuttontext(Languages.getSignup()));
			signupButton.setSelected(true);
			try
			{
				GBButtonGlobalStyleHelper.startHelperButton(signupButton).styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
			}
			catch(Exception e)
			{
				GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
			}
			signupButton.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The true flag opens the activity for signup, unlike the login button's
					// false.
					LoginOrSignupActivity.startActivity(getActivity(), true);
				}
			});
			
			String terms = Settings.getGbsettingsLoginTerms();
			// Only the presence of valid terms is checked; the label comes from Languages, and a
			// tap opens TermsDetailClassicActivity.
			if(Utils.isStringValid(terms))
			{
				TextView termsTextView = (TextView) topView.findViewById(R.id.login_terms_of_service);
				termsTextView.setVisibility(View.VISIBLE);
				termsTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
				termsTextView.setText(Languages.getAgreeWithTermsOfService());


				termsTextView.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						TermsDetailClassicActivity.startActivity(getActivity());
					}
				});
			}
		}
		
		// Returns the superclass view, with the short layout attached to its content area.
		return topView;
	}
}
