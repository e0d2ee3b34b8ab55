/*
 * Posts the credentials without auth headers. A non-2XX status or an unparsable body ends the
 * effect with one toast and no state change. The login is remembered only after a successful
 * answer.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import android.widget.Toast
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Logs in with email and password. The answer {"user", "token", "refresh_token"} sets the tokens,
 * then the user, then the LOGGEDIN event.
 */
class LoginEffect : BaseSideEffect<Actions.Login, UserInfoState>() {

    override suspend fun run(action: Actions.Login, storeState: UserInfoState?): BaseActionStore? {
        val result = GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getLoginUrl(),
            GBClassicUserV3RequestUtils.getLoginJsonParams(action.login, action.password), null, 10000)
        // A failed status and bad JSON both become null, so the user sees the same generic message
        // for rejected credentials and for server errors.
        val json = if (result.is2XX()) try { JSONObject(Utils.getTextFromStream(result.downloadStream)) } catch (e: Exception) { null } else null
        if (json == null) {
            withContext(Dispatchers.Main) { Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show() }
            return null
        }
        // optString yields an empty string for a missing key, and JWTStoreState reads an empty
        // string as no token. A reply without "token" therefore leaves authHeaders on the
        // anonymous token.
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(json.optString("token")))
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction(json.optString("refresh_token")))
        GBApiUserHelper.setLastValidLogin(action.login)
        // optJSONObject returns null when "user" is missing or is not an object, and that null is
        // passed straight to GBClassicUserV3.
        val user = GBClassicUserV3(json.optJSONObject("user"))
        GBAppUser.instance().refreshAppUserFromClassicUserV3(user)
        UserV3StoreManagement.dispatchSynchAction(Actions.InitializeUser(user))
        // The event is returned instead of dispatched, so it follows InitializeUser and LOGGEDIN
        // observers find the user already set.
        return Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDIN)
    }
}
