/*
 * Action types of the app info store, all built with the same BaseActionStore arguments.
 * ClassicAppInfoManager sends LoadAppInfo and ClearCache, and the load effect sends
 * InitializeAppInfo.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.data.models.GBClassicAppInfo

object Actions {
    /**
     * Carries a freshly loaded app info that is both cached and put into state.
     */
    data class InitializeAppInfo(val appInfo: GBClassicAppInfo) : BaseActionStore(null, true)

    class LoadAppInfo : BaseActionStore(null, true)

    class ClearCache : BaseActionStore(null, true)

    class UpdateCachePathAction : BaseActionStore(null, true)
}
