/*
 * Shared base of the classic V3 login fragments. It restores the navbar flag from the fragment
 * arguments and tells whether a skip-login button may be offered for a given section type.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.os.Bundle
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType

/**
 * Base of the classic V3 login screens: keeps whether the fragment shows its own navbar and
 * decides when login may be skipped.
 */
abstract class LoginV3BaseFragment : SimpleNavbarFragment() {

    companion object {
        /**
         * Bundle key read into mShowFragmentNavbar; when the key is absent, the flag is read as
         * false.
         */
        const val SHOW_FRAGMENT_NAVBAR_BUNDLE = "showFragmentNavbar"
    }

    var mShowFragmentNavbar = false

    override fun recoverBundle(bundle: Bundle?) {
        super.recoverBundle(bundle)
        if (bundle != null) {
            // A null bundle leaves the current value untouched instead of resetting it to false.
            mShowFragmentNavbar = bundle.getBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, false)
        }
    }

    /**
     * Sections that need a user (profile, chat, loyalty) never offer to skip the login.
     */
    protected fun showSkipButton(moduleType: ModuleType?): Boolean =
        Settings.getGbsettingsLoginSkipenabled() && moduleType != ModuleType.PROFILE && moduleType != ModuleType.PROFILE_ADVANCED
                && moduleType != ModuleType.PROFILE_COMMERCE && moduleType != ModuleType.CHAT && moduleType != ModuleType.LOYALTY
}
