/*
 * Posts the push token with its flag set to false to the same communication-mean endpoint that
 * UpdatePushTokenEffect calls with true. One endpoint therefore both adds and turns off a token.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.network.GBNetworkManager

/**
 * Turns the device push token off for the user.
 */
class DeletePushTokenEffect : BaseSideEffect<Actions.DeletePushToken, UserInfoState>() {

    override suspend fun run(action: Actions.DeletePushToken, storeState: UserInfoState?): BaseActionStore? {
        // The answer is ignored. A failed call is neither retried nor reported, and no state
        // changes.
        GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getAddCommunicationMeanUrl(),
            GBClassicUserV3RequestUtils.getAddTokenJsonParams("push", action.token, false), JWTStoreManagement.selectorStore.authHeaders, 10000)
        return null
    }
}
