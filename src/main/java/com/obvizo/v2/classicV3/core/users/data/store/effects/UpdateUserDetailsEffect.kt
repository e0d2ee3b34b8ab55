/*
 * PATCHes the caller's JSON with the token headers, so the fields sent are whatever that JSON
 * holds. A 2XX answer with a JSON body replaces the stored user through UpdateUserInfo, while a
 * failed status or an unreadable body shows the generic toast instead. In both cases OnAPIResponse
 * with UpdatedUserDetails follows, and success means the answer was parsed.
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
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Sends the edited details; the server answers with the updated user, which replaces the stored
 * one before the response is reported.
 */
class UpdateUserDetailsEffect : BaseSideEffect<Actions.UpdateUserDetails, UserInfoState>() {

    override suspend fun run(action: Actions.UpdateUserDetails, storeState: UserInfoState?): BaseActionStore? {
        val result = GBNetworkManager.instance().patchWithJson(GBClassicUserV3RequestUtils.getUpdateUserUrl(), action.userDetails,
            JWTStoreManagement.selectorStore.authHeaders, 10000)
        // A 2XX answer whose body is not JSON counts as failure. For example, an empty body makes
        // JSONObject throw, which ends in the toast with requestSuccess false.
        val json = if (result.is2XX()) try { JSONObject(Utils.getTextFromStream(result.downloadStream)) } catch (e: Exception) { null } else null
        if (json != null) {
            // This is dispatched synchronously before OnAPIResponse, so listeners of the response
            // already see the updated user.
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserInfo(json))
        } else {
            withContext(Dispatchers.Main) { Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show() }
        }
        // json != null is the only success test, which ties the flag to the store update above.
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.UpdatedUserDetails, json != null))
        return null
    }
}
