/*
 * Shows a screen where the signed-in user changes their password, styled and labelled from
 * section-specific settings keyed by the section id passed in the launch intent. onCreate builds
 * the background, navbar and three password fields. A save tap runs local validation and, if it
 * passes, sends the change request through the authentication manager. The screen then waits for a
 * successful ChangePassword response from the user store before it closes itself. onStart and
 * onStop share an application-wide counter that decides when stats tracking stops.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.core.common.utils.ui.UiUtils

class ChangePasswordAdvancedActivity : FragmentActivity() {
    private val ID = R.layout.change_password_advanced_activity
    /**
     * Extra key written by startActivity and read back in onCreate, so both must use this same
     * constant.
     */
    private val SECTION_ID_KEY = "sectionId"
    /**
     * Null when the launching intent carried no section id; it is passed as-is to every Settings
     * and navbar lookup.
     */
    private var mSectionId: String? = null

    /**
     * Puts the section id into the intent and, only when the caller is an Activity, applies the
     * slide-in transition, since overridePendingTransition exists only on Activity.
     */
    fun startActivity(context: Context, sectionId: String?) {
        val `in` = Intent(context, ChangePasswordAdvancedActivity::class.java)
        `in`.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(`in`)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_out_back)
        }
    }

    /**
     * Enter animation 0 leaves the revealed screen static while this one slides out to the right;
     * the transition is set after super.finish() so it applies to this exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)
        mSectionId = intent.getStringExtra(SECTION_ID_KEY)
        var gb_settings_main_bgColor: Int = Settings.getGbsettingsLoginBackgroundcolor()
        // A stored colour of 0 is treated as unset, so 0 becomes white while any other value, such
        // as 0xFF112233, is used unchanged.
        gb_settings_main_bgColor = if (gb_settings_main_bgColor == 0) Color.WHITE else gb_settings_main_bgColor
        findViewById<ImageView>(R.id.change_password_main_background).setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        // The image drawable sits over this background, which is either a gradient or the solid
        // colour chosen above.
        findViewById<ImageView>(R.id.change_password_main_background).setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), gb_settings_main_bgColor))
        findViewById<ObservableScrollView>(R.id.change_password_scroll_view).setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(mSectionId))
        setupNavbar()
        val containerParams: FrameLayout.LayoutParams = findViewById<LinearLayout>(R.id.change_password_container).getLayoutParams() as FrameLayout.LayoutParams
        // Offsets the field container by the collapsed navbar height so the first field starts
        // below the navbar, not under it.
        containerParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
        setupFields()
    }

    private fun setupFields() {
        val gbsettingsSectionsIsrtl: Boolean = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        // All three fields share one settings style; only their labels differ.
        val settingsField: GBSettingsField = Settings.getGbsettingsSectionsProfileEditionField(mSectionId)
        findViewById<GBUserV3ProfileField>(R.id.current_password_edit).initField(settingsField, true)
        findViewById<GBUserV3ProfileField>(R.id.current_password_edit).setLabel(Languages.getProfileV3EditCurrentPassword())
        // Text class plus password variation makes the field mask what is typed.
        findViewById<GBUserV3ProfileField>(R.id.current_password_edit).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        findViewById<GBUserV3ProfileField>(R.id.current_password_edit).setRTL(gbsettingsSectionsIsrtl)
        findViewById<GBUserV3ProfileField>(R.id.new_password_edit).initField(settingsField, true)
        findViewById<GBUserV3ProfileField>(R.id.new_password_edit).setLabel(Languages.getProfileV3EditNewPassword())
        findViewById<GBUserV3ProfileField>(R.id.new_password_edit).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        findViewById<GBUserV3ProfileField>(R.id.new_password_edit).setRTL(gbsettingsSectionsIsrtl)
        findViewById<GBUserV3ProfileField>(R.id.confirm_password_edit).initField(settingsField, true)
        findViewById<GBUserV3ProfileField>(R.id.confirm_password_edit).setLabel(Languages.getProfileV3EditPasswordConfirm())
        findViewById<GBUserV3ProfileField>(R.id.confirm_password_edit).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        findViewById<GBUserV3ProfileField>(R.id.confirm_password_edit).setRTL(gbsettingsSectionsIsrtl)
        val gbSectionsSettingsButton: GBSettingsButton? = Settings.getGbsettingsSectionsProfileEditionSaveButton(mSectionId)
        GBButtonGlobalStyleHelper.startHelperButton(findViewById<GBButtonIcon>(R.id.save_button)).styleButtonWithLevel(1, gbSectionsSettingsButton)
        findViewById<GBButtonIcon>(R.id.save_button).setText(Languages.getProfileV3EditSave())
        findViewById<GBButtonIcon>(R.id.save_button).setOnClickListener() {
            startSave()
        }
        // Tied to this activity's lifecycle, so responses arriving after destruction are not
        // delivered. Only a successful ChangePassword response closes the screen; failed responses
        // and every other action leave it open for another try.
        UserV3StoreManagement.onActionDispatched().observe(this) {
            when (it) {
                is Actions.OnAPIResponse -> if (it.apiRequestType == APIRequestType.ChangePassword && it.requestSuccess) finish()
                else -> Unit
            }
        }
    }

    /**
     * Sends nothing unless every check passes. The confirmation field is never sent; it is only
     * compared locally. The result comes back through the observer set up in setupFields, not from
     * this call.
     */
    private fun startSave() {
        if (areFieldsValid()) {
            // Requires a stored user with a non-null id, since both are force-unwrapped.
            val mGBClassicUserV3 = UserV3StoreManagement.selectorStore.user
            val userId = mGBClassicUserV3!!.id
            ClassicUserAuthenticationManager.doChangePassword(findViewById<GBUserV3ProfileField>(R.id.current_password_edit).fieldData!!, findViewById<GBUserV3ProfileField>(R.id.new_password_edit).fieldData!!, userId!!)
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which animates an error on one
     * field and returns false, so a tap shows at most one error. Example: a new password of "abc
     * def" fails the whitespace check before its length is looked at.
     */
    private fun areFieldsValid(): Boolean {
        if (!findViewById<GBUserV3ProfileField>(R.id.current_password_edit).isFieldValid) {
            findViewById<GBUserV3ProfileField>(R.id.current_password_edit).animateFieldError(Languages.getProfileV3EditFieldRequiredError())
        } else if (!findViewById<GBUserV3ProfileField>(R.id.new_password_edit).isFieldValid) {
            findViewById<GBUserV3ProfileField>(R.id.new_password_edit).animateFieldError(Languages.getProfileV3EditFieldRequiredError())
        } else if (!findViewById<GBUserV3ProfileField>(R.id.confirm_password_edit).isFieldValid) {
            findViewById<GBUserV3ProfileField>(R.id.confirm_password_edit).animateFieldError(Languages.getProfileV3EditFieldRequiredError())
        } else if (Utils.containsWhiteSpace(findViewById<GBUserV3ProfileField>(R.id.new_password_edit).fieldData) || findViewById<GBUserV3ProfileField>(R.id.new_password_edit).fieldData!!.contains(":")) {
            findViewById<GBUserV3ProfileField>(R.id.new_password_edit).animateFieldError(Languages.getLoginV3WhitespacesError())
        } else if (findViewById<GBUserV3ProfileField>(R.id.new_password_edit).fieldData!!.length < 8) {
            findViewById<GBUserV3ProfileField>(R.id.new_password_edit).animateFieldError(Languages.getProfileV3PasswordLengthError(8))
        } else if (findViewById<GBUserV3ProfileField>(R.id.new_password_edit).fieldData == findViewById<GBUserV3ProfileField>(R.id.current_password_edit).fieldData) {
            findViewById<GBUserV3ProfileField>(R.id.new_password_edit).animateFieldError(Languages.getProfileV3PasswordsMustBeDifferent())
        } else if (findViewById<GBUserV3ProfileField>(R.id.new_password_edit).fieldData != findViewById<GBUserV3ProfileField>(R.id.confirm_password_edit).fieldData) {
            findViewById<GBUserV3ProfileField>(R.id.confirm_password_edit).animateFieldError(Languages.getProfileV3PasswordsDoNotMatch())
        } else {
            return true
        }
        return false
    }

    private fun setupNavbar() {
        // Builds the navbar into navbar_container for this section, passing -1 and two flags to
        // the helper.
        val navbar: CommonNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container))
        navbar.setTitle(Languages.getProfileV3EditPasswordTitle(), true)
        val close: CommonNavbarButton = CommonNavbarButton.createCloseButton(this, mSectionId)
        close.contentDescription = Languages.getProfileV3AccessibilityClosePasswordEditScreen()
        // The close button finishes the activity, which also plays the exit animation from
        // finish().
        navbar.addLeftButton(close) { finish() }
        // Threshold 0 lets the navbar respond from the very first scroll offset.
        NavbarScrollHelper.Builder(navbar).setScrollView(findViewById<ObservableScrollView>(R.id.change_password_scroll_view)).setAnimThreshold(0).build()
    }

    override fun onStart() {
        super.onStart()
        // Application-wide count of started screens; each increment here is paired with the
        // decrement in onStop.
        GBApplication.incrementCounter()
        // Starts tracking only if it is not already running, so it is not started twice when
        // moving between screens.
        if (!StatsManager.getInstance().ifStatManagerIsTracking) StatsManager.getInstance().startTracking()
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        // Records a page view each time the screen resumes, including on return from the
        // background.
        StatsManager.getInstance().trackPageView("UserProfileEdition")
        FacebookManager.getInstance().activateInstallTracker(this)
        super.onResume()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Stops global tracking only when no started screen remains, that is, when the app has
        // gone to the background.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

}
