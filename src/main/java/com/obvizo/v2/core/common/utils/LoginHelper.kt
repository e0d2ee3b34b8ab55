/*
 * Reads from the login settings whether the Facebook and Twitter sign-in options are switched on.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.data.Settings

/**
 * Which social logins the login settings offer.
 */
class LoginHelper {

    companion object {

        fun isFacebookLoginEnabled(): Boolean = Settings.getGbsettingsLoginFacebookenabled()

        fun isTwitterLoginEnabled(): Boolean = Settings.getGbsettingsLoginTwitterenabled()
    }
}
