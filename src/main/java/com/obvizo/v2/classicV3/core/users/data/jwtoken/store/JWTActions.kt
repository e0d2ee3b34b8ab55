/*
 * Groups, as nested classes, every action the token store dispatches. The Set actions carry token
 * text, and the others are bare triggers.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore

sealed class JWTActions {
    class LoadJWTokenFromCacheAction : BaseActionStore(null, true)

    // Tokens are kept out of toString, so these are plain classes
    class SetJWTokenAction(val tokenString: String) : BaseActionStore(null, true)
    class SetRefreshTokenAction(val refreshToken: String) : BaseActionStore(null, true)
    class SetAnonymousJWTokenAction(val anonymousTokenString: String) : BaseActionStore(null, true)

    class ClearJWTokenAction : BaseActionStore(null, true)
    class ClearAnonymousJWTokenAction : BaseActionStore(null, true)
    /**
     * RefreshJWTokenEffect handles this action. It makes no request while no refresh token is
     * stored.
     */
    class RefreshJWTokenAction : BaseActionStore(null, true)
    class GetAnonymousTokenAction : BaseActionStore(null, true)
    class UpdateCachePathAction : BaseActionStore(null, true)
    class ResetJWTToken : BaseActionStore()
}
