/*
 * Builds a short login screen on top of LoginV3BaseFragment: it inflates its own layout into the
 * base class's content area, then fills every view from Settings values and Languages strings. The
 * background, the logo or title, and the baseline are applied first. A skip button appears only
 * when showSkipButton allows it for this section's type, and it is pushed below the navbar when
 * one is shown. The login button opens LoginV3Activity, while the signup button and the terms text
 * appear only when signup is enabled. Each button styling call is wrapped so that a failure is
 * logged and the rest of the setup still runs.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class LoginV3ShortFragment : LoginV3BaseFragment() {

    /**
     * Layout resource taken from the GBClassicV3Module R class, not the local R used for the view
     * ids below.
     */
    private val ID = com.obvizo.lgm2016.GBClassicV3Module.R.layout.loginv3_short_view

    /**
     * Called on an existing instance, but it returns a new fragment. The navbar flag is written
     * both into the arguments bundle and straight into mShowFragmentNavbar on that new fragment.
     */
    fun newInstance(pSectionId: String?, showFragmentNavbar: Boolean): LoginV3ShortFragment {
        val fragment = LoginV3ShortFragment()
        val args = fragment.createBundle(pSectionId, -1)
        args.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showFragmentNavbar)
        fragment.arguments = args
        fragment.mShowFragmentNavbar = showFragmentNavbar
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Inflates into contentView with attachToRoot true and returns the base root, so
        // contentView must already have been set by super.onCreateView.
        inflater.inflate(ID, contentView, true)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val logincolortmp = Settings.getGbsettingsLoginBackgroundcolor()
        // A stored color of 0 is treated as unset and replaced with white. For example, 0 becomes
        // Color.WHITE, and any other int is used as it is.
        val loginbackgroundColor = if (logincolortmp == 0) Color.WHITE else logincolortmp
        requireView().findViewById<ImageView>(R.id.view_login_background).setImageDrawable(
            DataManager.instance()
                .getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
        )
        // The same ImageView gets the settings image as its drawable and the gradient or color as
        // its background, so the color shows behind or around the image.
        requireView().findViewById<ImageView>(R.id.view_login_background).setBackground(
            UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsLoginBackgroundcolorgradient(),
                loginbackgroundColor
            )
        )
        val loginLogoImageUrl = Settings.getGbsettingsLoginLogoImageurl()
        val loginTitle = Settings.getGbsettingsLoginTitle()
        // The logo takes priority: the title is shown only when the logo URL is not valid. If both
        // are invalid, both views keep their layout visibility.
        if (Utils.isStringValid(loginLogoImageUrl)) {
            requireView().findViewById<ImageView>(R.id.view_login_logo).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.view_login_logo)
                .setImageBitmap(DataManager.instance().getSettingsBitmap(loginLogoImageUrl))
        } else if (Utils.isStringValid(loginTitle)) {
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).setGBSettingsFont(
                Settings.getGbsettingsLoginTitlefont()
            )
            val loginTitleColorGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
            // The gradient is applied only when enabled. Otherwise the title keeps whatever color
            // setGBSettingsFont set.
            if (loginTitleColorGradient.isEnabled) {
                requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title)
                    .setGBSettingsGradient(loginTitleColorGradient)
            }
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).text =
                loginTitle
        }
        val loginBaseLine = Settings.getGbsettingsLoginBaseline()
        if (Utils.isStringValid(loginBaseLine)) {
            requireView().findViewById<GBTextView>(R.id.view_login_baseline)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<GBTextView>(R.id.view_login_baseline).setGBSettingsFont(
                Settings.getGbsettingsLoginBaselinefont()
            )
            requireView().findViewById<GBTextView>(R.id.view_login_baseline).text = loginBaseLine
        }
        // The section type of mSectionId decides, through showSkipButton, whether skipping is
        // offered.
        val moduleType = Settings.getGbsettingsSectionsType(
            mSectionId
        )
        if (showSkipButton(moduleType)) {
            // Styling errors are caught so the skip button is still made visible, labelled and
            // wired below.
            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(
                    requireView().findViewById<GBButton>(R.id.view_login_skip_button)
                )
                helper.styleButtonWithLevel(
                    3,
                    Settings.getGbsettingsLoginSkipbutton()
                )
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }
            requireView().findViewById<GBButton>(R.id.view_login_skip_button)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<GBButton>(R.id.view_login_skip_button)
                .setText(Languages.getLoginV3Skip())
            requireView().findViewById<GBButton>(R.id.view_login_skip_button).setOnClickListener(
                View.OnClickListener {
                    // Tapping skip only reports the skip to ClassicUserAuthenticationManager. This
                    // fragment does nothing else in response.
                    ClassicUserAuthenticationManager.userHasSkippedLogin(
                        true
                    )
                })
            if (mShowFragmentNavbar) {
                // Push the skip button below the fragment's own navbar
                val loginskipbutton = requireView().findViewById<View>(R.id.view_login_skip_button)
                // The cast requires the skip button's parent to be a RelativeLayout. Any other
                // parent would throw ClassCastException here.
                val layLogin = loginskipbutton.layoutParams as RelativeLayout.LayoutParams
                // The top margin is the navbar height plus a fixed dimension offset. For example,
                // a 168 px navbar and a 48 px offset give a 216 px margin.
                layLogin.topMargin = mNavbar.getNavBarHeight() + resources.getDimensionPixelOffset(
                    2131099927
                )
                requireView().findViewById<GBButton>(R.id.view_login_skip_button)
                    .setLayoutParams(layLogin)
            }
        }
        try {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(
                requireView().findViewById<GBButtonIcon>(R.id.view_login_button)
            )
            helper.styleButtonWithLevel(
                1,
                Settings.getGbsettingsLoginLoginbutton()
            )
        } catch (e: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }
        // The localized connect string is passed to the Settings getter alongside the configured
        // login button text.
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button).text = Settings.getGbsettingsLoginLoginbuttontext(
            Languages.getLoginV3Connect()
        )
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button).setSelected(true)
        // Each tap creates a LoginV3Activity object and calls its startActivity with the host
        // activity.
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button).setOnClickListener(View.OnClickListener {
            val launch = LoginV3Activity()
            launch.startActivity(requireActivity())
        })
        // The signup button and the terms of service text are both shown only inside this branch,
        // so disabling signup hides both.
        if (Settings.getGbsettingsLoginSignupenabled()) {
            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(
                    requireView().findViewById<GBButtonIcon>(R.id.view_login_signup_button)
                )
                helper.styleButtonWithLevel(
                    1,
                    Settings.getGbsettingsLoginSignUpButton()
                )
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }
            requireView().findViewById<GBButtonIcon>(R.id.view_login_signup_button)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<GBButtonIcon>(R.id.view_login_signup_button).text = Settings.getGbsettingsLoginSigninbuttontext(
                Languages.getLoginV3Signup()
            )
            requireView().findViewById<GBButtonIcon>(R.id.view_login_signup_button)
                .setSelected(true)
            requireView().findViewById<GBButtonIcon>(R.id.view_login_signup_button)
                .setOnClickListener(View.OnClickListener {
                    val register = SignupV3Activity()
                    register.startActivity(requireActivity())
                })
            // One color is used for both the plain text and the links so the terms read as a
            // single block.
            val textColor = Settings.getGbsettingsLoginTextfontColor()
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service)
                .setTextColor(textColor)
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service)
                .setLinkTextColor(textColor)
            // LinkMovementMethod is what lets taps reach the clickable spans in the terms text.
            // Without it the links would render but not respond.
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service)
                .setMovementMethod(LinkMovementMethod.getInstance())
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).text =
                LoginV3Utils.getLoginSpannableTerms()
            // Exposes the clickable spans to accessibility services so the terms links can be
            // activated without touch.
            ViewCompat.enableAccessibleClickableSpanSupport(requireView().findViewById(R.id.view_login_terms_of_service))
        }
    }
}
