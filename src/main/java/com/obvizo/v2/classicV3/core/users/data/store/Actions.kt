/*
 * Declares every action the user store accepts, as nested classes of one sealed class. Some are
 * answered by effects that call the user API, and OnAPIResponse reports outcomes back. The plain
 * classes use identity equality, so two Login actions with the same credentials never compare
 * equal.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

sealed class Actions {
    /**
     * LoginEffect dispatches this action with the user parsed from the login answer. The type also
     * accepts a null user.
     */
    data class InitializeUser(val user: GBClassicUserV3?) : BaseActionStore(null, true)
    class ClearUser : BaseActionStore(null, true)
    /**
     * LoginEffect returns this with LOGGEDIN, and LogoutEffect and a successful DeleteEffect
     * return it with LOGGEDOUT. selectorUserEventType emits the value.
     */
    data class UpdateUserEventType(val userEventType: GBApiUserHelper.UserEventType) : BaseActionStore()
    data class UpdateUserHasSkippedLogin(val hasSkippedLogin: Boolean) : BaseActionStore()
    class ResetStore : BaseActionStore(null, true)
    /**
     * DeleteUserPhotoEffect returns this with a null avatar once the server confirms the picture
     * deletion.
     */
    data class doUpdateAvatar(val userAvatar: GBMedia?) : BaseActionStore()
    /**
     * Carries the raw user JSON returned by GetUserDetailsEffect and dispatched by
     * UpdateUserDetailsEffect.
     */
    data class UpdateUserInfo(val userInfo: JSONObject?) : BaseActionStore(null, true)

    // Credentials are kept out of toString, so these are plain classes
    class Login(val login: String, val password: String) : BaseActionStore(null, true)
    class Logout : BaseActionStore(null, true)
    class Register(val userName: String, val email: String, val password: String, val acceptTerms: Boolean) : BaseActionStore(null, true)
    class Delete : BaseActionStore(null, true)
    class UpdateUserPhoto(val file: GBFileToUpload) : BaseActionStore(null, true)
    class DeletePhoto : BaseActionStore(null, true)
    /**
     * This is a data class, so its email appears in toString, unlike the credential classes around
     * it.
     */
    data class StartResetPassword(val email: String) : BaseActionStore(null, true)
    class ResetPassword(val password: String, val userId: String, val jwt: String) : BaseActionStore(null, true)
    class ChangePassword(val oldPassword: String, val newPassword: String, val userId: String) : BaseActionStore(null, true)
    class UpdatePushToken(val token: String) : BaseActionStore(null, true)
    /**
     * DeletePushTokenEffect answers this with the same request as UpdatePushToken, but with the
     * flag set to false.
     */
    class DeletePushToken(val token: String) : BaseActionStore(null, true)
    class LoadUserFromCache : BaseActionStore(null, true)
    class GetUserDetails : BaseActionStore(null, true)
    class UpdateCachePathAction : BaseActionStore(null, true)
    data class UpdateUserDetails(val userDetails: JSONObject) : BaseActionStore(null, true)

    /**
     * Subscription ids end up in UserInfoState.subscriptions. selectorIsUserSubscribed becomes
     * true once that list is non-empty.
     */
    data class AddSubscription(val subscriptionId: String) : BaseActionStore(null, true)
    data class AddSubscriptions(val subscriptionsIds: List<String>) : BaseActionStore(null, true)
    data class SetSubscriptions(val subscriptionsIds: List<String>) : BaseActionStore(null, true)
    data class ClearSubscriptions(val shouldClearCache: Boolean = true) : BaseActionStore(null, true)
    class LoadSubscriptionsCache : BaseActionStore(null, true)

    /**
     * Result of a user API request, listened to by the screens through onActionDispatched.
     */
    data class OnAPIResponse(val apiRequestType: APIRequestType, val requestSuccess: Boolean) : BaseActionStore(null, false, true)
}
