/*
 * Store state holding the app info, null until set; clone returns a shallow data-class copy.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.data.models.GBClassicAppInfo

data class AppInfoState(
        val appInfo: GBClassicAppInfo? = null
) : ObservableData<AppInfoState>(true) {

    override fun clone() = copy()
}
