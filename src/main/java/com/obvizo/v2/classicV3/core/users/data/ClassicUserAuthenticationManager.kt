/*
 * Each method builds one action from its arguments and hands it to
 * UserV3StoreManagement.dispatchAsyncAction. No method checks its input or waits for a result. The
 * effects for these actions make the requests and publish outcomes as state changes or
 * OnAPIResponse actions.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import org.json.JSONObject

/**
 * Entry points of the screens into the user store: each call dispatches its action, and the
 * screens follow the results through the store.
 */
object ClassicUserAuthenticationManager {

    /**
     * Credentials are sent as given. A failed login only shows a toast in LoginEffect and leaves
     * the state unchanged.
     */
    fun doLogin(login: String, password: String) = UserV3StoreManagement.dispatchAsyncAction(Actions.Login(login, password))

    fun doLogout() = UserV3StoreManagement.dispatchAsyncAction(Actions.Logout())

    /**
     * On success, RegisterEffect dispatches Login with the email as the login, not userName.
     */
    fun doCreate(userName: String, email: String, password: String, acceptTerms: Boolean) =
        UserV3StoreManagement.dispatchAsyncAction(Actions.Register(userName, email, password, acceptTerms))

    fun doDelete() = UserV3StoreManagement.dispatchAsyncAction(Actions.Delete())

    fun doStartResetPassword(email: String) = UserV3StoreManagement.dispatchAsyncAction(Actions.StartResetPassword(email))

    /**
     * The jwt here is the token passed in by the caller and is sent in the request body. The
     * stored token headers are not used for this call.
     */
    fun doResetPassword(password: String, userId: String, jwt: String) =
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetPassword(password, userId, jwt))

    fun doChangePassword(oldPassword: String, newPassword: String, userId: String) =
        UserV3StoreManagement.dispatchAsyncAction(Actions.ChangePassword(oldPassword, newPassword, userId))

    fun doUpdateUserDetails(userDetails: JSONObject) = UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserDetails(userDetails))

    fun doUpdatePhoto(file: GBFileToUpload) = UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserPhoto(file))

    /**
     * No network call is made for this action in the effects here. It only sets hasSkippedLogin
     * through the store.
     */
    fun userHasSkippedLogin(hasSkipped: Boolean) = UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserHasSkippedLogin(hasSkipped))
}
