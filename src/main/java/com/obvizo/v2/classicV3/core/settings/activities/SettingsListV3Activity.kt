/*
 * Shows the settings list for one section id under a navbar with a fixed title and a back button.
 * startActivity passes the id as an intent extra. onCreate reads it before building the navbar and
 * the list fragment, since both take it. onStart and onStop adjust a counter kept by GBApplication
 * and start or stop stats tracking around it, and onResume logs a page view and an event each time
 * the screen returns to the foreground.
 */
package com.obvizo.v2.classicV3.core.settings.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.settings.fragments.SettingsListV3Fragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager

/**
 * Basic activity that encapsulate the settings list
 * The list is displayed with a custom navbar, it has a fixed title
 */

class SettingsListV3Activity : FragmentActivity() {

    companion object {
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"
        /**
         * The pending transition is overridden only when the context is an Activity; any other
         * context starts the screen with the default transition.
         */
        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, SettingsListV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(2130771982, 2130771983)
        }
    }

    private val LAYOUT_ID = R.layout.settingsv3_activity
    private var mSectionId: String = ""
    /**
     * Assigned in setupNavbar during onCreate, so touching it earlier throws.
     */
    lateinit var mNavbar: CommonNavbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra falls back to an empty string, so the navbar and fragment always receive
        // a non-null id.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""

        setContentView(LAYOUT_ID)

        // Must run after setContentView, because setupNavbar looks up the navbar container inside
        // that layout.
        setupNavbar()

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing list fragment.
        if (savedInstanceState == null) {
            val fragment = SettingsListV3Fragment.newInstance(mSectionId)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.settings_fragment_container, fragment)
            transaction.commit()
        }


    }

    private fun setupNavbar() {
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById<FrameLayout>(com.obvizo.v2.classicV3.R.id.navbar_container))
        mNavbar.setTitle(Languages.getProfileV3LinksSettings(), true)
        CommonNavbarButton.createBackButton(this, mSectionId).apply {
            contentDescription = Languages.getAccessibilityProfileV3SettingsClose()
            // The back button closes the screen through the overridden finish, so its closing
            // transition applies here too.
            mNavbar.addLeftButton(this) {
                finish()
            }
        }
    }

    override fun onStart() {
        GBApplication.incrementCounter()
        // Tracking is started only if it is not already running, so repeated onStart calls do not
        // restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this)
        super.onStart()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Global tracking stops only once the shared counter falls to zero after this screen's
        // decrement.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        StatsManager.getInstance().trackPageView("Credits")
        StatsManager.getInstance().trackEvent("settings_detail_view", "Did Appear", "Credits")
        FacebookManager.getInstance().activateInstallTracker(this)
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so every path that calls finish closes with this transition.
        overridePendingTransition(2130771980, 2130771981)
    }
}
