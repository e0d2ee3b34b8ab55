package com.obvizo.v2.core.users.v1.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.v1.login.fragments.LoginOrSignupFirstStepFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

/**
 * Hosts the login or signup flow as fragments in one container. The first step is tagged
 * LOGINTRANSITIONFRAG and the optional profile-completion step is tagged SIGNUPTRANSITIONFRAG;
 * both callbacks look fragments up by these tags.
 */
public class LoginOrSignupActivity extends FragmentActivity implements GBApiUserManager.GBApiUserListener, GBApiUserManager.GBSocialLoginApiUserListener {

	private static final String LOGINTRANSITIONFRAG = "firstStepSignUpTag";
	private static final String SIGNUPTRANSITIONFRAG="secondStepSignUpTag";
	private boolean mIsSignup;
	private String mProfileSectionId;

	/**
	 * LoginOrSignupActivity.startActivtiy Simply open the activity with an animation
	 * from the bottom of the page, and refer to the mode to use (login | signup)
	 *
	 * @param activity the activity to launch from
	 * @param isSignupMode the mode to display (true = signup mode, false = login
	 *            mode)
	 */
	public static void startActivity(Activity activity, boolean isSignupMode) {
		Intent intent = new Intent(activity, LoginOrSignupActivity.class);
		// The key "isSignup" must match the one read in onCreate, which defaults to login mode
		// when it is absent.
		intent.putExtra("isSignup", isSignupMode);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top,R.anim.stay_animation);
	}

	/**
	 * Finish the activity with an animation that leads to the bottom of the page
	 */
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so that the exit slides downward, mirroring the entry
		// animation set in startActivity.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_second_step_login_or_register);
		mProfileSectionId = Settings.getProfileSectionId();

		ImageView crossButton = ((ImageView) findViewById(R.id.login_cross));
		crossButton.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(),PorterDuff.Mode.MULTIPLY);
		crossButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView backgroundImage = ((ImageView) findViewById(R.id.login_background));
		int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		// A transparent configured color would show the window behind the sheet, so it falls back
		// to white.
		if (backgroundColor == Color.TRANSPARENT) {
			backgroundColor = Color.WHITE;
		}
		backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
		backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

		mIsSignup = getIntent().getBooleanExtra("isSignup", false);
		crossButton.setContentDescription(mIsSignup ? Languages.getAccessibilitySignupCloseButton() : Languages.getAccessibilityLoginBoxCloseButton());

		// A signup launch with an already valid user skips the credentials step and goes straight
		// to the remaining profile fields. In this path no LOGINTRANSITIONFRAG fragment is added,
		// so later success callbacks finish the activity.
		if (savedInstanceState != null)
			return;
		if (mIsSignup && GBAppUser.instance().isValid())
			goToSecondStepFragmentForSocialLogin();
		else
			goToFirstStepFragment(mIsSignup, hasNextStep());
	}

	/**
	 * Check if this activity should have a next step (with required profile
	 * fields)
	 * 
	 * @return true if there shouldbe a next step, false otherwise
	 */
	private boolean hasNextStep() {
		// Commerce profiles never get a next step, and neither does an empty or invalid profile
		// section id. Checked in this order, hasRequiredFields is only reached with a valid id.
		return Utils.isStringValid(mProfileSectionId) && SettingsConstants.ModuleType.PROFILE_COMMERCE != Settings.getGbsettingsSectionsType(mProfileSectionId) && hasRequiredFields(mProfileSectionId);
	}

	/**
	 * Check if the profile section has fields that are required and editable (so that we won't autologin such a user)
	 * 
	 * @param profileId the section ID to check
	 * @return true if there are fields satisfying the previous conditions, false otherwise
	 */
    private boolean hasRequiredFields(String profileId) {
        // Despite its name, true here means a next step is needed, so the user is not auto-logged
        // in.
        boolean shouldAutoLogin = false;
        int n = Settings.getGbsettingsSectionsFieldsCount(profileId);
        for (int i = 0; i < n; i++) {
            // A field counts only when it is required, is not the NAME type (collected in the
            // first step), and is not HIDDEN. The first match is enough to stop.
            if (Settings.getGbsettingsSectionsFieldsRequired(profileId, i) && Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileId, i) != SettingsConstants.ProfileFieldType.NAME && Settings.getGbsettingsSectionsFieldsState(profileId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
                shouldAutoLogin = true;
                break;
            }
        }
        return shouldAutoLogin;
    }

	/**
	 * Automatically launch the StatManager when the activity starts
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Paired with decrementCounter in onStop; the shared counter reaching zero means the app
		// went to background and tracking stops.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
	}
	
	/**
	 * Track the page view when activity comes back into view
	 */
	@Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("LoginDetail");
    	//Facebook install tracker
        FacebookManager.getInstance().activateInstallTracker(this);
    }

	/**
	 * Automatically stop the StatManager when the activity stops
	 */
	@Override
	public void onStop() {
		// Decrements before super.onStop() so that the count is zero when this is the last visible
		// activity.
		GBApplication.decrementCounter();
		if(GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	/**
	 * If the current activity wasn't launch to signup, or if it is launched to signup
	 * and there is no next step, we just finish the activity.
	 * 
	 * Otherwise, the next step exists, and we go to the second step fragment with the
	 * values entered in the first step fragment, to display the remaining fields
	 */
	@Override
	public void onRequestSuccess() {
	    // Finishes for login, when the first step fragment is gone, or when no required fields
	    // remain. Only a signup from the first step with pending fields continues.
	    if( !mIsSignup || getSupportFragmentManager().findFragmentByTag(LOGINTRANSITIONFRAG) == null || ! hasNextStep()) {
	        finish();
	    }
	    else {
			LoginOrSignupFirstStepFragment loginOfSignupFisst =(LoginOrSignupFirstStepFragment) getSupportFragmentManager().findFragmentByTag(LOGINTRANSITIONFRAG);
	        try {
				String nameText = loginOfSignupFisst.getName();
		        String loginText = loginOfSignupFisst.getLogin();
		        String passText = loginOfSignupFisst.getPassword();
		        // All three values must be valid to carry into the next step; otherwise the signup
		        // is treated as complete.
		        if(Utils.areStringValid(nameText,loginText,passText))
		        	goToSecondStepFragment(nameText, loginText, passText);
		        else
		        	finish();
			} catch (Exception e) {
				Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				finish();
			}
	    }
	}

	/**
	 * Transition to the second step fragment.
	 * 
	 * This fragment will display the rest of the required fields for
	 * the signup to be completed
	 * 
	 * @param nameText the device user name
	 * @param loginText the device user signup login
	 * @param passText the device user signup password
	 */
	private void goToSecondStepFragment(String nameText, String loginText, String passText) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
		// Uses replace, so the first step fragment is removed; a later
		// findFragmentByTag(LOGINTRANSITIONFRAG) then returns null.
		transaction.replace(R.id.login_or_register_fragment_container, LoginNextStepFragment.newInstance(mProfileSectionId, nameText, loginText, passText), SIGNUPTRANSITIONFRAG);
		transaction.commit();
	}

	/**
	 * Transition to the second step fragment for social logins.
	 * 
	 * Assume that a social signup was successful, which means
	 * that the device user is defined
	 * 
	 * This fragment will display the rest of the required fields for
	 * the signup to be completed
	 */
	private void goToSecondStepFragmentForSocialLogin() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
		// Builds the next step from the current app user instead of typed credentials; this relies
		// on the caller having checked isValid().
		transaction.replace(R.id.login_or_register_fragment_container, LoginNextStepFragment.newInstance(mProfileSectionId, GBAppUser.instance()), SIGNUPTRANSITIONFRAG);
		transaction.commit();

	}

	/**
	 * Build the first step fragment, either as a login or signup fragment, and with
	 * a next step (second step fragment) if Settings require it
	 * 
	 * @param isSignup the mode for the first step, signup or login
	 * @param hasNextStep whether or not the second step fragment exists after this one (ie if Settings config requires it or not)
	 */
	private void goToFirstStepFragment(boolean isSignup, boolean hasNextStep) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Uses add rather than replace, because this is the container's initial fragment.
		transaction.add(R.id.login_or_register_fragment_container, new LoginOrSignupFirstStepFragment(isSignup, hasNextStep), LOGINTRANSITIONFRAG);
		transaction.commit();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook callback manager so that a social login started from a
        // fragment can complete.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onSocialRequestSuccess(boolean isSignup) {
		// The social flow continues only for a signup, from the first step, with required fields
		// pending and a valid user; every other case closes.
		if (getSupportFragmentManager().findFragmentByTag(LOGINTRANSITIONFRAG) == null || !hasNextStep() || !GBAppUser.instance().isValid() || !isSignup)
			finish();
		else
			goToSecondStepFragmentForSocialLogin();
	}

	@Override
	public void onRequestFailed(String informationMessage) {
		//DoNothing	
	}

	@Override
	public void onSocialRequestFailed() {
		//DoNothing
	}
	
}
