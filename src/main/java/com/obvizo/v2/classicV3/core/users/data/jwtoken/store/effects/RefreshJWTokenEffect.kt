/*
 * Exchanges the stored refresh token, together with the current app user id, for new tokens. On a
 * 2XX JSON answer it stores the new token and, if one is sent, a new refresh token. Every failure
 * returns null without changing state, so the old tokens stay in place.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.users.data.GBAppUser
import org.json.JSONObject

/**
 * Trades the refresh token for a new token pair ({"token", "refresh_token"}); both are saved
 * through their Set actions.
 */
class RefreshJWTokenEffect : BaseSideEffect<JWTActions.RefreshJWTokenAction, JWTStoreState>() {

    override suspend fun run(action: JWTActions.RefreshJWTokenAction, storeState: JWTStoreState?): BaseActionStore? {
        // With no state or an empty refresh token, no request is made at all.
        if (storeState == null || storeState.refreshToken.isEmpty()) return null
        val result = GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getRefreshTokenUrl(),
            GBClassicUserV3RequestUtils.getRefreshTokenJsonParams(storeState.refreshToken, GBAppUser.instance().userId?.toIntOrNull()), null, 10000)
        if (!result.is2XX()) return null
        val json = try { JSONObject(Utils.getTextFromStream(result.downloadStream)) } catch (e: Exception) { return null }
        val token = json.optString("token")
        if (token.isEmpty()) return null
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(token))
        // The refresh token is replaced only when the answer holds a non-empty one. Otherwise the
        // current one is kept for the next refresh.
        json.optString("refresh_token").takeIf { it.isNotEmpty() }?.let {
            JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction(it))
        }
        return null
    }
}
