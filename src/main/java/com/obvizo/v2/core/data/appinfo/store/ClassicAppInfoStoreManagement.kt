/*
 * Runs the app-info store: mapSideEffects turns actions into suspend work, and reduce turns
 * actions into state. For InitializeAppInfo, the effect writes the info's JSON to a disk cache and
 * the reducer puts the info into state. UpdateCachePathAction rebuilds the cache and ClearCache
 * blanks the cached file; neither changes state. These effects share the mutable mAppInfoCache
 * field.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.data.appinfo.store.effects.LoadAppInfoEffect

object ClassicAppInfoStoreManagement : BaseStoreManagement<AppInfoState, ClassicAppInfoStoreSelector>() {
    public override fun getStoreId(): String = ClassicAppInfoStoreManagement::class.java.simpleName

    override fun initializeState() : AppInfoState = AppInfoState()

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, AppInfoState>? = when (action){
        is Actions.LoadAppInfo -> LoadAppInfoEffect()
        is Actions.InitializeAppInfo -> object : BaseSideEffect<Actions.InitializeAppInfo, AppInfoState>() {
            override suspend fun run(action: Actions.InitializeAppInfo, storeState: AppInfoState?): BaseActionStore? {

                mAppInfoCache.saveText(action.appInfo.jsonObject.toString(), APP_INFO)
                return action
            }
        }
        is Actions.UpdateCachePathAction -> object : BaseSideEffect<Actions.UpdateCachePathAction, AppInfoState>() {
            override suspend fun run(action: Actions.UpdateCachePathAction, storeState: AppInfoState?): BaseActionStore? {
                // Reads the sandbox prefix again, because the field's initializer below captured
                // it only once, when the object was first initialized.
                mAppInfoCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)
                return action
            }
        }
        is Actions.ClearCache -> object : BaseSideEffect<Actions.ClearCache, AppInfoState>() {
            override suspend fun run(action: Actions.ClearCache, storeState: AppInfoState?): BaseActionStore? {
                // Blanks the file instead of deleting it; reduce ignores ClearCache, so appInfo in
                // state is kept.
                mAppInfoCache.saveText("", APP_INFO)
                return action
            }
        }
        else -> null
    }

    /**
     * A null state stays null, because copy is reached only through ?.
     */
    override fun reduce(state: AppInfoState?, action: BaseActionStore): AppInfoState? = when (action) {
        is Actions.InitializeAppInfo -> state?.copy(appInfo = action.appInfo)
        else -> state
    }

    /**
     * Cache management
     */
    internal const val CACHE_PATH = "appInfo"
    val APP_INFO : String = "appInfo.json"
    /**
     * It is a var so that UpdateCachePathAction can replace it.
     */
    var mAppInfoCache : DiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)

    /**
     * Store Data provider for outside world
     */
    override fun factorySelectorStore(): ClassicAppInfoStoreSelector = ClassicAppInfoStoreSelector(this)
}
