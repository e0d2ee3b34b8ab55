/*
 * Fetches an anonymous token for the app's webzine id and stores it through
 * SetAnonymousJWTokenAction. JWTStoreSelector.authHeaders falls back to that token while no user
 * token is set.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.data.Settings
import org.json.JSONObject

/**
 * Asks the user API for a token of a not logged-in device ({"token"}) and saves it.
 */
class GetAnonymousTokenEffect : BaseSideEffect<JWTActions.GetAnonymousTokenAction, JWTStoreState>() {

    override suspend fun run(action: JWTActions.GetAnonymousTokenAction, storeState: JWTStoreState?): BaseActionStore? {
        // The webzine id fills the %s of the URL. No body or headers are sent, and the timeout
        // value is 10000.
        val result = GBNetworkManager.instance().postWithJson(String.format(ANONYMOUS_TOKEN_URL, Settings.getWebzineid()), null, null, 10000)
        if (!result.is2XX()) return null
        // A body that is not JSON, or that lacks "token", yields an empty string, which the next
        // line ignores.
        val token = try { JSONObject(Utils.getTextFromStream(result.downloadStream)).optString("token") } catch (e: Exception) { "" }
        // The token is saved by this dispatch, not by a returned action. Because run always
        // returns null, a failure leaves the previous anonymous token in place.
        if (token.isNotEmpty()) JWTStoreManagement.dispatchSynchAction(JWTActions.SetAnonymousJWTokenAction(token))
        return null
    }

    companion object {
        const val ANONYMOUS_TOKEN_URL = "https://users.service.example/userapi/v3/front/%s/anonymous/login/"
    }
}
