/*
 * Posts the old and new password to the user's change-password URL with the current token headers.
 * It reports the outcome twice: as a toast and as OnAPIResponse with ChangePassword. It never
 * touches the stored user or tokens and always returns null.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import android.widget.Toast
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Changes the password of the logged-in user.
 */
class ChangePasswordEffect : BaseSideEffect<Actions.ChangePassword, UserInfoState>() {

    override suspend fun run(action: Actions.ChangePassword, storeState: UserInfoState?): BaseActionStore? {
        // Only the 2XX status matters here, and the response body is never read.
        val success = GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getChangePasswordUrl(action.userId),
            GBClassicUserV3RequestUtils.getChangePasswordJsonParams(action.oldPassword, action.newPassword), JWTStoreManagement.selectorStore.authHeaders, 10000).is2XX()
        // Toasts must be shown on the main thread, hence the switch. The effect resumes on its own
        // dispatcher afterwards.
        withContext(Dispatchers.Main) {
            Toast.makeText(GBApplication.getAppContext(), if (success) Languages.getLoginV3ChangePasswordSuccess() else Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
        }
        // This is dispatched after the toast is queued, whether the request succeeded or failed.
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.ChangePassword, success))
        return null
    }
}
