/*
 * Posts the new account's email, password, user name and terms flag without auth headers, passing
 * null for one parameter of getRegisterJsonParams. On 2XX it dispatches Login with the email and
 * the same password, so LoginEffect sets the tokens and the user. On failure it shows a toast, and
 * no OnAPIResponse is sent in either case.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import android.widget.Toast
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates the account, then logs the new user in with the same credentials.
 */
class RegisterEffect : BaseSideEffect<Actions.Register, UserInfoState>() {

    override suspend fun run(action: Actions.Register, storeState: UserInfoState?): BaseActionStore? {
        val result = GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getRegisterUrl(),
            GBClassicUserV3RequestUtils.getRegisterJsonParams(action.email, action.password, action.userName, null, action.acceptTerms), null, 10000)
        if (result.is2XX()) {
            // Login goes through the store, so if that login then fails, LoginEffect's own failure
            // toast covers it.
            UserV3StoreManagement.dispatchSynchAction(Actions.Login(action.email, action.password))
        } else {
            withContext(Dispatchers.Main) { Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show() }
        }
        return null
    }
}
