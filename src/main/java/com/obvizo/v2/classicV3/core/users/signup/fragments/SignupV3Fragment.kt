/*
 * Builds the sign-up form. onCreateView keeps the soft keyboard hidden and inflates the layout.
 * onViewCreated applies the RTL flag, fonts, colours and localized texts to the title, the email
 * and password fields and the button, then shows the terms checkbox. A button click runs
 * validateSignupFields, and only a true result passes the email, password and checkbox state to
 * ClassicUserAuthenticationManager.doCreate. Validation stops at the first failing check, animates
 * that field's error through LoginV3Utils and shows one toast, so each click reports at most one
 * error.
 */
package com.obvizo.v2.classicV3.core.users.signup.fragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class SignupV3Fragment : Fragment() {

    @LayoutRes
    private val ID = R.layout.signupv3_fragment

    private val TAG = SignupV3Fragment::class.java.simpleName

    /**
     * Border colour for both field backgrounds. It is also passed, with the same white fill, to
     * every animateFieldError call, so the error styling uses the fields' own colours.
     */
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    /**
     * Read once when the fragment is constructed, then applied to both layouts in onViewCreated.
     */
    private val mIsRtl = Settings.getGbsettingsIsrtl()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Sets the host window's soft input mode before inflating, so the keyboard does not open
        // by itself when the form appears.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(ID, container, false)
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<GBLinearLayout>(R.id.signup_view)
            .setIsRtl(mIsRtl)
        requireView().findViewById<GBLinearLayout>(R.id.view_signup_terms_container)
            .setIsRtl(mIsRtl)
        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_signup_title).apply {
            setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
            val gradient = Settings.getGbsettingsLoginTitlefontColorgradient()
            // The gradient is applied only when enabled. Otherwise the title keeps just the font
            // set above.
            if (gradient.isEnabled) setGBSettingsGradient(gradient)
            this.text = Languages.getLoginV3Signup()
        }

        requireView().findViewById<EditText>(R.id.view_signup_email_edit).apply {
            background =
                LoginV3Utils.createButtonBackground(this@SignupV3Fragment.context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            // The settings size is converted to Float and assigned through textSize, which takes
            // scaled pixel units.
            textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
            typeface = DataManager.instance()
                .getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
            setHintTextColor(Color.GRAY)
            hint = Languages.getLoginV3Email()
        }

        requireView().findViewById<EditText>(R.id.view_signup_password_edit).apply {
            background =
                LoginV3Utils.createButtonBackground(this@SignupV3Fragment.context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
            typeface = DataManager.instance()
                .getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
            setHintTextColor(Color.GRAY)
            hint = Languages.getLoginV3Password()
        }

        // Styling errors are logged and swallowed, so a bad button setting does not stop the rest
        // of the setup, including the click listener below.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButtonIcon>(R.id.view_signup_button))
                .styleButtonWithLevel(
                    1,
                    Settings.getGbsettingsLoginSignUpButton()
                )
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        requireView().findViewById<GBButtonIcon>(R.id.view_signup_button).apply {
            text = Languages.getLoginV3Register()
            setOnClickListener {
                if (validateSignupFields()) {
                    // The fields are re-read at click time and are the same values validation just
                    // checked. The checkbox value is always true here, because validation rejects
                    // an unchecked box.
                    ClassicUserAuthenticationManager.doCreate(
                        "",
                        requireView().findViewById<EditText>(R.id.view_signup_email_edit).text.toString(),
                        requireView().findViewById<EditText>(R.id.view_signup_password_edit).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.view_signup_terms_checkbox).isChecked
                    )
                }
            }
        }
        addAgreeTermsCheckBox()
    }

    private fun addAgreeTermsCheckBox() {
        requireView().findViewById<GBLinearLayout>(R.id.view_signup_terms_container)
            .visibility = View.VISIBLE
        // 25 dp converted to pixels with the application context, used as the checkbox drawable
        // size.
        val checkboxSizePx =
            UiUtils.convertDpToPixel(25f, GBApplication.getAppContext())
        val checkboxBgColor = Settings.getGbsettingsLoginTextfontColor()
        val checkedCheckboxFontColor = Color.parseColor("#333333")
        val uncheckedCheckboxFontColor = Color.parseColor("#333333")
        // A white text color would make the checkbox invisible, so it falls back to dark grey
        requireView().findViewById<CheckBox>(R.id.view_signup_terms_checkbox)
            .buttonDrawable = LoginV3Utils.createCheckboxDrawable(
            GBApplication.getAppContext(),
            if (checkboxBgColor == Color.WHITE) checkedCheckboxFontColor else checkboxBgColor,
            uncheckedCheckboxFontColor,
            checkboxSizePx
        )
        // LinkMovementMethod makes the link spans in the terms text clickable, and the call below
        // exposes those spans to accessibility services.
        requireView().findViewById<TextView>(R.id.view_signup_terms_text).apply {
            textSize = 14f
            setTextColor(checkboxBgColor)
            setLinkTextColor(checkboxBgColor)
            movementMethod = LinkMovementMethod.getInstance()
            text = LoginV3Utils.getLoginSpannableTerms()
        }
        requireView().findViewById<TextView>(R.id.view_signup_terms_text)
            .let { ViewCompat.enableAccessibleClickableSpanSupport(it) }
    }

    private fun validateSignupFields(): Boolean {
        val email = requireView().findViewById<EditText>(R.id.view_signup_email_edit).text.toString()
        val password = requireView().findViewById<EditText>(R.id.view_signup_password_edit).text.toString()

        if (!Utils.isStringValid(email) || !Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") || Utils.containsWhiteSpace(
                email
            )
        ) {
            LoginV3Utils.animateFieldError(
                requireView().findViewById(R.id.view_signup_email_edit),
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
            )
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (password.contains(":") || Utils.containsWhiteSpace(password)) {
            LoginV3Utils.animateFieldError(
                requireView().findViewById(R.id.view_signup_password_edit),
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
            )
            requireView().findViewById<EditText>(R.id.view_signup_password_edit).setText("");
            Toast.makeText(context, Languages.getLoginV3WhitespacesError(), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (!Utils.isStringValid(password) || password.length < 8) {
            LoginV3Utils.animateFieldError(
                requireView().findViewById(R.id.view_signup_password_edit),
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
            )
            Toast.makeText(
                context,
                Languages.getLoginV3PasswordLengthError(8),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }

        // The terms are checked last, so this toast appears only when the email and password
        // already pass.
        val termsCheckbox = requireView().findViewById<CheckBox>(R.id.view_signup_terms_checkbox)
        if (!termsCheckbox.isChecked) {
            Toast.makeText(
                GBApplication.getAppContext(),
                Languages.getLoginV3MustAgreeWithTerms(), Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }
}
