/*
 * Login screen with the same styling as the forgot-password screen, hosting LoginV3Fragment in its
 * container. While it lives, it watches the user store's logged-in selector and closes itself as
 * soon as that reports true. Its lifecycle also drives StatsManager: onStart starts tracking if it
 * is not already running and starts external stats for this activity, and onResume records a
 * "LoginDetail" page view. onStop releases this screen's share of the app-wide counter and stops
 * tracking once that counter reaches zero.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class LoginV3Activity : FragmentActivity() {

    private val ID = R.layout.loginv3_activity


    //region activity management
    @SuppressLint("WrongConstant")
    fun startActivity(context: Context) {
        val request = Intent(context, LoginV3Activity::class.java)
        context.startActivity(request)

        if (context is Activity) {
            context.overridePendingTransition(2130772017, 2130772016)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 2130772028)
    }
    //endregion

    //region life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ID)

        val crossView = findViewById<AppCompatImageView>(R.id.view_login_cross)
        crossView.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY)
        crossView.setOnClickListener { finish() }
        // The cross is an image with no text, so this gives screen readers a spoken label for it.
        crossView.contentDescription = Languages.getAccessibilityLoginV3BoxCloseButton()

        // fall back to white when no background color is set
        var intColor = Settings.getGbsettingsLoginBackgroundcolor()
        if( intColor == 0) intColor = Color.WHITE
        findViewById<ImageView>(R.id.view_login_background).setImageDrawable(DataManager.instance()
                .getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        findViewById<ImageView>(R.id.view_login_background).setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsLoginBackgroundcolorgradient(), intColor))


        //fragment
        if (savedInstanceState == null) openLoginFragment()

        // close the screen once the user is logged in
        (UserV3StoreManagement.selectorStore.selectorIsLoggedIn()).observe( this, Observer { isLoggedIn ->
            if (isLoggedIn){
                // The observer is bound to this activity's lifecycle: it only receives values
                // while the activity is at least started and is removed on destroy. A value
                // already held when observation begins is delivered too, so a user who is already
                // logged in sees the screen close right away.
                finish()
            }
        })
    }


    override fun onStart() {
        super.onStart()
        // The guard keeps tracking from being restarted when another screen already started it,
        // while external stats are started for this activity on every start.
        if (!StatsManager.getInstance().ifStatManagerIsTracking) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the forgot-password screen or from the
        // background records another view.
        StatsManager.getInstance().trackPageView("LoginDetail")
    }

    override fun onStop() {
        // The decrement comes before the check, so this screen no longer counts when deciding
        // whether any screen is still in the foreground; for example, a counter of 1 drops to 0
        // and tracking stops.
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        // super.onStop is called last, after the stats teardown that still uses this activity.
        super.onStop()
    }
    //endregion

    //region Fragment
    private fun openLoginFragment() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // Only reached when savedInstanceState is null, so a re-created activity keeps the
        // fragment that the fragment manager restores instead of stacking a second one.
        fragmentTransaction.add(R.id.view_login_fragment_container, LoginV3Fragment())
        fragmentTransaction.commit()
    }
    //endregion

}
