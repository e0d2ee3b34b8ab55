package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds URLs and JSON bodies for the user API. Every URL is scoped by Settings.getWebzineid().
 */
object GBClassicUserV3RequestUtils {

    /**
     * Get user URL.
     *
     * @return The complete URL to get the user
     */
    fun getGetUserUrl(): String {
        // The user id is read from GBAppUser at call time, so the URL follows whichever user is
        // current when it is built.
        return String.format("https://users.service.example/userapi/v3/front/%s/user/%s/",
                Settings.getWebzineid(),
                GBAppUser.instance().getUserId())
    }

    /**
     * Edit user URL.
     *
     * @return The complete URL to update the user
     */
    fun getUpdateUserUrl(): String {
        // Same path as the get and delete URLs. The operation is told apart only by the HTTP
        // method the caller uses.
        return String.format("https://users.service.example/userapi/v3/front/%s/user/%s/",
                Settings.getWebzineid(),
                GBAppUser.instance().getUserId())
    }

    /**
     * Delete user URL.
     */
    fun getDeleteUserUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/user/%s/",
                Settings.getWebzineid(),
                GBAppUser.instance().getUserId())
    }

    /**
     * Set user picture URL.
     */
    fun getSetUserPictureUrl(): String {
        // The set and delete picture URLs are identical, so the caller's HTTP method selects the
        // action.
        return String.format("https://users.service.example/userapi/v3/front/%s/user/%s/picture/",
                Settings.getWebzineid(),
                GBAppUser.instance().getUserId())
    }

    /**
     * Delete user picture URL.
     */
    fun getDeleteUserPictureUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/user/%s/picture/",
                Settings.getWebzineid(),
                GBAppUser.instance().getUserId())
    }

    /**
     * Login user URL.
     */
    fun getLoginUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/user/login/", Settings.getWebzineid())
    }

    /**
     * Json params used to login user.
     *
     * @param login Email used to login
     * @param password Password used to login
     * @return JsonObject created
     */
    fun getLoginJsonParams(login: String?, password: String?): JSONObject {
        // With org.json, putting a null value removes the key. A null login or password is
        // therefore omitted, not sent as JSON null.
        val jsonParams = JSONObject()
        // Any JSONException is ignored, so the returned object may be partly filled.
        try {
            jsonParams.put("email", login)
            jsonParams.put("password", password)
        } catch (e: JSONException) { }

        return jsonParams
    }

    /**
     * Logout user URL.
     */
    fun getLogoutUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/user/logout/", Settings.getWebzineid())
    }

    /**
     * Register user URL.
     *
     * @return The complete URL to register the user.
     */
    fun getRegisterUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/user/register/", Settings.getWebzineid())
    }

    /**
     * Json params used to register user.
     *
     * @param password Password of the user.
     * @param email Email of the user.
     * @param userName Display name of the user.
     * @param phoneNumber Phone number of the user.
     * @param acceptedTerms If he has accepted terms.
     * @return JsonObject created.
     */
    fun getRegisterJsonParams(email: String?, password: String?, userName: String?, phoneNumber: String?, acceptedTerms: Boolean): JSONObject {
        // Null strings are left out of the body. accept_terms is always present because it is a
        // non-null Boolean.
        val jsonParams = JSONObject()
        try {
            jsonParams.put("email", email)
            jsonParams.put("password", password)
            jsonParams.put("username", userName)
            jsonParams.put("phone", phoneNumber)
            jsonParams.put("accept_terms", acceptedTerms)
        } catch (e: JSONException) { }

        return jsonParams
    }

    /**
     * Start reset password url.
     *
     * @return URL to start the reset password process.
     */
    fun getStartResetPasswordUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/mail/pwd-reset/", Settings.getWebzineid())
    }

    /**
     * Json params to start reset password url.
     *
     * @param email User's email.
     * @return The JsonObject created.
     */
    fun getStartResetPasswordJsonParams(email: String?): JSONObject {
        val jsonParams = JSONObject()
        try {
            jsonParams.put("email", email)
        } catch (e: JSONException) { }

        return jsonParams
    }

    /**
     * Reset password URL.
     *
     * @param userId User ID of the reset password.
     * @return The reset password URL.
     */
    fun getResetPasswordUrl(userId: String): String {
        // Takes an explicit userId rather than the current user, since the password reset can
        // happen before any login.
        return String.format("https://users.service.example/userapi/v3/front/%s/user/%s/reset-pwd/", Settings.getWebzineid(), userId)
    }

    /**
     * Json params used to reset password.
     *
     * @param password New password of the user.
     * @param token Reset password token.
     * @return The JsonObject created.
     */
    fun getResetPasswordJsonParams(token: String?, password: String?): JSONObject {
        // A null token or password drops that key from the body.
        val jsonParams = JSONObject()
        try {
            jsonParams.put("token", token)
            jsonParams.put("password", password)
        } catch (e: JSONException) { }

        return jsonParams
    }

    /**
     * Change password URL.
     *
     * @param userId User ID.
     * @return The complete URL used to change the password.
     */
    fun getChangePasswordUrl(userId: String): String {
        // Uses the passed userId, not GBAppUser, unlike the profile URLs above.
        return String.format("https://users.service.example/userapi/v3/front/%s/user/%s/pwdchange/", Settings.getWebzineid(), userId)
    }

    /**
     * JsonParams used in the request.
     *
     * @param oldPassword Old password of the user.
     * @param newPassword New password of the user.
     * @return The JsonObject created.
     */
    fun getChangePasswordJsonParams(oldPassword: String?, newPassword: String?): JSONObject {
        val params = JSONObject()
        try {
            params.put("old_password", oldPassword)
            params.put("new_password", newPassword)
        } catch (e: JSONException) { }

        return params
    }

    /**
     * Refresh access token URL.
     *
     * @return The complete URL to refresh the access token.
     */
    fun getRefreshTokenUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/user/refresh/", Settings.getWebzineid())
    }

    /**
     * A null userId or token drops that key from the body. A present userId is sent as a JSON
     * number.
     */
    fun getRefreshTokenJsonParams(token: String?, userId: Int?): JSONObject {
        val jsonParams = JSONObject()
        try {
            jsonParams.put("refresh_token", token)
            jsonParams.put("user_id", userId)
        } catch (e: JSONException) { }

        return jsonParams
    }

    /**
     * Communication means are added under the current GBAppUser id, read when the URL is built.
     */
    fun getAddCommunicationMeanUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/user/%s/communication/",
                Settings.getWebzineid(),
                GBAppUser.instance().getUserId())
    }

    /**
     * enabled is always sent. comtype and value are omitted when null.
     */
    fun getAddTokenJsonParams(communicationType: String?, value: String?, enabled: Boolean): JSONObject {
        val jsonParams = JSONObject()
        try {
            jsonParams.put("comtype", communicationType)
            jsonParams.put("value", value)
            jsonParams.put("enabled", enabled)
        } catch (e: JSONException) { }

        return jsonParams
    }
}
