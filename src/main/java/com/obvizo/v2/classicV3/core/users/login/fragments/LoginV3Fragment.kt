/*
 * Builds the login screen: the layout is inflated, then the title, email and password fields and
 * both buttons are styled from Settings values and labelled from Languages strings. Every widget
 * is fetched again by id through requireView(), so these steps only work once onCreateView has
 * returned a view. A tap on the login button runs validateLoginFields, and only if it passes are
 * the same two field texts sent to ClassicUserAuthenticationManager.doLogin. When autofill is on,
 * the email field is prefilled from the last valid login, and the forgot-password button opens a
 * separate activity.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginV3Fragment : Fragment() {

    /**
     * Layout resource inflated in onCreateView, which holds every view id looked up below.
     */
    private val ID = R.layout.loginv3_fragment
    private val TAG = LoginV3Fragment::class.java.simpleName

    //UI
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //Keep the keyboard hidden when the screen opens
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        val view = inflater.inflate(ID, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Root view
        requireView().findViewById<GBLinearLayout>(R.id.login_view).setIsRtl(Settings.getGbsettingsIsrtl())

        //Title
        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).visibility = View.VISIBLE
        // The font is set before the gradient and the text.
        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).gbSettingsFont = Settings.getGbsettingsLoginTitlefont()
        val loginTitleGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The gradient is applied only when enabled; otherwise the title keeps the colour from its
        // font settings or layout.
        if (loginTitleGradient.isEnabled){
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).gbSettingsGradient = loginTitleGradient
        }
        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title)?.text = Languages.getLoginV3Title()

        //Email field
        requireView().findViewById<EditText>(R.id.view_login_email_edit).background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        // The setting is turned into a Float for the textSize setter, which reads the value as
        // scaled pixels.
        requireView().findViewById<EditText>(R.id.view_login_email_edit).textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        requireView().findViewById<EditText>(R.id.view_login_email_edit).typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        requireView().findViewById<EditText>(R.id.view_login_email_edit).setHintTextColor(Color.GRAY)
        requireView().findViewById<EditText>(R.id.view_login_email_edit).hint = Languages.getLoginV3Email()
        // Comparing with true means a null result, should the getter give one, is handled like
        // false and leaves the field empty.
        if (Settings.getGbsettingsLoginAutofilllogin() == true) {
            val userName = GBApiUserHelper.getLastValidLogin()
            requireView().findViewById<EditText>(R.id.view_login_email_edit).setText(userName)
        }

        //Password field
        requireView().findViewById<EditText>(R.id.view_login_password_edit).background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        requireView().findViewById<EditText>(R.id.view_login_password_edit).textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        requireView().findViewById<EditText>(R.id.view_login_password_edit).typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        requireView().findViewById<EditText>(R.id.view_login_password_edit).setHintTextColor(Color.GRAY)
        requireView().findViewById<EditText>(R.id.view_login_password_edit).hint = Languages.getLoginV3Password()

        //Login button
        try {
            // Styling sits in try so a failure is only logged; the label and click listener below
            // are still set, and the button keeps its layout look.
            val buttonsHelper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButtonIcon>(R.id.view_login_button))
            buttonsHelper.styleButtonWithLevel(
                1,
                Settings.getGbsettingsLoginLoginbutton()
            )
        }
        catch (e: java.lang.Exception) {
            GBLog.e(TAG, e.message)
        }

        requireView().findViewById<GBButtonIcon>(R.id.view_login_button)?.text = Languages.getLoginV3Connect()
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button)?.setOnClickListener {
            // On failure, validateLoginFields has already animated the bad field and shown a
            // toast, so nothing more is needed here.
            if (validateLoginFields()) {
                // The texts are sent untrimmed, exactly as they were validated a moment before.
                ClassicUserAuthenticationManager.doLogin(requireView().findViewById<EditText>(R.id.view_login_email_edit).text.toString(), requireView().findViewById<EditText>(R.id.view_login_password_edit).text.toString())
            }
        }

        //Forgot pass button
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).visibility = View.VISIBLE
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).setTextColor(Settings.getGbsettingsLoginTextfontColor())
        // Clearing the background leaves only the text showing, so the button looks like a link.
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).background = null
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).text = Languages.getLoginV3ForgotPassword()
        // The current typeface is kept and only the italic style is added.
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).setTypeface(requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).typeface, Typeface.ITALIC)
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).setOnClickListener {
            LoginForgotPasswordV3Activity().startActivity(requireContext())
        }
    }

    /**
     * Checks email first, then password, and returns at the first failure, so at most one field is
     * marked and one toast is shown per tap.
     */
    fun validateLoginFields() : Boolean {
        val emailStr = requireView().findViewById<EditText>(R.id.view_login_email_edit).text.toString()
        val passStr = requireView().findViewById<EditText>(R.id.view_login_password_edit).text.toString()

        if (!Utils.isStringValid(emailStr)
            || !Utils.isRegexValid(emailStr, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
            || Utils.containsWhiteSpace(emailStr)) {
            LoginV3Utils.animateFieldError(requireView().findViewById<View>(R.id.view_login_email_edit), Color.WHITE, EDITTEXT_BORDER_COLOR, true)

            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return false
        }

        // Eight characters is the minimum: "1234567" fails and "12345678" passes. The same 8 is
        // passed to the error text below, so both must change together.
        if (!Utils.isStringValid(passStr) || passStr.length < 8) {
            LoginV3Utils.animateFieldError(requireView().findViewById<View>(R.id.view_login_password_edit), Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}
