/*
 * Side effect for LoadAppInfo that fetches the app info for the configured id and turns it into an
 * InitializeAppInfo action. A good network answer is dispatched at once and the effect returns
 * null. A non-2XX code or an unreadable body falls back to the cached text, which is returned as
 * the effect's result instead. When the cache can't be read either, the effect returns null.
 */
package com.obvizo.v2.core.data.appinfo.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.store.Actions
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBClassicAppInfo
import com.obvizo.v2.data.Settings
import org.json.JSONObject

/**
 * Loads the app info from the API and caches it (through InitializeAppInfo); without network,
 * the cached app info is used.
 */
class LoadAppInfoEffect : BaseSideEffect<Actions.LoadAppInfo, AppInfoState>() {

    override suspend fun run(action: Actions.LoadAppInfo, storeState: AppInfoState?): BaseActionStore? {
        val result = GBNetworkManager.instance().get(String.format(APP_INFO_URL, Settings.getWebzineid()), null)
        if (result.is2XX()) {
            try {
                val appInfo = GBClassicAppInfo(JSONObject(Utils.getTextFromStream(result.downloadStream)))
                // Dispatched synchronously, then null is returned, so this path hands back no
                // second action.
                ClassicAppInfoStoreManagement.dispatchSynchAction(Actions.InitializeAppInfo(appInfo))
                return null
            } catch (e: Exception) {
                // falls back on the cache
            }
        }
        // Reached after a non-2XX code or a parse failure; any error while reading or parsing the
        // cache gives null.
        return try {
            Actions.InitializeAppInfo(GBClassicAppInfo(JSONObject(ClassicAppInfoStoreManagement.mAppInfoCache.getText(ClassicAppInfoStoreManagement.APP_INFO))))
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val APP_INFO_URL = "https://users.service.example/userapi/v3/front/%s/app/"
    }
}
