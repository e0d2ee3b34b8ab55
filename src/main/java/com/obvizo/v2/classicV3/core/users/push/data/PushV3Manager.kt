/*
 * Sends the device's automatic-push choices to the push service. On an IO coroutine it reads the
 * stored device token and builds the query from the webzine id, the two id lists encoded as JSON
 * arrays, the token and the user id. It then makes one GET and reports the outcome on the main
 * thread.
 */
package com.obvizo.v2.classicV3.core.users.push.data

import android.content.Context
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.geopush.PushAPIUtils
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.lang.ref.WeakReference

object PushV3Manager {

    private const val SUBSCRIBE_AUTO_PUSH_URL = "https://api.pushservice.example/pushapi/subscribeAutoPush/"

    /**
     * Sends which automatic pushes the device takes or leaves. The callback, held weakly, gets
     * onSucess or onError on the main thread; without a device token nothing is sent.
     */
    fun sendPushSettings(callback: IDataManager.PushSettingsCallback, pushIdsToAdd: List<String>, pushIdsToRemove: List<String>) {
        val callbackReference = WeakReference(callback)
        // Each call gets a fresh scope, so the request isn't tied to any screen and keeps running
        // after the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            val deviceToken = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", "") ?: ""
            val params = mapOf(
                "webzine_id" to Settings.getWebzineid(),
                "subscribe_ids" to JSONArray(pushIdsToAdd).toString(),
                "unsubscribe_ids" to JSONArray(pushIdsToRemove).toString(),
                "token" to deviceToken,
                "user_id" to GBAppUser.instance().userId)
            // With an empty token, the && skips the GET and success is false, so the callback gets
            // onError. With a stored token and a 204 answer, it gets onSucess.
            val success = deviceToken.isNotEmpty() &&
                GBNetworkManager.instance().get(SUBSCRIBE_AUTO_PUSH_URL, params, PushAPIUtils.getAuthHeaders(), 10000).is2XX()
            withContext(Dispatchers.Main) {
                // If the callback has already been collected, no result is delivered.
                callbackReference.get()?.let { if (success) it.onSucess() else it.onError(Languages.getErrorTitle()) }
            }
        }
    }
}
