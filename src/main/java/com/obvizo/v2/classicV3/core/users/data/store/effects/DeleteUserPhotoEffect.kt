/*
 * Deletes the user's picture on the server with the token headers. Only a 2XX answer produces
 * doUpdateAvatar(null), so the stored avatar is cleared only when the server confirms. Any other
 * status leaves the avatar as it is and reports nothing.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.network.GBNetworkManager

class DeleteUserPhotoEffect : BaseSideEffect<Actions.DeletePhoto, UserInfoState>() {

    override suspend fun run(action: Actions.DeletePhoto, storeState: UserInfoState?): BaseActionStore? {
        val result = GBNetworkManager.instance().deleteWithJson(GBClassicUserV3RequestUtils.getDeleteUserPictureUrl(), null, JWTStoreManagement.selectorStore.authHeaders, 10000)
        return if (result.is2XX()) Actions.doUpdateAvatar(null) else null
    }
}
