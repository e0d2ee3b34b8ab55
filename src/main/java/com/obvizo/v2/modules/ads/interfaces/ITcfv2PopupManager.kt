/*
 * Declares one call to initialise the Tcfv2 popup, optionally forcing its load.
 */
package com.obvizo.v2.modules.ads.interfaces

import android.app.Activity

interface ITcfv2PopupManager {
    fun initTcfv2Popup(activity: Activity, forceLoadPopup: Boolean)
}
