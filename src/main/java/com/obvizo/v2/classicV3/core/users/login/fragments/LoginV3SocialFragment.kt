/*
 * Builds and wires an email and password login screen. onCreateView nests the login layout inside
 * the base fragment's content container. onViewCreated then reads each look-and-feel value from
 * Settings and each label from Languages to style the background, the logo or title, the fields
 * and the buttons. Pressing the login button runs validateLoginFields, which checks the email and
 * then the password, and only on success passes both strings to
 * ClassicUserAuthenticationManager.doLogin. Both setup methods find views through requireView, so
 * they must run only after the view exists.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginV3SocialFragment: LoginV3BaseFragment() {

    private val ID  = R.layout.loginv3_social_view
    /**
     * Used both for the fields' normal background and for the error animation, so after an error
     * the field returns to the same border.
     */
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    /**
     * Builds a new fragment rather than configuring this one. The navbar flag is written both into
     * the arguments bundle and straight onto the new instance's field.
     */
    fun newInstance(pSectionId: String, showFragmentNavbar: Boolean) : LoginV3SocialFragment {
        val generatedFragment = LoginV3SocialFragment().apply {
            arguments = createBundle(pSectionId, -1).apply {
                putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showFragmentNavbar)
            }
            this.mShowFragmentNavbar = showFragmentNavbar
        }
        return generatedFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class builds the outer view. The login layout is inflated into the base class's
        // contentView with attachToRoot true, so the outer view, not the inflated layout, is what
        // gets returned.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(ID, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first, because the padding it sets depends on the navbar state that the base
        // class has prepared.
        ajustViewWithNavbar()
        requireView().findViewById<GBLinearLayout>(R.id.view_login_fields).setIsRtl(Settings.getGbsettingsIsrtl())

        var gbsettingsLoginBackgroundcolor = Settings.getGbsettingsLoginBackgroundcolor()
        // A configured color of 0 is read as unset and replaced by white. Any other ARGB value is
        // kept as it is and passed to the gradient-or-color helper below.
        gbsettingsLoginBackgroundcolor = if (gbsettingsLoginBackgroundcolor == 0) Color.WHITE else gbsettingsLoginBackgroundcolor
        requireView().findViewById<ImageView>(R.id.view_login_background).setImageDrawable(
            DataManager.instance()
                .getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        requireView().findViewById<ImageView>(R.id.view_login_background).background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), gbsettingsLoginBackgroundcolor)

        val loginBaseline = Settings.getGbsettingsLoginBaseline()

        // The baseline view is only made visible when a baseline string is set. Otherwise it keeps
        // whatever visibility the layout gives it.
        if(Utils.isStringValid(loginBaseline)){
            requireView().findViewById<GBTextView>(R.id.view_login_baseline).visibility = View.VISIBLE
            requireView().findViewById<GBTextView>(R.id.view_login_baseline).setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
            requireView().findViewById<GBTextView>(R.id.view_login_baseline).text = loginBaseline
        }

        val loginLogoUrl = Settings.getGbsettingsLoginLogoImageurl()
        val loginTitle = Settings.getGbsettingsLoginTitle()

        // The logo takes precedence. The title is styled and shown only when there is no valid
        // logo URL, so at most one of the two is made visible here.
        if (Utils.isStringValid(loginLogoUrl)){
            requireView().findViewById<ImageView>(R.id.view_login_logo).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.view_login_logo).setImageBitmap(DataManager.instance().getSettingsBitmap(loginLogoUrl))
        } else if (Utils.isStringValid(loginTitle)){
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).visibility = View.VISIBLE
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
            val gradient = Settings.getGbsettingsLoginTitlefontColorgradient()
            // A title gradient is applied only when it is enabled. Otherwise the title keeps the
            // color from its settings font.
            if (gradient.isEnabled)
                requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).setGBSettingsGradient(gradient)
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).text = loginTitle
        }

        // The email and password fields get identical styling: a white background with the shared
        // border, the configured text size and typeface, and gray hints.
        requireView().findViewById<EditText>(R.id.view_login_edit).background = LoginV3Utils.createButtonBackground(requireActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true)

        requireView().findViewById<EditText>(R.id.view_login_edit).textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        requireView().findViewById<EditText>(R.id.view_login_edit).setTypeface(DataManager.instance()
            .getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()))
        requireView().findViewById<EditText>(R.id.view_login_edit).setHintTextColor(Color.GRAY)
        requireView().findViewById<EditText>(R.id.view_login_edit).hint = Languages.getLoginV3Email()
        // When autofill is on, the field is prefilled with the last login that GBApiUserHelper
        // recorded as valid.
        if (Settings.getGbsettingsLoginAutofilllogin())
            requireView().findViewById<EditText>(R.id.view_login_edit).setText(GBApiUserHelper.getLastValidLogin())


        requireView().findViewById<EditText>(R.id.view_login_password_edit).background = LoginV3Utils.createButtonBackground(requireActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        requireView().findViewById<EditText>(R.id.view_login_password_edit).textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        requireView().findViewById<EditText>(R.id.view_login_password_edit).setTypeface(DataManager.instance()
            .getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()))
        requireView().findViewById<EditText>(R.id.view_login_password_edit).setHintTextColor(Color.GRAY)
        requireView().findViewById<EditText>(R.id.view_login_password_edit).hint = Languages.getLoginV3Password()

        // A styling failure is only logged. The button still receives its text and click listener
        // below, so login stays usable with default styling.
        try {
            val buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButtonIcon>(R.id.view_login_button))
            buttonHelper.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        }catch (ex:Exception){
            GBLog.e(TAG, ex.message)
        }
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button).text = Settings.getGbsettingsLoginLoginbuttontext(Languages.getLoginV3Connect())
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button).setOnClickListener {
            // The fields are read again on each click. doLogin is never called when validation
            // fails, and validateLoginFields has already shown the error toast.
            if (validateLoginFields()){
                val login = requireView().findViewById<EditText>(R.id.view_login_edit).text.toString()
                val password = requireView().findViewById<EditText>(R.id.view_login_password_edit).text.toString()
                ClassicUserAuthenticationManager.doLogin(login, password)
            }
        }

        val loginV3ForgotText = Languages.getLoginV3ForgotPassword()

        val textFont = Settings.getGbsettingsLoginTextfont()
        requireView().findViewById<GBButton>(R.id.view_login_forgot_pass_button).setTextColor(textFont.color)
        requireView().findViewById<GBButton>(R.id.view_login_forgot_pass_button).background = null
        requireView().findViewById<GBButton>(R.id.view_login_forgot_pass_button).text = loginV3ForgotText
        // Passing the button's current typeface keeps its font family and adds the italic style.
        requireView().findViewById<GBButton>(R.id.view_login_forgot_pass_button).setTypeface(requireView().findViewById<GBButton>(R.id.view_login_forgot_pass_button).getTypeface(), Typeface.ITALIC)
        requireView().findViewById<GBButton>(R.id.view_login_forgot_pass_button).setOnClickListener {
            LoginForgotPasswordV3Activity().startActivity(requireContext())
        }

        // The two divider lines and the "or" label share the login text font color, so they match
        // the forgot-password and signup texts.
        requireView().findViewById<View>(R.id.view_login_left_line).setBackgroundColor(textFont.color)
        requireView().findViewById<View>(R.id.view_login_right_line).setBackgroundColor(textFont.color)
        requireView().findViewById<TextView>(R.id.view_login_or_text).setTextColor(textFont.color)
        requireView().findViewById<TextView>(R.id.view_login_or_text).text = Languages.getOr()

        // The signup button and the terms-of-service text are both shown only when signup is
        // enabled.
        if (Settings.getGbsettingsLoginSignupenabled()){
            requireView().findViewById<GBButton>(R.id.view_login_signup_button).visibility = View.VISIBLE
            requireView().findViewById<GBButton>(R.id.view_login_signup_button).setTextColor(textFont.color)
            requireView().findViewById<GBButton>(R.id.view_login_signup_button).setTypeface(textFont.typeFace)
            // The label joins the two language strings with one space, for example "Not yet
            // registered?" plus "Sign up".
            requireView().findViewById<GBButton>(R.id.view_login_signup_button).text = Languages.getLoginV3NotYetRegistered()+ " " + Languages.getLoginV3Signup()
            requireView().findViewById<GBButton>(R.id.view_login_signup_button).background = null
            requireView().findViewById<GBButton>(R.id.view_login_signup_button).setOnClickListener {
                SignupV3Activity().startActivity(requireActivity())
            }

            val textColor = Settings.getGbsettingsLoginTextfontColor()
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).setTextColor(textColor)
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).setLinkTextColor(textColor)
            // LinkMovementMethod is needed for the clickable spans in the spannable terms to react
            // to taps. The accessibility call below makes those spans reachable by accessibility
            // services.
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).text = LoginV3Utils.getLoginSpannableTerms()
            ViewCompat.enableAccessibleClickableSpanSupport(requireView().findViewById<TextView>(R.id.view_login_terms_of_service))

        }

        // The section type of this fragment's section decides, through the base class's
        // showSkipButton, whether the skip button appears at all.
        val moduleType = Settings.getGbsettingsSectionsType(this.mSectionId)
        if (showSkipButton(moduleType)){
            try {
                val buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButton>(R.id.view_login_skip_button))
                buttonHelper.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton())
            }catch (ex:Exception){
                GBLog.e(TAG, ex.message)
            }

            requireView().findViewById<GBButton>(R.id.view_login_skip_button).visibility = View.VISIBLE
            requireView().findViewById<GBButton>(R.id.view_login_skip_button).text = Languages.getLoginV3Skip()
            requireView().findViewById<GBButton>(R.id.view_login_skip_button).setOnClickListener {
                // Reports to the authentication manager that the user skipped login, instead of
                // starting a login.
                ClassicUserAuthenticationManager.userHasSkippedLogin(true)
            }
        }

        // Keeps the soft keyboard hidden when the screen opens, even if the autofilled email field
        // could take focus.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    /**
     * With the navbar shown, the container is padded at the top by the navbar height plus a
     * resource dimension, so the content starts below it. Otherwise the navbar is removed from
     * layout with GONE and no padding is added.
     */
    fun ajustViewWithNavbar(){
        if (mShowFragmentNavbar){
            val navbarHeight = mNavbar.navBarHeight + resources.getDimensionPixelOffset(2131099927)
            requireView().findViewById<FrameLayout>(R.id.view_login_container).setPadding(0, navbarHeight, 0, 0)
        } else {
            mNavbar.visibility = View.GONE
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, so at most one field animates and
     * one toast appears. Returns true only when both checks pass.
     */
    fun validateLoginFields() : Boolean{
        val login = requireView().findViewById<EditText>(R.id.view_login_edit).text.toString()
        val password = requireView().findViewById<EditText>(R.id.view_login_password_edit).text.toString()

        if (!Utils.isStringValid(login) || !Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") || Utils.containsWhiteSpace(login)) {
            LoginV3Utils.animateFieldError(requireView().findViewById<EditText>(R.id.view_login_edit), Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return false
        }

        // The password needs at least 8 characters: "1234567" (7) fails, while "12345678" passes.
        // The same 8 is passed to the error message text.
        if (!Utils.isStringValid(password) || password.length < 8) {
            LoginV3Utils.animateFieldError(requireView().findViewById<EditText>(R.id.view_login_password_edit), Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8),
                Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }
}
