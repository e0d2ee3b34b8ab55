/*
 * Shows a screen where a user sets a new password, using a user id and token passed in the
 * fragment arguments, and finishes the host activity once the reset succeeds. newInstance packs
 * the id and token into the arguments; onCreate reads them back and logs out any signed-in user;
 * onCreateView inflates the layout, hides the navbar and subscribes to store actions;
 * onViewCreated styles the fields and button from Settings and wires the save click. A click runs
 * validatePasswords first and calls the reset only when every check passes. Success arrives
 * through the store's action stream, not from the reset call itself.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginChangePasswordV3Fragment : SimpleNavbarFragment() {
    private val ID = R.layout.login_change_passwordv3_fragment

    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    private var userId: String? = null
    private var jwt: String? = null
    /**
     * Both keys are written in newInstance and read in onCreate, so the two must keep the same
     * strings.
     */
    private val EXTRA_USER_ID = "JWT-USER-ID"
    private val EXTRA_JWT = "JWT"


    /**
     * This is an instance method, so it is called on an existing fragment to build a new one. The
     * id and token are stored alongside the bundle that createBundle builds from the profile
     * section id.
     */
    fun newInstance(userId: String, jwt: String): LoginChangePasswordV3Fragment {
        val fragment = LoginChangePasswordV3Fragment()
        var argsType = Settings.getProfileSectionId()

        val args = fragment.createBundle(argsType, -1)
        args.putString(EXTRA_USER_ID, userId)
        args.putString(EXTRA_JWT, jwt)
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the args to this fragment (Specific data to create this fragment)
        arguments?.let {
            userId = it.getString(EXTRA_USER_ID)
            jwt = it.getString(EXTRA_JWT)
        }

        // Log out any user currently logged in
        if (GBApiUserHelper.isLoggedIn())
            ClassicUserAuthenticationManager.doLogout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is attached to the parent's contentView, so the returned view is the one from
        // super, not the inflated layout.
        inflater.inflate(ID, contentView, true)
        mNavbar.visibility = View.GONE

        // Close the screen once the password reset succeeded
        UserV3StoreManagement.onActionDispatched().observe(viewLifecycleOwner, Observer {
            if (it is Actions.OnAPIResponse) {
                if (it.apiRequestType == APIRequestType.ResetPassword) {
                    if (it.requestSuccess) {
                        requireActivity().finish()
                    }
                }
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val background = Settings.getGbsettingsLoginBackgroundcolor()
        // A stored colour of 0 is replaced with white; any other value is used as is.
        var backgroundColor = if (background == 0) Color.WHITE else background

        requireView().findViewById<ImageView>(R.id.view_background)
            .setImageDrawable(
                DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
            )
        // The same ImageView gets the settings image as its drawable and a gradient or solid
        // colour as its background behind it.
        requireView().findViewById<ImageView>(R.id.view_background).background =
            UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor
            )

        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_title).visibility = View.VISIBLE
        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_title)
            .setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())

        var loginTitlegradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The gradient is applied only when enabled; otherwise no gradient is set on the title.
        if (loginTitlegradient.isEnabled()) {
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_title)
                .setGBSettingsGradient(loginTitlegradient)
        }

        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_title).text =
            Languages.getLoginV3ChangePassword()

        // Both password fields take the same white background, border colour, font size and
        // typeface from the login settings.
        requireView().findViewById<EditText>(R.id.view_password_edit).background =
            LoginV3Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        requireView().findViewById<EditText>(R.id.view_password_edit).textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        requireView().findViewById<EditText>(R.id.view_password_edit).typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        requireView().findViewById<EditText>(R.id.view_password_edit).hint = Languages.getLoginV3NewPassword()

        requireView().findViewById<EditText>(R.id.view_confirm_password_edit).background =
            LoginV3Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        requireView().findViewById<EditText>(R.id.view_confirm_password_edit).textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        requireView().findViewById<EditText>(R.id.view_confirm_password_edit).typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        requireView().findViewById<EditText>(R.id.view_confirm_password_edit).hint = Languages.getLoginV3ConfirmPassword()

        // A styling failure is logged and swallowed, so the button still receives its text and
        // click listener below.
        try {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButtonIcon>(R.id.view_btn_change_pass))
            helper.styleButtonWithLevel(
                3,
                Settings.getGbsettingsLoginPasswordsavebutton()
            )

        } catch (e: java.lang.Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }

        requireView().findViewById<GBButtonIcon>(R.id.view_btn_change_pass).text = Languages.getGenericSave()
        requireView().findViewById<GBButtonIcon>(R.id.view_btn_change_pass).setOnClickListener {
            // validatePasswords shows its own error feedback, so nothing more is done here when it
            // returns false.
            if (validatePasswords()) {
                val passwordString = requireView().findViewById<EditText>(R.id.view_password_edit).text.toString()
                // The new password is sent exactly as typed, together with the id and token from
                // the arguments.
                ClassicUserAuthenticationManager.doResetPassword(passwordString, userId!!, jwt!!)
            }
        }
    }


    /**
     * Runs three checks in order and stops at the first failure, animating the offending field and
     * showing a single toast. Example: "abc" fails the length check (3 < 8); "abcd efgh" passes
     * length (9) but fails the whitespace check; "abcdefgh" with confirmation "abcdefgi" fails the
     * match check.
     */
    private fun validatePasswords(): Boolean {
        val passwordString =
            requireView().findViewById<EditText>(R.id.view_password_edit).text.toString()
        val confirmPasswordString =
            requireView().findViewById<EditText>(R.id.view_confirm_password_edit).text.toString()
        val minPasswordLength = 8

        // Fails when Utils rejects the string or it has fewer than 8 characters; the same minimum
        // is passed into the error message.
        if (!Utils.isStringValid(passwordString)
            || passwordString.length < minPasswordLength
        ) {
            LoginV3Utils.animateFieldError(
                requireView().findViewById(R.id.view_password_edit),
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
            )

            Toast.makeText(
                requireView().findViewById<EditText>(R.id.view_password_edit).context,
                Languages.getLoginV3PasswordLengthError(minPasswordLength),
                Toast.LENGTH_SHORT
            ).show()

            return false
        }

        // Reached only once the length check has passed, so a short password with spaces gets the
        // length error first.
        if (Utils.containsWhiteSpace(passwordString)) {
            LoginV3Utils.animateFieldError(
                requireView().findViewById(R.id.view_password_edit),
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
            )

            Toast.makeText(
                requireView().findViewById<EditText>(R.id.view_password_edit).context,
                Languages.getLoginV3WhitespacesError(),
                Toast.LENGTH_SHORT
            ).show()

            return false
        }

        // contentEquals compares characters exactly, so case and every character must match.
        // Errors here are shown on the confirmation field rather than the first field.
        if (!Utils.isStringValid(confirmPasswordString)
            || !confirmPasswordString.contentEquals(passwordString)
        ) {
            LoginV3Utils.animateFieldError(
                requireView().findViewById(R.id.view_confirm_password_edit),
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true
            )

            Toast.makeText(
                requireView().findViewById<EditText>(R.id.view_confirm_password_edit).context,
                Languages.getLoginV3NotTheSame(),
                Toast.LENGTH_SHORT
            ).show()

            return false
        }

        return true
    }
}
