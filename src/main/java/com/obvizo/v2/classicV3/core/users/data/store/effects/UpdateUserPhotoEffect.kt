/*
 * Handles a new profile picture from the user. The file goes up as a multipart upload and the JSON
 * answer is read as a GBMedia. That media goes back to the user store as an avatar update action.
 * Any failure shows a short error toast instead, and the method returns null.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import android.widget.Toast
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Uploads the picture; the server answers with the new picture media, which becomes the avatar.
 */
class UpdateUserPhotoEffect : BaseSideEffect<Actions.UpdateUserPhoto, UserInfoState>() {

    override suspend fun run(action: Actions.UpdateUserPhoto, storeState: UserInfoState?): BaseActionStore? {
        // The file goes in the "picture" form field, with the JWT store's current auth headers and
        // a 30000 ms timeout.
        val result = GBNetworkManager.instance().postWithGBFileToUpload(GBClassicUserV3RequestUtils.getSetUserPictureUrl(), null,
            JWTStoreManagement.selectorStore.authHeaders, 30000, "picture", action.file)
        // A non-2XX status and a body that can't be read or parsed as JSON both end as null, so
        // both failures take the same path below.
        val json = if (result.is2XX()) try { JSONObject(Utils.getTextFromStream(result.downloadStream)) } catch (e: Exception) { null } else null
        if (json == null) {
            // Toast is shown through withContext(Dispatchers.Main) because it needs the main
            // thread, while run is a suspend function that may be running elsewhere.
            withContext(Dispatchers.Main) { Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show() }
            return null
        }
        return Actions.doUpdateAvatar(GBMedia(json))
    }
}
