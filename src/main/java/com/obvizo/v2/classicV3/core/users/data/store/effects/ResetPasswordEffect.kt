/*
 * Posts the new password and the jwt from the action to a URL built from the user id, without the
 * stored token headers. Like ChangePasswordEffect, it reduces the answer to a 2XX flag, shows a
 * success or generic toast on the main thread, and then dispatches OnAPIResponse with
 * ResetPassword and that flag.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import android.widget.Toast
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets the new password with the token of the reset link.
 */
class ResetPasswordEffect : BaseSideEffect<Actions.ResetPassword, UserInfoState>() {

    override suspend fun run(action: Actions.ResetPassword, storeState: UserInfoState?): BaseActionStore? {
        val success = GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getResetPasswordUrl(action.userId),
            GBClassicUserV3RequestUtils.getResetPasswordJsonParams(action.jwt, action.password), null, 10000).is2XX()
        withContext(Dispatchers.Main) {
            Toast.makeText(GBApplication.getAppContext(), if (success) Languages.getProfileV3PasswordsResetSuccess() else Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
        }
        // Setting the new password does not log the user in: no token or user state is set here.
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.ResetPassword, success))
        return null
    }
}
