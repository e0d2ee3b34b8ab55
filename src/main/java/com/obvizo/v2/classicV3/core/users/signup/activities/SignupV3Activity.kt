/*
 * Hosts the sign-up screen. onCreate styles the close cross and the background from Settings,
 * places a SignupV3Fragment in the container, and closes the screen once the logged-in selector
 * reports true. The lifecycle callbacks pair up with StatsManager: onStart starts tracking if it
 * is not already running and starts external stats for this activity, and onResume records a page
 * view. onStop decrements the GBApplication counter and undoes that setup.
 */
package com.obvizo.v2.classicV3.core.users.signup.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.signup.fragments.SignupV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class SignupV3Activity : FragmentActivity() {

    @LayoutRes
    private val ID = R.layout.signupv3_activity

    /**
     * Launches a new SignupV3Activity from the given context. The slide-in-up animation is applied
     * only when that context is an Activity, because overridePendingTransition exists only on
     * Activity.
     */
    fun startActivity(context: Context) {
        context.startActivity(Intent(context, SignupV3Activity::class.java))
        if (context is Activity) context.overridePendingTransition(
            R.anim.slide_in_up,
            R.anim.nothing
        )
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish(), so closing uses no entering animation (0) and slides this
        // screen down.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)
        findViewById<AppCompatImageView>(R.id.view_signup_cross)
            .setColorFilter(
                Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY
            )
        findViewById<AppCompatImageView>(R.id.view_signup_cross).setOnClickListener {
            finish()
        }
        findViewById<AppCompatImageView>(R.id.view_signup_cross).contentDescription =
            Languages.getAccessibilitySignupV3CloseButton()

        val loginBgColor = Settings.getGbsettingsLoginBackgroundcolor()
        // A background colour of 0 is treated as unset and replaced by white, which becomes the
        // fallback colour for the gradient helper below.
        val defaultBgColor = if (loginBgColor != 0) loginBgColor else Color.WHITE
        findViewById<ImageView>(R.id.view_signup_background).setImageDrawable(
            DataManager.instance().getSettingsDrawable(
                Settings.getGbsettingsLoginEffectbackgroundimageImageurl()
            )
        )
        // The settings image is the view's drawable, and the gradient or colour is its background,
        // so the colour shows behind and around the image.
        findViewById<ImageView>(R.id.view_signup_background)
            .background =
            UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsLoginBackgroundcolorgradient(),
                defaultBgColor
            )

        openSignupFragment()

        // Observed against this activity's lifecycle. Any true emission closes the screen, and
        // false leaves it open.
        UserV3StoreManagement.selectorStore.selectorIsLoggedIn()
            .observe(this) {
                if (it) finish()
            }
    }

    override fun onStart() {
        super.onStart()
        StatsManager.getInstance().run {
            if (!getIfStatManagerIsTracking()) startTracking()
            startTrackingExternStats(this@SignupV3Activity)
        }
    }

    override fun onResume() {
        super.onResume()
        StatsManager.getInstance().trackPageView("LoginDetail")
    }

    override fun onStop() {
        // Stats tracking stops only when the background counter reads zero after this decrement.
        // The external stats for this activity are stopped on every onStop.
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }

        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    /**
     * Adds a fresh fragment only when the container holds none, so the container keeps exactly
     * one fragment across activity recreation.
     */
    private fun openSignupFragment() {
        val fm = supportFragmentManager
        if (fm.findFragmentById(R.id.view_signup_fragment_container) != null) return
        val ft = fm.beginTransaction()
        ft.add(
            R.id.view_signup_fragment_container,
            SignupV3Fragment()
        )
        ft.commit()
    }
}
