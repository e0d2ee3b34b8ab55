/*
 * Builds the long login screen from app settings: the background, a logo or title, an optional
 * baseline, an optional skip button, a login button and, when signup is enabled, a signup button
 * with a terms message. onCreateView nests this layout inside the base fragment's view, and
 * onViewCreated then fills each widget from Settings and Languages. Button styling errors are
 * logged and ignored, so a styling failure never stops the screen from being set up. Taps either
 * record a skipped login or start the login or signup activity from the host activity.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import com.obvizo.lgm2016.GBClassicV3Module.R.layout
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

import kotlinx.android.synthetic.main.loginv3_long_view.*

class LoginV3LongFragment : LoginV3BaseFragment() {
    //region Variables
    private val ID = layout.loginv3_long_view
    //endregion

    //region Initialisers
    fun newInstance(pSectionId: String, showFragmentNavbar: Boolean): LoginV3LongFragment {

        // The navbar flag is stored both in the arguments bundle and on the field that
        // onViewCreated later reads to push the skip button down.
        val frag = LoginV3LongFragment()
        val bundle = frag.createBundle(pSectionId, -1)
        bundle.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showFragmentNavbar)
        frag.arguments = bundle
        frag.mShowFragmentNavbar = showFragmentNavbar
        return frag
    }
    //endregion

    //region Overriden Fragment Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view is returned and this layout is inflated with attachToRoot true into
        // contentView, so the screen's widgets sit inside the frame the base class builds.
        val v = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(ID, contentView, true)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** Background  */
        var backgroundColor = Settings.getGbsettingsLoginBackgroundcolor()

        // Default to '-1' if we don't have the background color setting.
        if (backgroundColor == Color.TRANSPARENT) {
            // A transparent setting (value 0) counts as unset, so a stored 0 becomes opaque white
            // before it reaches the background drawable.
            backgroundColor = Color.WHITE
        }

        // The settings image is drawn as the view's content, while the gradient or plain colour
        // from the next line fills the background behind it.
        view_login_background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        view_login_background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)

        /** Logo / Title  */
        val logoUrl = Settings.getGbsettingsLoginLogoImageurl()
        val title = Settings.getGbsettingsLoginTitle()

        // The logo wins: the title is shown only when the logo URL is not valid, and if neither is
        // valid this code makes neither visible.
        if (Utils.isStringValid(logoUrl)) {
            view_login_logo.visibility = View.VISIBLE
            view_login_logo.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl))
        } else if (Utils.isStringValid(title)) {
            view_login_title.visibility = View.VISIBLE
            view_login_title.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())

            val gradient = Settings.getGbsettingsLoginTitlefontColorgradient()
            // The gradient is applied only when enabled, so otherwise the title keeps the colour
            // set with the settings font.
            if (gradient.isEnabled) {
                view_login_title.setGBSettingsGradient(gradient)
            }
            view_login_title.text = title
        }

        val baseline = Settings.getGbsettingsLoginBaseline()
        if (Utils.isStringValid(baseline)) {
            view_login_baseline.visibility = View.VISIBLE
            view_login_baseline.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
            view_login_baseline.text = baseline
        }

        /** Section Type  */
        val type = Settings.getGbsettingsSectionsType(mSectionId)

        if (showSkipButton(type)) {
            view_login_skip_button.visibility = View.VISIBLE
            // The skip button is styled at level 3, while the login and signup buttons use level
            // 1.
            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(view_login_skip_button)
                helper.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton())
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }
            view_login_skip_button.text = Languages.getLoginV3Skip()
            // The tap only reports the skip to the authentication manager with true; no navigation
            // happens in this fragment.
            view_login_skip_button.setOnClickListener { ClassicUserAuthenticationManager.userHasSkippedLogin(true) }

            // adjust top margin if there's a navbar
            if (mShowFragmentNavbar) {
                // This cast throws ClassCastException unless the skip button's parent in the
                // layout is a RelativeLayout.
                val params = view_login_skip_button.layoutParams as RelativeLayout.LayoutParams
                // The navbar height plus a fixed dimension resource offset places the skip button
                // below the navbar rather than under it.
                params.topMargin = mNavbar.navBarHeight + this.resources.getDimensionPixelOffset(2131099927)
                view_login_skip_button.layoutParams = params
            }
        }

        // Login Button
        try {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(view_login_button)
            helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        } catch (e: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }

        // The localized connect string is passed to the settings getter, which returns the text
        // shown on the button.
        view_login_button.text = Settings.getGbsettingsLoginLoginbuttontext(Languages.getLoginV3Connect())
        view_login_button.setOnClickListener {
            // Launching goes through the host activity from requireActivity, which throws if the
            // fragment is no longer attached.
            LoginV3Activity().startActivity(requireActivity())
        }

        // Signup Button
        if (Settings.getGbsettingsLoginSignupenabled()) {
            view_login_signup_button.visibility = View.VISIBLE
            view_login_signup_button.text = Settings.getGbsettingsLoginSigninbuttontext(Languages.getLoginV3Signup())
            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(view_login_signup_button)
                helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton())
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }

            view_login_signup_button.setOnClickListener {
                SignupV3Activity().startActivity(requireActivity())
            }

            // Terms of Services / Privacy Policy Message
            val textColor = Settings.getGbsettingsLoginTextfontColor()

            // The terms message is shown only together with the signup button, inside the same
            // signupenabled branch.
            view_login_terms_of_service.visibility = View.VISIBLE
            view_login_terms_of_service.setTextColor(textColor)
            // Links use the same colour as the body text instead of the platform's default link
            // colour.
            view_login_terms_of_service.setLinkTextColor(textColor)
            // Without LinkMovementMethod the clickable spans in the terms text would not respond
            // to taps.
            view_login_terms_of_service.movementMethod = LinkMovementMethod.getInstance()
            view_login_terms_of_service.text = LoginV3Utils.getLoginSpannableTerms()
            // This lets accessibility services find and activate the clickable spans, which they
            // cannot reach by touch alone.
            ViewCompat.enableAccessibleClickableSpanSupport(view_login_terms_of_service)
        }
    }
    //endregion


}
