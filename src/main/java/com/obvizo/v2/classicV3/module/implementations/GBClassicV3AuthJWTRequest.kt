/*
 * Makes authenticated GETs for the module. It refreshes an already expired token before the first
 * call and merges the caller's headers with the current auth headers on every attempt. On a 401 it
 * refreshes the token and retries. Refreshes go through the JWT store inside runBlocking, so get
 * blocks its calling thread.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3AuthJWTRequest
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * GET with the user's bearer token. An expired token is refreshed first; a 401 answer refreshes
 * it and tries again, nbTries times at most.
 */
class GBClassicV3AuthJWTRequest : IClassicV3AuthJWTRequest {

    override fun get(url: String, params: Map<String, String>?, headers: Map<String, String>?, timeout: Int, nbTries: Int): HttpResultAuth {
        if (isExpired(JWTStoreManagement.stateData?.tokenString ?: "")) refreshToken()
        var tries = 0
        while (true) {
            // Rebuilt on each pass, so a token refreshed after a 401 is picked up; auth headers
            // overwrite caller headers with the same name.
            val allHeaders = HashMap(headers ?: emptyMap())
            allHeaders.putAll(JWTStoreManagement.selectorStore.authHeaders)
            val result = GBNetworkManager.instance().get(url, params, allHeaders, timeout)
            // tries++ compares before it increments. With nbTries 1, a first 401 triggers a
            // refresh and a retry, and a second 401 is returned; with nbTries 0, the first 401 is
            // returned.
            if (result.getHTTPCode() != 401 || tries++ >= nbTries) return HttpResultAuth(result)
            refreshToken()
        }
    }

    private fun refreshToken() = runBlocking { JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction()) }

    companion object {
        /**
         * A JWT is expired when its payload's "exp" (seconds) is past; a token without one never is.
         */
        fun isExpired(token: String): Boolean {
            val payload = token.split(".").getOrNull(1) ?: return false
            val exp = try {
                JSONObject(String(java.util.Base64.getUrlDecoder().decode(payload))).optLong("exp", 0)
            } catch (e: Exception) { 0L }
            // exp is in seconds and currentTimeMillis in milliseconds, hence the times 1000: exp
            // 1700 counts as expired from 1,700,000 ms on. A payload that can't be decoded or
            // parsed gives 0, so the token counts as not expired.
            return exp > 0 && exp * 1000 <= System.currentTimeMillis()
        }
    }
}
