/*
 * GETs the current user with the token headers. From one parsed answer it refreshes the app user,
 * stamps the refresh time and returns UpdateUserInfo with the raw JSON for the store. A non-2XX
 * status or an unreadable body returns null before any of these steps, so nothing is half-updated.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

/**
 * Reloads the logged-in user from the server.
 */
class GetUserDetailsEffect : BaseSideEffect<Actions.GetUserDetails, UserInfoState>() {

    override suspend fun run(action: Actions.GetUserDetails, storeState: UserInfoState?): BaseActionStore? {
        val result = GBNetworkManager.instance().get(GBClassicUserV3RequestUtils.getGetUserUrl(), null, JWTStoreManagement.selectorStore.authHeaders, 10000)
        if (!result.is2XX()) return null
        val json = try { JSONObject(Utils.getTextFromStream(result.downloadStream)) } catch (e: Exception) { return null }
        // GBAppUser is updated before the store action is returned, so it already holds the new
        // user when UpdateUserInfo is handled.
        GBAppUser.instance().refreshAppUserFromClassicUserV3(GBClassicUserV3(json))
        GBApiUserHelper.setLastRefreshUserTimeToNow()
        return Actions.UpdateUserInfo(json)
    }
}
