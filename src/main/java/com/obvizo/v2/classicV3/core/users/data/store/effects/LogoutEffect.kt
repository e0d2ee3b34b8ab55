/*
 * Posts the logout with the current headers before ClearJWTokenAction runs, because clearing first
 * would send the request without the user token. The response is ignored, so the local session is
 * cleared even when the call fails, and LOGGEDOUT is always returned.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser

/**
 * Tells the server, then clears the session whatever it answers.
 */
class LogoutEffect : BaseSideEffect<Actions.Logout, UserInfoState>() {

    override suspend fun run(action: Actions.Logout, storeState: UserInfoState?): BaseActionStore? {
        GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getLogoutUrl(), null, JWTStoreManagement.selectorStore.authHeaders, 10000)
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
        // The app user and the store user are reset after the tokens, in the same order as
        // DeleteEffect uses.
        GBAppUser.instance().resetUser()
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())
        return Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDOUT)
    }
}
