/*
 * Tells OnAPIResponse listeners which user request a success flag belongs to.
 */
package com.obvizo.v2.classicV3.core.users.data.store

enum class APIRequestType {
    ChangePassword,
    DeleteAccount,
    ResetPassword,
    StartResetPassword,
    UpdatedUserDetails
}
