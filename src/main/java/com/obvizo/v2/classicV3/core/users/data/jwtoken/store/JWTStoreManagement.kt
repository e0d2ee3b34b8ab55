/*
 * Keeps the user's JWT, its refresh token and an anonymous token in store state, and mirrors each
 * one to its own text file in a disk cache under the sandbox directory. Each action goes through
 * mapSideEffects, which returns an effect for disk work or token fetching, and through reduce,
 * which copies the new values into an immutable state. Loading from the cache dispatches the same
 * Set actions used for fresh tokens, so restored values reach state the same way. After the
 * sandbox prefix changes, UpdateCachePathAction has to be dispatched, or reads and writes keep
 * using the old directory.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.ClearAnonymousJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.ClearJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.GetAnonymousTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.LoadJWTokenFromCacheAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.RefreshJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.ResetJWTToken
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetAnonymousJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetRefreshTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.UpdateCachePathAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.GetAnonymousTokenEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.RefreshJWTokenEffect
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils

/**
 * As a Kotlin object there is one instance per process, so the cache field below is shared by
 * every effect created here.
 */
object JWTStoreManagement : BaseStoreManagement<JWTStoreState, JWTStoreSelector>() {

    /**
     * Every token lives in its own file inside this directory, so each one can be written or
     * cleared without touching the others.
     */
    private const val JWT_CACHE_PATH = "jwtV3"
    private const val JWT_CACHE_FILE = "jwTokenV3.txt"
    private const val JWT_REFRESH_CACHE_FILE = "jwtRefreshTokenV3.txt"
    private const val JWT_ANONYMOUS_FILE = "anonymousJWTV3.txt"

    /**
     * The path is built when the object is first initialized; the field is a var so
     * UpdateCachePathAction can swap it, and each effect reads it only when it runs.
     */
    var mJWTokenCache: DiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + JWT_CACHE_PATH)

    override fun initializeState(): JWTStoreState = JWTStoreState()

    override fun getStoreId(): String = "JWTStoreManagement"

    override fun factorySelectorStore(): JWTStoreSelector = JWTStoreSelector(this)

    /**
     * Actions with no disk or network work, ResetJWTToken among them, get null here; every inline
     * effect hands back the action it received.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<out BaseActionStore, JWTStoreState>? {
        return when (action) {
            is LoadJWTokenFromCacheAction -> {
                object : BaseSideEffect<LoadJWTokenFromCacheAction, JWTStoreState>() {
                    override suspend fun run(action: LoadJWTokenFromCacheAction, storeState: JWTStoreState?): BaseActionStore? {

                        // Any exception while reading is logged and swallowed, and the action is
                        // still returned; tokens dispatched before the failure stay applied.
                        try {
                            val jwTokenString = mJWTokenCache.getText(JWT_CACHE_FILE)
                            val refreshTokenString = mJWTokenCache.getText(JWT_REFRESH_CACHE_FILE)
                            val anonymousTokenString = mJWTokenCache.getText(JWT_ANONYMOUS_FILE)
                            // Each token is restored on its own: if only the refresh file passes
                            // the check, only SetRefreshTokenAction is dispatched and the other
                            // fields keep their current values.
                            if (Utils.isStringValid(jwTokenString)) {
                                dispatchSynchAction(SetJWTokenAction(jwTokenString!!))
                            }

                            if (Utils.isStringValid(refreshTokenString)) {
                                dispatchSynchAction(SetRefreshTokenAction(refreshTokenString!!))
                            }

                            if (Utils.isStringValid(anonymousTokenString)) {
                                dispatchSynchAction(SetAnonymousJWTokenAction(anonymousTokenString!!))
                            }
                        } catch (e: Exception) {
                            GBLog.e(TAG, "Impossible to load JWToken from cache")
                        }

                        return action
                    }
                }
            }
            is SetJWTokenAction -> {
                object : BaseSideEffect<SetJWTokenAction, JWTStoreState>() {
                    override suspend fun run(
                        action: SetJWTokenAction,
                        storeState: JWTStoreState?,
                    ): BaseActionStore? {

                        // Each new access token is written through to disk, so a later
                        // LoadJWTokenFromCacheAction can restore it after a restart.
                        mJWTokenCache?.saveText(action.tokenString, JWT_CACHE_FILE)

                        return action
                    }
                }
            }
            is SetRefreshTokenAction -> {
                object : BaseSideEffect<SetRefreshTokenAction, JWTStoreState>() {
                    override suspend fun run(
                        action: SetRefreshTokenAction,
                        storeState: JWTStoreState?,
                    ): BaseActionStore? {

                        mJWTokenCache?.saveText(action.refreshToken, JWT_REFRESH_CACHE_FILE)

                        return action
                    }
                }
            }
            is SetAnonymousJWTokenAction -> {
                object : BaseSideEffect<SetAnonymousJWTokenAction, JWTStoreState>() {
                    override suspend fun run(
                        action: SetAnonymousJWTokenAction,
                        storeState: JWTStoreState?,
                    ): BaseActionStore? {

                        mJWTokenCache?.saveText(action.anonymousTokenString, JWT_ANONYMOUS_FILE)

                        return action
                    }
                }
            }
            is ClearJWTokenAction -> {
                object : BaseSideEffect<ClearJWTokenAction, JWTStoreState>() {
                    override suspend fun run(
                        action: ClearJWTokenAction,
                        storeState: JWTStoreState?,
                    ): BaseActionStore? {

                        // Both files are overwritten with empty text rather than deleted, which
                        // mirrors the empty strings reduce puts into state; the anonymous file is
                        // left alone.
                        mJWTokenCache?.saveText("", JWT_CACHE_FILE)
                        mJWTokenCache?.saveText("", JWT_REFRESH_CACHE_FILE)

                        return action
                    }
                }
            }
            is ClearAnonymousJWTokenAction -> {
                object : BaseSideEffect<ClearAnonymousJWTokenAction, JWTStoreState>() {
                    override suspend fun run(
                        action: ClearAnonymousJWTokenAction,
                        storeState: JWTStoreState?,
                    ): BaseActionStore? {

                        // Only the anonymous file is blanked, so the signed-in tokens survive this
                        // action.
                        mJWTokenCache?.saveText("", JWT_ANONYMOUS_FILE)

                        return action
                    }
                }
            }
            is RefreshJWTokenAction -> {
                // Refreshing and fetching an anonymous token need more than a file write, so they
                // live in their own effect classes.
                RefreshJWTokenEffect()
            }
            is UpdateCachePathAction -> {
                object : BaseSideEffect<UpdateCachePathAction, JWTStoreState>() {
                    override suspend fun run(
                        action: UpdateCachePathAction,
                        storeState: JWTStoreState?,
                    ): BaseActionStore? {

                        // Rebuild the cache so it follows the current sandbox directory
                        mJWTokenCache = DiskCache(GBApplication.getSandboxDirPrefix() + JWT_CACHE_PATH)

                        return action
                    }
                }
            }
            is GetAnonymousTokenAction -> {
                GetAnonymousTokenEffect()
            }
            else -> {
                null
            }
        }
    }

    /**
     * Each branch uses state?.copy, so a null state stays null; ResetJWTToken is the only branch
     * that builds a fresh state even from null.
     */
    override fun reduce(
        state: JWTStoreState?,
        action: BaseActionStore,
    ): JWTStoreState? {
        return when (action) {
            is SetJWTokenAction -> {
                state?.copy(tokenString = action.tokenString)
            }

            is SetRefreshTokenAction -> {
                state?.copy(refreshToken = action.refreshToken)
            }
            is SetAnonymousJWTokenAction -> {
                state?.copy(anonymousTokenString = action.anonymousTokenString)
            }
            is ClearJWTokenAction -> {
                // Access and refresh tokens are cleared together, matching the two files blanked
                // by the ClearJWTokenAction effect.
                state?.copy(tokenString = "", refreshToken = "")
            }
            is ClearAnonymousJWTokenAction -> {
                state?.copy(anonymousTokenString = "")
            }
            is ResetJWTToken -> {
                // ResetJWTToken has no side effect, so the files keep their tokens; a later
                // LoadJWTokenFromCacheAction would bring them back into this fresh state.
                JWTStoreState()
            }
            else -> {
                // Unhandled actions return the incoming state unchanged.
                state
            }
        }
    }

}
