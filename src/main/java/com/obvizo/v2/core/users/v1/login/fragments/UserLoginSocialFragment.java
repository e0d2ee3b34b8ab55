/*
 * Builds the login screen, which offers a username-or-email plus password form and optional Apple,
 * Facebook and Twitter buttons, along with sign-up, terms and skip links, each shown and styled
 * from Settings values. onCreateView inflates the social layout into the parent's content view,
 * wires every button and keeps the two input fields so the login click handler can pass valid
 * credentials to the inherited doLogin. Social results come back through the
 * GBSocialLoginApiUserListener callbacks implemented here. Twitter login instead sets a flag that
 * onResume reads through checkSocialConnectionState, which finishes the API login once the
 * fragment is shown again. hasNextStep checks whether the profile section has required fields, and
 * so decides whether each social login uses its mandatory-fields variant.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.LoginHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAppleLoginButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * An UserLoginFragment child implementing email/username + password classic login.
 * The specific layout is used in case of social login enabled.
 */
public class UserLoginSocialFragment extends UserLoginFragment implements GBApiUserManager.GBSocialLoginApiUserListener {

    /**
     * Read from Settings in onCreateView. hasNextStep needs a valid value here before it looks at
     * any fields, so a social callback that arrives before onCreateView always sees no next step.
     */
    private String mProfileSectionId;
    /**
     * Assigned near the end of onCreateView. The login click handler reads them at click time,
     * which only happens once the view exists.
     */
    private EditText mEmailOrUsernameField, mPasswordField;
    /**
     * Set by the Twitter button and cleared by checkSocialConnectionState, so each click leads to
     * at most one API login on the next resume.
     */
    private boolean mSignUpWithTwitter = false;

    /**
     * Create and init a new {@link UserLoginSocialFragment} object
     * @param sectionId the sectionId associated to the section
     * @param listener the listener notified of the login result
     * @param showNavbar indicate whether the fragment header is visible
     */
    public static UserLoginSocialFragment newInstance(String sectionId, GBUserApiLoginListener listener, boolean showNavbar) {
        UserLoginSocialFragment fragment = new UserLoginSocialFragment();

        // The navbar flag goes into the arguments as well as the field, so recoverBundle can
        // restore it when the fragment is recreated from its arguments. The listener is kept only
        // in the field and is never put in the bundle.
        Bundle args = fragment.createBundle(sectionId, -1);
        args.putBoolean("showFragmentNavbar", showNavbar);
        fragment.setArguments(args);

        fragment.mShowFragmentNavbar = showNavbar;
        fragment.mGBUserApiLoginListener = listener;

        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // Falls back to false when the key is absent, which hides the navbar in onCreateView.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the root layout and navbar first. The social layout is then attached
        // to the parent's content view, where the lookups below expect to find its views.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.login_view_social, getContentView(), true);
        mProfileSectionId = Settings.getProfileSectionId();

        Button button = layout.findViewById(R.id.login_login_button);
        button.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));

        try {
            // The cast assumes the layout's login button is a GBButton. Any exception while
            // styling, including a failed cast, is only logged, and the text set above and the
            // click listener set below still apply.
            GBButtonGlobalStyleHelper.startHelperButton((GBButton) button).styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        }
        catch (Exception e) {
            GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read when the click happens, so they include any autofilled or typed
                // text.
                final String emailOrUsername = mEmailOrUsernameField.getText().toString();
                final String password = mPasswordField.getText().toString();

                // Both values must pass Utils.isStringValid. Otherwise each invalid field gets its
                // own error animation, so with only an empty password just the password field
                // animates, and the toast appears in every failing case.
                if (Utils.isStringValid(emailOrUsername) && Utils.isStringValid(password)) {
                    doLogin(emailOrUsername, password);
                }
                else {
                    if (!Utils.isStringValid(emailOrUsername)) {
                        LoginUtils.animateFieldError(mEmailOrUsernameField, -1, EDITTEXT_BORDER_COLOR, true);
                    }

                    if (!Utils.isStringValid(password)) {
                        LoginUtils.animateFieldError(mPasswordField, -1, EDITTEXT_BORDER_COLOR, true);
                    }

                    Toast.makeText(v.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (mShowFragmentNavbar) {
            final View loginContainer = layout.findViewById(R.id.login_container);
            // Pushes the content below the visible navbar. The top padding is the navbar height
            // plus the common padding, for example 56 px plus 16 px gives 72 px.
            final int topPadding = mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding);
            loginContainer.setPadding(0, topPadding, 0, 0);
        }
        else {
            // Without the navbar it is hidden and no extra padding is added.
            mNavbar.setVisibility(View.GONE);
        }

        // Background
        ImageView image = mRootView.findViewById(R.id.main_background);
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A configured value of 0 is treated as unset and replaced by white, so a fully
        // transparent background color cannot be configured this way.
        if (backgroundColor == 0) {
            backgroundColor = Color.WHITE;
        }
        // The settings drawable becomes the image content, and the gradient-or-color drawable is
        // set as its background behind it.
        image.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        image.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

        String baseline = Settings.getGbsettingsLoginBaseline();
        // The baseline view is changed only when the text is valid. Otherwise it keeps the
        // visibility it has in the layout.
        if (Utils.isStringValid(baseline)) {
            TextView textView = layout.findViewById(R.id.login_baseline);
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
            textView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
            textView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
            textView.setText(baseline);
        }

        String logo = Settings.getGbsettingsLoginLogoImageurl();
        String title = Settings.getGbsettingsLoginTitle();
        // The logo wins over the title. If both are set only the logo is shown, and the title is
        // used only when there is no valid logo.
        if (Utils.isStringValid(logo)) {
            ImageView logoView = layout.findViewById(R.id.login_logo);
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageBitmap(DataManager.instance().getSettingsBitmap(logo));
        }
        else if (Utils.isStringValid(title)) {
            GBTextView textView = layout.findViewById(R.id.login_title);
            textView.setVisibility(View.VISIBLE);
            textView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
            GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
            // The gradient is applied only when enabled. Otherwise the text keeps the styling from
            // its settings font.
            if (gradient.isEnabled()) { textView.setGBSettingsGradient(gradient); }
            textView.setText(title);
        }

        mEmailOrUsernameField = layout.findViewById(R.id.login_username_edit);
        // Both input fields go through the same styling steps, with a white fill and the shared
        // border color.
        mEmailOrUsernameField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mEmailOrUsernameField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mEmailOrUsernameField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mEmailOrUsernameField.setHintTextColor(Color.GRAY);
        mEmailOrUsernameField.setHint(Languages.getUserNameOrEmail());
        // Alignment follows the RTL setting: view end for right-to-left, view start otherwise.
        mEmailOrUsernameField.setTextAlignment(Settings.getGbsettingsIsrtl() ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
        // Only the login field can be prefilled, with the last valid login kept by
        // GBApiUserManager. The password field is never given text in this code.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mEmailOrUsernameField.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        mPasswordField = layout.findViewById(R.id.login_password_edit);
        mPasswordField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPasswordField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPasswordField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPasswordField.setHintTextColor(Color.GRAY);
        mPasswordField.setHint(Languages.getPassword());
        mPasswordField.setTextAlignment(Settings.getGbsettingsIsrtl() ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);

        // The same local variable is reused for the forgot-password button. The login button
        // already has its listener, so nothing is lost.
        button = layout.findViewById(R.id.login_forgot_pass_button);
        button.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        button.setBackground(null);
        button.setText(Languages.getForgotPassword());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });

        // Both separator lines and the "or" label share the login text color.
        layout.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        layout.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        TextView orText = layout.findViewById(R.id.login_or_text);
        orText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orText.setText(Languages.getOr());

        // The Apple button is shown and wired only when the manager reports valid credentials with
        // auth enabled. In the other branch it is hidden explicitly.
        if (GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            GBAppleLoginButton appleSignInButton = layout.findViewById(R.id.view_apple_signin);
            appleSignInButton.setVisibility(View.VISIBLE);
            appleSignInButton.initUI(Settings.getGbsettingsLoginLoginapplebuttontype(), Settings.getGbsettingsLoginLoginApplebuttonborderenabled());

            appleSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sandbox apps get a toast instead of the sign-in flow.
                    if (GBApplication.isSandboxApp()) {
                        Utils.showSandboxDisableFeatureToast();
                    } else {
                        // The flow receives hasNextStep, and its state is observed with this
                        // fragment as lifecycle owner, so updates are delivered only while the
                        // fragment's lifecycle allows it.
                        GBAppleSigninManager.getInstance().startAppleSignin(hasNextStep())
                                .observe(UserLoginSocialFragment.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
                                    @Override
                                    public void onChanged(GBAppleSigninManager.AppleSigninState appleSigninState) {
                                        // SUCCESS with a next step goes through
                                        // onSocialRequestSuccess with the needs-update value,
                                        // which may open the sign-up activity. SUCCESS without one
                                        // goes to onRequestSuccess. Any other state goes to
                                        // onSocialRequestFailed when there is a next step, or to
                                        // onRequestFailed with the error value otherwise.
                                        if (appleSigninState == GBAppleSigninManager.AppleSigninState.SUCCESS) {
                                            if (hasNextStep()) {
                                                onSocialRequestSuccess(GBAppleSigninManager.getInstance().getNeedsUpdateLiveData().getValue());
                                            } else {
                                                onRequestSuccess();
                                            }
                                        } else {
                                            if (hasNextStep()) {
                                                onSocialRequestFailed();
                                            } else {
                                                onRequestFailed(GBAppleSigninManager.getInstance().getAppleSigninErroLiveData().getValue());
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
        } else {
            GBAppleLoginButton appleSignInButton = layout.findViewById(R.id.view_apple_signin);
            appleSignInButton.setVisibility(View.GONE);
        }

        GBButtonIcon fbButton;
        // Requires both the LoginHelper flag and FacebookManager credentials.
        // checkOrAndSocialContainerVisibility tests the same pair, so the two conditions must stay
        // in step or the container could be hidden while a button is visible.
        if (LoginHelper.Companion.isFacebookLoginEnabled() && FacebookManager.hasValidCredentialsAndAuthEnabled()) {
            fbButton = layout.findViewById(R.id.login_facebook_button);
            fbButton.setVisibility(View.VISIBLE);
            fbButton.getTextView().setTypeface(fbButton.getTextView().getTypeface(), Typeface.BOLD);
            fbButton.styleButtonWithIconSVG(Color.parseColor("#425A8B"),
                    null,
                    R.drawable.facebook_login,
                    Color.WHITE,
                    GBButton.IconDim.NORMAL,
                    SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            fbButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            fbButton.setText(Languages.ContinueWithFacebook());
            fbButton.setAllCaps(false);
            fbButton.setIconOnLeftWithTextCentered();
            fbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success the profile is passed to GBApiUserManager, using the
                    // mandatory-fields variant when hasNextStep is true. This fragment is the
                    // listener for the outcome.
                    FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {
                                @Override
                                public void onSuccessLogin(FacebookManager.GBUserFacebookProfile userFacebookProfile) {
                                    if (hasNextStep()) {
                                        GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(),
                                                UserLoginSocialFragment.this,
                                                userFacebookProfile);
                                    }
                                    else {
                                        GBApiUserManager.instance().doFacebookSocialLogin(getActivity(),
                                                UserLoginSocialFragment.this,
                                                userFacebookProfile);
                                    }
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onFailed(String error) {

                                }
                            }
                    );
                }
            });
        }

        GBButtonIcon twitterButton;
        if (LoginHelper.Companion.isTwitterLoginEnabled() && TwitterSharer.hasValidCredentialsAndAuthEnabled()) {
            // Set up like the Facebook button above. It is shown only when both the LoginHelper
            // flag and the TwitterSharer check pass.
            twitterButton = layout.findViewById(R.id.login_twitter_button);
            twitterButton.setVisibility(View.VISIBLE);
            twitterButton.getTextView().setTypeface(twitterButton.getTextView().getTypeface(), Typeface.BOLD);
            twitterButton.styleButtonWithIconSVG(Color.parseColor("#5DD3F9"),
                    null,
                    R.drawable.login_profile_twitter,
                    Color.WHITE,
                    GBButton.IconDim.NORMAL,
                    SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            twitterButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            twitterButton.setText(Languages.ContinueWithTwitter());
            twitterButton.setAllCaps(false);
            twitterButton.setIconOnLeftWithTextCentered();
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag has to be set before the external login starts, because that login
                    // ends outside this handler and only the next onResume picks it up.
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext()); // completed in checkSocialConnectionState()
                }
            });
        }

        // Runs after the layout is inflated, because it looks up the separator and social
        // containers in the content view.
        checkOrAndSocialContainerVisibility();

        // The sign-up link and the terms link both depend on sign-up being enabled. The terms link
        // also needs a valid terms setting.
        if (Settings.getGbsettingsLoginSignupenabled()) {
            Button signup = layout.findViewById(R.id.login_signup_button);
            signup.setVisibility(View.VISIBLE);
            signup.setTextColor(Settings.getGbsettingsLoginTextfontColor());
            signup.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontUrl()));
            signup.setText(Languages.getNotYetRegistred()+" "+Languages.getSignup());
            signup.setBackground(null);
            signup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same activity, with the same flag, that onSocialRequestSuccess
                    // uses when a social profile needs an update.
                    LoginOrSignupActivity.startActivity(getActivity(), true);
                }
            });

            if (Utils.isStringValid(Settings.getGbsettingsLoginTerms())) {
                TextView termsOfService = layout.findViewById(R.id.login_terms_of_service);
                termsOfService.setVisibility(View.VISIBLE);
                termsOfService.setTextColor(Settings.getGbsettingsLoginTextfontColor());
                termsOfService.setText(Languages.getAgreeWithTermsOfService());

                termsOfService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TermsDetailClassicActivity.startActivity(getActivity());
                    }
                });
            }
        }

        // The inherited showSkipButton decides from this section's type whether skipping is
        // offered.
        if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
            GBButton skip = layout.findViewById(R.id.login_skip_button);
            skip.setVisibility(View.VISIBLE);
            skip.setText(Languages.getSkip());

            try {
                GBButtonGlobalStyleHelper.startHelperButton(skip).styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton());
            }
            catch (Exception e) {
                GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
            }

            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping is recorded in GBApiUserManager and then reported to the listener
                    // as a successful login. With no listener, only the skip flag changes.
                    GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }
            });
        }

        // Hides any soft keyboard left open when the screen is built.
        UiUtils.hideSoftKeyboard(getActivity());

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. It only acts when a Twitter login was started from this fragment.
        checkSocialConnectionState();
    }

    /**
     * Hides things only when none of the three providers is available. For example, with Facebook,
     * Twitter and Apple all unavailable and sign-up enabled, the social button container is hidden
     * but the break container stays. If any provider is available, both stay visible.
     */
    private void checkOrAndSocialContainerVisibility() {
        // By default the "or" separator and the social button container are shown
        if (!LoginHelper.Companion.isFacebookLoginEnabled() || !FacebookManager.hasValidCredentialsAndAuthEnabled()) {
            if (!LoginHelper.Companion.isTwitterLoginEnabled() || !TwitterSharer.hasValidCredentialsAndAuthEnabled()) {
                if (!GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
                    // Hide break_container if sign up is not enabled
                    if (!Settings.getGbsettingsLoginSignupenabled()) {
                        getContentView().findViewById(R.id.login_break_container).setVisibility(View.GONE);
                    }

                    // No social login available: hide the social button container
                    getContentView().findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onSocialRequestSuccess(boolean needsUpdate) {
        // needsUpdate true sends the user to LoginOrSignupActivity to complete the profile.
        // Otherwise the inherited success handling runs.
        if (needsUpdate) {
            LoginOrSignupActivity.startActivity(getActivity(), true);
        } else {
            onRequestSuccess();
        }
    }

    @Override
    public void onSocialRequestFailed() {

    }

    /**
     * Completes a pending Twitter login once the fragment is resumed
     */
    public void checkSocialConnectionState() {
        if (mSignUpWithTwitter) {
            // The flag is cleared before the request, so a later resume does not start a second
            // Twitter login for the same click.
            mSignUpWithTwitter = false;
            // Picks the Twitter variant the same way the Facebook and Apple flows do, based on the
            // profile section's required fields.
            if (hasNextStep()) {
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), this);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), this);
            }
        }
    }

    /**
     * Check if we have to check in the profile if some informations are missing for the user
     * @return true if the profile section has required fields to fill
     */
    private boolean hasNextStep() {
        // A missing or invalid profile section id means no next step, and Settings is not read for
        // fields.
        if (Utils.isStringValid(mProfileSectionId)) {
            return hasRequiredFields(mProfileSectionId);
        }

        return false;
    }

    /**
     * Check required field in the profile section if some informations are missing for the user
     * @param sectionId the profile section id
     * @return true if a visible required field other than the name exists
     */
    private boolean hasRequiredFields(String sectionId) {
        // Returns true at the first field that is required, not of type NAME and not HIDDEN. For
        // example, a section whose only required fields are a NAME field and a hidden field
        // returns false, and a section with zero fields returns false without looping.
        int nbOfFields = Settings.getGbsettingsSectionsFieldsCount(sectionId);
        for (int i = 0; i < nbOfFields; ++i) {
            if (Settings.getGbsettingsSectionsFieldsRequired(sectionId, i)) {
                if (Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, i) != SettingsConstants.ProfileFieldType.NAME
                        && Settings.getGbsettingsSectionsFieldsState(sectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
                    return true;
                }
            }
        }

        return false;
    }
}
