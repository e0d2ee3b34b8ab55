/*
 * Turns the token store's state into the request headers that the user effects attach to
 * authenticated calls.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseStoreSelector

class JWTStoreSelector(store: JWTStoreManagement) : BaseStoreSelector(store) {

    /**
     * Bearer header of the user token, or of the anonymous token when no user is logged in.
     */
    val authHeaders: Map<String, String>
        get() {
            val state = JWTStoreManagement.stateData ?: return emptyMap()
            // The user token wins whenever it is non-empty. For example, tokenString "" with
            // anonymousTokenString "a1" gives Bearer a1, and both empty give an empty map.
            val token = if (state.tokenString.isNotEmpty()) state.tokenString else state.anonymousTokenString
            return if (token.isEmpty()) emptyMap() else mapOf("Authorization" to "Bearer $token")
        }
}
