/*
 * Registers the push token with its flag set to true at the communication-mean endpoint. The call
 * uses the current headers, so it is tied to whichever token authHeaders returns at that moment.
 * The status and body are ignored and nothing is dispatched, so a failure leaves no trace in the
 * store.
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
 * Registers the device push token as a communication mean of the user.
 */
class UpdatePushTokenEffect : BaseSideEffect<Actions.UpdatePushToken, UserInfoState>() {

    override suspend fun run(action: Actions.UpdatePushToken, storeState: UserInfoState?): BaseActionStore? {
        GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getAddCommunicationMeanUrl(),
            GBClassicUserV3RequestUtils.getAddTokenJsonParams("push", action.token, true), JWTStoreManagement.selectorStore.authHeaders, 10000)
        return null
    }
}
