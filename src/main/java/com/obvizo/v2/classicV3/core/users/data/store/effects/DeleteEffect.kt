/*
 * Sends a DELETE for the account with the current token headers. On success it clears the tokens,
 * the app user and the store user, in that order, before announcing the result. On failure only
 * OnAPIResponse with false is sent.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser

/**
 * Deletes the account; once deleted, the session is cleared as on logout.
 */
class DeleteEffect : BaseSideEffect<Actions.Delete, UserInfoState>() {

    override suspend fun run(action: Actions.Delete, storeState: UserInfoState?): BaseActionStore? {
        val deleted = GBNetworkManager.instance().deleteWithJson(GBClassicUserV3RequestUtils.getDeleteUserUrl(), null, JWTStoreManagement.selectorStore.authHeaders, 10000).is2XX()
        if (deleted) {
            // The tokens are cleared first, so authHeaders afterwards yields only what remains in
            // the token state.
            JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
            GBAppUser.instance().resetUser()
            UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())
        }
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.DeleteAccount, deleted))
        // The LOGGEDOUT event is returned rather than dispatched, so it is produced only after
        // OnAPIResponse has been dispatched.
        return if (deleted) Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDOUT) else null
    }
}
