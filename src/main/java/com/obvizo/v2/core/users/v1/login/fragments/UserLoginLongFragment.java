/*
 * Builds a login screen on top of the base login fragment's view and fills it from Settings
 * values: a login button, a background image over a color or gradient, a baseline, a logo or
 * title, and optional skip, signup and terms controls. newInstance stores the section id, the
 * navbar flag and the listener, and recoverBundle restores the flag after recreation. onCreateView
 * reads that flag either to hide the navbar or to push the skip button below it. Login and signup
 * both open LoginOrSignupActivity with a signup flag, while skip records the skip in
 * GBApiUserManager and reports success to the listener.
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
 * - A login button<br/>
 * - A skip button<br/>
 * - A signup button with a link to the terms of service<br/>
 * <br/>
 * This class is extended from {@link UserLoginFragment}.
 * 
 */
public class UserLoginLongFragment extends UserLoginFragment
{
	/**
	 * A new instance of UserLoginFragment needs a sectionId and a listener. We also store whether the fragment navbar is shown.
	 */
	public static UserLoginLongFragment newInstance(String sectionId, UserLoginFragment.GBUserApiLoginListener listener, boolean showFragmentNavbar)
	{
		UserLoginLongFragment fragment = new UserLoginLongFragment();
		// The navbar flag is written into the same arguments Bundle that createBundle returns,
		// under the key that recoverBundle reads back.
		Bundle args = fragment.createBundle(sectionId, -1);
		args.putBoolean("showFragmentNavbar", showFragmentNavbar);
		fragment.setArguments(args);
		// Both fields are set directly on the new instance so onCreateView can use them without
		// waiting for recoverBundle; the listener is kept only in this field and never in the
		// Bundle.
		fragment.mShowFragmentNavbar = showFragmentNavbar;
		fragment.mGBUserApiLoginListener = listener;
		return fragment;
	}

	/**
	 * Runs the base recovery first, then restores the navbar flag only when a saved state exists;
	 * a saved state without the key yields false, which hides the navbar.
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

	/**
	 * The base view must be built first because every lookup below goes through topView,
	 * mRootView, getContentView or mNavbar, which come from the superclass.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//View containing the items that must be on top of the fragment
		View topView = super.onCreateView(inflater, container, savedInstanceState);
	
		//Items that must be below the fragment's navbar
		inflater.inflate(R.layout.login_view_long, getContentView(), true);
		
		//Login button
		GBButton loginButton = (GBButton) topView.findViewById(R.id.login_login_button);
		// The localized login label from Languages is handed to the settings getter, which returns
		// the text shown.
		loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));
		try
		{
			// Only the styling sits inside the try, so a styling failure is logged and the button
			// still gets its text and click handler.
			GBButtonGlobalStyleHelper.startHelperButton(loginButton).styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
		}
		catch(Exception e)
		{
			GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
		}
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
		// A stored color of 0 is treated as unset: for example a setting of 0 becomes Color.WHITE
		// (0xFFFFFFFF), so fully transparent black cannot be chosen here.
		int color = Settings.getGbsettingsLoginBackgroundcolor();
		if(color == 0)
		{
			color = Color.WHITE;
		}
		// The settings image is drawn as the foreground, and the gradient or fallback color goes
		// behind it as the view's background.
		Drawable drawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());
		backgroundImage.setImageDrawable(drawable);
		backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color));
		
		//Baseline
		String baseline = Settings.getGbsettingsLoginBaseline();
		// When the baseline fails the validity check, its view keeps the visibility set in the
		// layout.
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
		// A valid logo wins: the title is used only when the logo fails the check, so the two
		// never show together.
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
			// The gradient is applied only when enabled; otherwise the coloring set by
			// setGBSettingsFont stays in place.
			if(titleFontColor.isEnabled())
			{
				titleTextView.setGBSettingsGradient(titleFontColor);
			}
			titleTextView.setText(title);
		}
		
		//Skip button
		if(showSkipButton(Settings.getGbsettingsSectionsType(mSectionId)))
		{
			// The skip button is built only when showSkipButton accepts the section's type, which
			// is read through mSectionId.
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
					// The skip is recorded before the listener runs, so code reacting to
					// loginSuccessful can already see it; a null listener only skips the callback.
					GBApiUserManager.instance().setHasSkipped(true);
					if(mGBUserApiLoginListener != null)
					{
						mGBUserApiLoginListener.loginSuccessful();
					}
				}
			});
			
			if(mShowFragmentNavbar)
			{
				// The cast requires the skip button's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
				// The top margin is the navbar height plus the common padding, which places the
				// button just below the visible navbar.
				lp.topMargin = mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding);
				skipButton.setLayoutParams(lp);
			}
		}
		
		if(!mShowFragmentNavbar)
		{
			// With the navbar hidden, the skip button keeps the margin defined in its layout.
			mNavbar.setVisibility(View.GONE);
		}
		
		// The signup button and the terms link both depend on this switch, so the terms link never
		// appears while signup is disabled.
		if(Settings.getGbsettingsLoginSignupenabled())
		{
			GBButton signupButton = (GBButton) topView.findViewById(R.id.login_signup_button);
			signupButton.setVisibility(View.VISIBLE);
			signupButton.setText(Settings.getGbsettingsLoginSigninbuttontext(Languages.getSignup()));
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
					// Passing true opens the activity for signup, while the login button passes
					// false.
					LoginOrSignupActivity.startActivity(getActivity(), true);
				}
			});
			
			String terms = Settings.getGbsettingsLoginTerms();
			// The terms setting acts only as an on/off test; the text shown comes from Languages,
			// and a tap opens TermsDetailClassicActivity.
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
		
		// The view returned is the one built by the superclass, into whose content area the long
		// layout was inflated.
		return topView;
	}
	
	
}
