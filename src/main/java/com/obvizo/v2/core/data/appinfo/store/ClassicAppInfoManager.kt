/*
 * Lets screens start loading or clearing the app info by sending the matching action
 * asynchronously to the app info store.
 */
package com.obvizo.v2.core.data.appinfo.store

/**
 * Entry point of the app info store for the screens.
 */
object ClassicAppInfoManager {

    fun loadAppInfo() = ClassicAppInfoStoreManagement.dispatchAsyncAction(Actions.LoadAppInfo())

    fun clearCache() = ClassicAppInfoStoreManagement.dispatchAsyncAction(Actions.ClearCache())
}
