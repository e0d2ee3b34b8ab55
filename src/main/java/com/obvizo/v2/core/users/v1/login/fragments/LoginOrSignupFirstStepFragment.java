/*
 * Shows the first screen of the login or sign-up flow inside a host activity. The isSignUp
 * argument picks either a login form (username or email plus password) or a sign-up form (name,
 * email, password and an optional terms checkbox). The hasNextStep argument decides whether
 * sign-up first checks email availability, and whether social logins go through the social
 * listener with mandatory fields or straight through the intern listener. onCreate reads the
 * arguments, onCreateView builds one form plus the shared social area, and onAttach takes both
 * result listeners from the host activity. Button handlers validate the fields and pass requests
 * to GBApiUserManager, and a Twitter login is completed in onResume.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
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
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoginOrSignupFirstStepFragment extends Fragment implements IAccessibilityInterface {

    private static final String TAG = LoginOrSignupFirstStepFragment.class.getSimpleName();
    /**
     * Border color used with a white fill for every field background and for each error animation,
     * so all fields share one look before and after an error.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    private EditText mPassword;
    private EditText mLogOrRegisterEmail;
    private EditText mRegisterName;
    private CheckBox mTermsCheckBox;

    private GBApiUserManager.GBApiUserListener mInternLoginListener;
    private GBApiUserManager.GBSocialLoginApiUserListener mSocialLoginListener;
    /**
     * Both flags default to false, meaning the login form with no next step, and only
     * recoverBundle changes them.
     */
    private boolean mIsSignUp = false;
    private boolean mHasNextStep = false;

    /**
     * Set when the Twitter button starts a login and cleared by checkSocialConnectionState on the
     * next resume, so that resume completes the login exactly once.
     */
    private boolean mSignUpWithTwitter = false;

    /**
     * No-argument constructor used by the framework when it recreates the fragment; the flags are
     * then restored from the kept arguments in onCreate.
     */
    public  LoginOrSignupFirstStepFragment(){
        recoverBundle(getArguments());
    }

    /**
     * Stores both flags in the arguments Bundle rather than only in fields, so they survive
     * recreation; onCreate reads them back through recoverBundle.
     */
    public LoginOrSignupFirstStepFragment(boolean isRegisterVisible, boolean hasNextStep) {
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("isSignUp", isRegisterVisible);
        bundle.putBoolean("hasNextStep",hasNextStep);
        setArguments(bundle);
    }

    /**
     * Copies the two flags out of a Bundle; a missing key reads as false, and a null Bundle leaves
     * the current values untouched.
     */
    protected void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mIsSignUp = bundle.getBoolean("isSignUp");
            mHasNextStep = bundle.getBoolean("hasNextStep");
        }
    }

    /**
     * Returns the existing arguments so that keys already set are kept, or a fresh Bundle when
     * none is set; the caller still has to pass it to setArguments.
     */
    public Bundle createOrGetBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments win over the saved state, since the framework keeps them when the fragment
        // is recreated. If both are null, recoverBundle leaves the flags at false, which means
        // login mode with no next step.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = savedInstanceState;
        }
        recoverBundle(bundle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One layout serves both modes; the init methods reveal the mode-specific views (name
        // field, terms row) and fill in the texts and styles.
        View rootView = inflater.inflate(R.layout.login_or_signup_first_step_fragment, container, false);

        // mIsSignUp is set in onCreate, which runs before onCreateView, so the form built here
        // matches the arguments.
        if (mIsSignUp) {
            initSignupUI(rootView);
        } else {
            initLoginUI(rootView);
        }
        UiUtils.hideSoftKeyboard(getActivity());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the one after returning from the Twitter login screen,
        // where a pending Twitter login is completed.
        checkSocialConnectionState();
    }

    /**
     * Builds the login form: the social area first, then the title, the username-or-email and
     * password fields, the connect button and the forgot-password link. Returns without touching
     * the views when the fragment has no activity, because the field backgrounds are created from
     * that activity.
     */
    private void initLoginUI(View rootView) {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        initCommonUIParts(rootView);

        String title = Languages.getLogin();

        GBTextView loginTitle = (GBTextView) rootView.findViewById(R.id.login_title);
        loginTitle.setVisibility(View.VISIBLE);
        loginTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        GBSettingsGradient titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient();
        // The gradient is applied only when enabled; otherwise the title keeps just the font
        // settings applied above.
        if (titleGradient.isEnabled()) {
            loginTitle.setGBSettingsGradient(titleGradient);
        }
        loginTitle.setText(title);

        mLogOrRegisterEmail = (EditText) rootView.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        mLogOrRegisterEmail.setHint(Languages.getUserNameOrEmail());
        mLogOrRegisterEmail.setTextAlignment(Settings.getGbsettingsIsrtl() ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
        // With autofill on, the field is prefilled with the last login that GBApiUserManager keeps
        // as valid, so a returning user only needs to type the password.
        if (Settings.getGbsettingsLoginAutofilllogin()){
            mLogOrRegisterEmail.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        mPassword = (EditText) rootView.findViewById(R.id.login_password_edit);
        mPassword.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());
        mPassword.setTextAlignment(Settings.getGbsettingsIsrtl() ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);

        GBButton mLoginButton = (GBButton) rootView.findViewById(R.id.login_login_or_register_button);
        mLoginButton.setText(Languages.getConnect());
        // Styling errors are logged and swallowed, so a bad button setting still leaves a
        // labelled, clickable button.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(mLoginButton).styleButtonWithLevel(1,Settings.getGbsettingsLoginLoginbutton());
        }
        catch (Exception e){
            GBLog.e(TAG, e.getMessage());
        }
        // do the login job when login button is clicked
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = mLogOrRegisterEmail.getText().toString();
                final String password = mPassword.getText().toString();

                // Both fields must pass Utils.isStringValid before any request is sent. Otherwise
                // each failing field flashes on its own and a single toast is shown. A sent
                // request reports back to the host activity through mInternLoginListener.
                if (Utils.isStringValid(email) && Utils.isStringValid(password)) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    GBApiUserManager.instance().doInternLogin(v.getContext(), email, password, mInternLoginListener);
                } else {
                    if (!Utils.isStringValid(email)) {
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    }
                    if (!Utils.isStringValid(password)) {
                        LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    }
                    Toast.makeText(v.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // forgot password menu
        GBButton forgotPass = (GBButton) rootView.findViewById(R.id.login_forgot_pass_button);
        forgotPass.setVisibility(View.VISIBLE);
        forgotPass.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        forgotPass.setBackground(null);
        forgotPass.setText(Languages.getForgotPassword());
        // Keeps the button's current typeface family and only adds the italic style.
        Typeface defaultTypeFace = forgotPass.getTypeface();
        forgotPass.setTypeface(defaultTypeFace, Typeface.ITALIC);
        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });

    }

    /**
     * Builds the sign-up form: the social area, the title, the name, email and password fields and
     * the sign-up button. Like initLoginUI, it does nothing when the fragment has no activity.
     */
    private void initSignupUI(View rootView) {
        final FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        initCommonUIParts(rootView);

        String title = Languages.getSignup();

        // update inner screen title
        TextView mTitleTv = (TextView) rootView.findViewById(R.id.login_title);
        mTitleTv.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        mTitleTv.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        mTitleTv.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        mTitleTv.setText(title);
        mRegisterName = (EditText) rootView.findViewById(R.id.login_name_edit);
        mRegisterName.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mRegisterName.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mRegisterName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mRegisterName.setHintTextColor(Color.GRAY);
        mRegisterName.setHint(Languages.getName());
        mRegisterName.setVisibility(View.VISIBLE);
        mRegisterName.setTextAlignment(Settings.getGbsettingsIsrtl() ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);


        mLogOrRegisterEmail = (EditText) rootView.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        mLogOrRegisterEmail.setHint(Languages.getEmail());
        mLogOrRegisterEmail.setTextAlignment(Settings.getGbsettingsIsrtl() ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);

        mPassword = (EditText) rootView.findViewById(R.id.login_password_edit);
        mPassword.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());
        mPassword.setTextAlignment(Settings.getGbsettingsIsrtl() ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);

        GBButton mSignUpButton = (GBButton) rootView.findViewById(R.id.login_login_or_register_button);
        // With a next step the button only advances the flow, so the terms checkbox is added only
        // for the final register button.
        if(mHasNextStep){
            mSignUpButton.setText(Languages.getNextStep());
        }else {
            mSignUpButton.setText(Languages.getRegister());
            if (LoginUtils.mustAcceptTerms()) {
                addAgreeTermsCheckBox(rootView);
            }
        }

        try{
            GBButtonGlobalStyleHelper.startHelperButton(mSignUpButton).styleButtonWithLevel(1,Settings.getGbsettingsLoginSignUpButton());
        }
        catch (Exception e){
            GBLog.e(TAG, e.getMessage());
        }

        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = mLogOrRegisterEmail.getText().toString();
                final String password = mPassword.getText().toString();
                final String name = mRegisterName.getText().toString();

                // Checks run in this order: all three fields non-empty, then the email pattern and
                // no spaces in the email, then the password content. The first failing check shows
                // its own error and ends the click.
                if (Utils.isStringValid(email) && Utils.isStringValid(password) && Utils.isStringValid(name)) {
                    // The pattern rejects an email starting with a dot and needs an at-sign
                    // followed by a domain with a dot and a final part of 2 to 10 letters; for
                    // example name@host fails because nothing after the at-sign contains a dot.
                    if (Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") && !Utils.containsWhiteSpace(email)) {
                        // A password containing a colon or any whitespace is refused and cleared
                        // so the user retypes it, while the email and name stay filled in.
                        if (password.contains(":") || Utils.containsWhiteSpace(password)) {
                            LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                            mPassword.setText("");
                            Toast.makeText(v.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        UiUtils.hideSoftKeyboard(getActivity());
                        // do registration with given informations
                        if(mHasNextStep){
                            // In the multi-step flow only the email's availability is checked
                            // here; name and password stay in the fields, readable through
                            // getName, getLogin and getPassword.
                            GBApiUserManager.instance().doIsAvailable(v.getContext(), email, mInternLoginListener);
                        }else {
                            // check if user agree with term of use
                            if(LoginUtils.mustAcceptTerms() && mTermsCheckBox != null && !mTermsCheckBox.isChecked()){
                                Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Creates the account; the result reaches the host activity through
                            // mInternLoginListener.
                            GBApiUserManager.instance().doInternCreate(v.getContext(), name, email, password, mInternLoginListener);
                        }
                    } else {
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                        Toast.makeText(v.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!Utils.isStringValid(email)) {
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    }
                    if (!Utils.isStringValid(password)) {
                        LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    }
                    if (!Utils.isStringValid(name)) {
                        LoginUtils.animateFieldError(mRegisterName, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    }
                    Toast.makeText(v.getContext(), "Please fill all information before sign up", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the terms row and gives its checkbox a custom drawable sized 29 dp, converted to
     * pixels. The checkbox color follows the login text color, except that pure white is replaced
     * by the fixed dark grey also used for its border, so a white text setting does not produce a
     * white checkbox.
     */
    private void addAgreeTermsCheckBox(View rootView) {
        rootView.findViewById(R.id.signup_terms_container).setVisibility(View.VISIBLE);
        int twentyNine = UiUtils.convertDpToPixel(29, GBApplication.getAppContext());

        mTermsCheckBox = (CheckBox) rootView.findViewById(R.id.signup_terms_checkbox);
        int loginTextColor = Settings.getGbsettingsLoginTextfontColor();
        int termsCheckboxColor = loginTextColor;
        if (termsCheckboxColor == Color.WHITE){
            termsCheckboxColor = Color.parseColor("#333333");
        }
        int termsCheckboxdBorderColor = Color.parseColor("#333333");

        Drawable checkboxDrawable = LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(), termsCheckboxColor, termsCheckboxdBorderColor, twentyNine);
        mTermsCheckBox.setButtonDrawable(checkboxDrawable);

        TextView mTermsTextView = (TextView) rootView.findViewById(R.id.signup_terms_text);
        mTermsTextView.setText(Languages.getAgreeWithTermsOfService());
        mTermsTextView.setTextSize(14);
        mTermsTextView.setTextColor(loginTextColor);
        // Tapping the text, not the checkbox, opens the terms detail screen; the activity check
        // skips the call once the fragment is no longer attached.
        mTermsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(getActivity() != null) {
                    TermsDetailClassicActivity.startActivity(getActivity());
                }
            }
        });

    }

    /**
     * Sets up the Apple, Facebook and Twitter buttons, each made visible only when its provider is
     * enabled and has valid credentials. In every handler mHasNextStep picks the route: the social
     * listener with mandatory fields when true, the intern listener otherwise.
     */
    private void initSocialButtons(View rootView) {
        if (GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            final GBAppleLoginButton appleSigninButton = rootView.findViewById(R.id.view_apple_signin);
            appleSigninButton.setVisibility(View.VISIBLE);
            appleSigninButton.initUI(Settings.getGbsettingsLoginLoginapplebuttontype(), Settings.getGbsettingsLoginLoginApplebuttonborderenabled());

            appleSigninButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sandbox apps show a toast instead of starting the sign-in.
                    if (GBApplication.isSandboxApp()) {
                        Utils.showSandboxDisableFeatureToast();
                    } else {
                        // Each click starts a new sign-in and adds a new observer bound to this
                        // fragment's lifecycle, so observers are dropped when the fragment is
                        // destroyed.
                        LiveData<GBAppleSigninManager.AppleSigninState> appleSigninLiveData = GBAppleSigninManager.getInstance().startAppleSignin(mHasNextStep);
                        appleSigninLiveData.observe(LoginOrSignupFirstStepFragment.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
                            @Override
                            public void onChanged(@Nullable GBAppleSigninManager.AppleSigninState state) {
                                // Every state other than SUCCESS is handled as a failure. On
                                // success with a next step, the manager's current needs-update
                                // value is passed on. On failure without a next step, the
                                // manager's error LiveData value is forwarded as the reason.
                                if (state == GBAppleSigninManager.AppleSigninState.SUCCESS) {
                                    if (mHasNextStep) {
                                        mSocialLoginListener.onSocialRequestSuccess(GBAppleSigninManager.getInstance().getNeedsUpdateLiveData().getValue());
                                    } else {
                                        mInternLoginListener.onRequestSuccess();
                                    }
                                } else {
                                    if (mHasNextStep) {
                                        mSocialLoginListener.onSocialRequestFailed();
                                    } else {
                                        String appleSigninErrorMessage = GBAppleSigninManager.getInstance().getAppleSigninErroLiveData().getValue();
                                        mInternLoginListener.onRequestFailed(appleSigninErrorMessage);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            final GBAppleLoginButton appleSigninButton = rootView.findViewById(R.id.view_apple_signin);
            appleSigninButton.setVisibility(View.GONE);
        }

        if (LoginHelper.Companion.isFacebookLoginEnabled() && FacebookManager.hasValidCredentialsAndAuthEnabled()) {
            GBButtonIcon facebookButton = (GBButtonIcon) rootView.findViewById(R.id.login_facebook_button);
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.getTextView().setTypeface(facebookButton.getTextView().getTypeface(), Typeface.BOLD);
            String color1 = "#425A8B";
            int fbIconColor1 = Color.parseColor(color1);
            // Facebook and Twitter buttons share one style: a fixed icon color, white text, a
            // rounded square shape, bold text and the icon to the left of centered text.
            facebookButton.styleButtonWithIconSVG(fbIconColor1, null, R.drawable.facebook_login, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            facebookButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            facebookButton.setText(Languages.ContinueWithFacebook());
            facebookButton.setAllCaps(false);
            facebookButton.setIconOnLeftWithTextCentered();

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile from the Facebook login is handed to GBApiUserManager; failure
                    // and cancel are only logged, so the user stays on this screen with no
                    // message.
                    FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {
                        @Override
                        public void onSuccessLogin(FacebookManager.GBUserFacebookProfile fbUserProfile) {
                            if (mHasNextStep) {
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener, fbUserProfile);
                            } else {
                                GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), mInternLoginListener, fbUserProfile);
                            }
                        }

                        @Override
                        public void onFailed(String reason) {
                            GBLog.important(TAG, "Facebook login callback - onFailed. ErrorMessage : " + reason);
                        }

                        @Override
                        public void onCancelled() {
                            GBLog.important(TAG, "Facebook login callback - onCancelled");
                        }
                    });
                }
            });
        }

        if (LoginHelper.Companion.isTwitterLoginEnabled() && TwitterSharer.hasValidCredentialsAndAuthEnabled()) {
            GBButtonIcon twitterButton = (GBButtonIcon) rootView.findViewById(R.id.login_twitter_button);
            twitterButton.setVisibility(View.VISIBLE);
            twitterButton.getTextView().setTypeface(twitterButton.getTextView().getTypeface(), Typeface.BOLD);
            String color2 = "#5DD3F9";
            int twitterIconColor = Color.parseColor(color2);
            twitterButton.styleButtonWithIconSVG(twitterIconColor, null, R.drawable.login_profile_twitter, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            twitterButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            twitterButton.setText(Languages.ContinueWithTwitter());
            twitterButton.setAllCaps(false);
            twitterButton.setIconOnLeftWithTextCentered();

            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the login starts, because the login is finished later
                    // in onResume when the user comes back to this fragment.
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext());
                }
            });
        }
    }

    // separator lines and "or" label between the form and the social buttons
    private void initOrLayoutPart(View rootView) {

        View leftLine = rootView.findViewById(R.id.login_left_line);
        // Both lines and the label use the login text color so they match the other text on the
        // screen.
        leftLine.setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());

        View rightLine = rootView.findViewById(R.id.login_right_line);
        rightLine.setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());

        TextView orTextView = (TextView) rootView.findViewById(R.id.login_or_text);
        orTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orTextView.setText(Languages.getOr());
    }

    /**
     * init all UI elements which appear on the same position in both login and signup modes
     */
    private void initCommonUIParts(View rootView) {
        // The visibility check repeats the provider conditions used by initSocialButtons, so it
        // hides the break and social containers exactly when no social button was made visible.
        initOrLayoutPart(rootView);
        initSocialButtons(rootView);
        checkOrAndSocialContainerVisibility(rootView);
    }

    /**
     * A provider counts as unavailable when it is disabled or lacks valid credentials. The
     * separator and the social container are hidden only when Facebook, Twitter and Apple are all
     * unavailable; otherwise they keep their layout visibility.
     */
    private void checkOrAndSocialContainerVisibility(View rootView) {
        if ((!LoginHelper.Companion.isFacebookLoginEnabled() || !FacebookManager.hasValidCredentialsAndAuthEnabled()) &&
                (!LoginHelper.Companion.isTwitterLoginEnabled() || !TwitterSharer.hasValidCredentialsAndAuthEnabled()) &&
                !GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            rootView.findViewById(R.id.login_break_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
        }
    }


    private void checkSocialConnectionState() {
        GBLog.d(TAG, "checkSocialConnectionState");

        // a twitter login was started from this screen, finish it now that we are back
        if (mSignUpWithTwitter) {
            // Cleared before the request, so a later resume does not start the same login again.
            mSignUpWithTwitter = false;
            // callback from twitter
            if (mHasNextStep){
                // The choice between the two GBApiUserManager calls follows mHasNextStep, matching
                // the Facebook and Apple paths.
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), mInternLoginListener);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both listener interfaces. If a cast fails, the error is
        // logged and any assignment after the failing cast is skipped, leaving that field as it
        // was.
        try {
            mInternLoginListener = (GBApiUserManager.GBApiUserListener)activity;
            mSocialLoginListener = (GBApiUserManager.GBSocialLoginApiUserListener)activity;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mInternLoginListener = null;
    }

    /**
     * Reads the current field text. All three fields exist only after onCreateView, and
     * mRegisterName is assigned only by initSignupUI.
     */
    public String getName(){
        return mRegisterName.getText().toString();
    }

    public String getLogin(){
        return mLogOrRegisterEmail.getText().toString();
    }

    public String getPassword(){
        return mPassword.getText().toString();
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // Returns the title of the mode chosen in onCreate, so the announced title matches the
        // form on screen.
        return mIsSignUp ? Languages.getSignup() : Languages.getLogin();
    }
}
