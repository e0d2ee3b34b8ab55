/*
 * Holds the user, refresh and anonymous tokens. clone uses the data-class copy, which is enough
 * because every field is an immutable String.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.ObservableData

/**
 * An empty string stands for "no token".
 */
data class JWTStoreState(
    val tokenString: String = "",
    val refreshToken: String = "",
    val anonymousTokenString: String = ""
) : ObservableData<JWTStoreState>() {
    override fun clone() = copy()
}
