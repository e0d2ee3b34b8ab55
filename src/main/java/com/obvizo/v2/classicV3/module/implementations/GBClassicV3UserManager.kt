/*
 * Answers session questions from the state of UserV3StoreManagement and JWTStoreManagement, and
 * changes that state only by dispatching their actions or through
 * ClassicUserAuthenticationManager. The Boolean checks read the current state synchronously, while
 * the LiveData getters let screens follow later changes. The checks only see what the stores
 * already hold, so a cached session counts once loadUserFromCache has been dispatched and handled.
 */
package com.obvizo.v2.classicV3.module.implementations

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType

/**
 * The user's session, read from the user and JWT stores of the module.
 */
class GBClassicV3UserManager : com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager {

    override fun loadUserFromCache() {
        // The token load is dispatched before the user load; both are asynchronous, so neither is
        // sure to be finished when this method returns.
        JWTStoreManagement.dispatchAsyncAction(JWTActions.LoadJWTokenFromCacheAction())
        UserV3StoreManagement.dispatchAsyncAction(Actions.LoadUserFromCache())
    }

    override fun getClassicUserV3Details() = UserV3StoreManagement.dispatchAsyncAction(Actions.GetUserDetails())

    override fun doLogout() = ClassicUserAuthenticationManager.doLogout()

    /**
     * Compared with true so that a missing or null logged-in value counts as logged out.
     */
    override fun isUserLoggedIn(): Boolean = UserV3StoreManagement.selectorStore.getIsLoggedIn() == true

    /**
     * A missing store state or an empty token string gives false without calling isExpired; only a
     * non-empty token is checked for expiry.
     */
    override fun isCurrentTokenValid(): Boolean {
        val token = JWTStoreManagement.stateData?.tokenString ?: ""
        return token.isNotEmpty() && !GBClassicV3AuthJWTRequest.isExpired(token)
    }

    /**
     * With V3 users, the profile sections of the other user systems can't be opened.
     */
    override fun isSectionAccessible(sectionId: String): Boolean =
        !GBApiUserHelper.isClassicV3() || Settings.getGbsettingsSectionsType(sectionId) !in listOf(ModuleType.PROFILE, ModuleType.PROFILE_COMMERCE)

    /**
     * The root login is shown only to a user who is neither logged in nor has chosen to skip the
     * login.
     */
    override fun showRootLoginView(): Boolean = !isUserLoggedIn() && !hasSkippedLogin()

    /**
     * A restricted section (in V3, the advanced profile) asks for a login until the user is logged in.
     */
    override fun showLoginViewForSection(sectionId: String?): Boolean =
        Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId) && !isUserLoggedIn()

    override fun showUnauthorizedScreen(sectionId: String?): Boolean = false

    override fun getClassicUserV3(): GBClassicUserV3? = UserV3StoreManagement.selectorStore.user

    override fun getUserLoggedInLiveData(): LiveData<Boolean> = UserV3StoreManagement.selectorStore.selectorIsLoggedIn()

    /**
     * distinctUntilChanged lets observers hear only when the skipped flag flips, not on every
     * store update.
     */
    override fun getUserSkippedLoginLiveData(): LiveData<Boolean> =
        Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { it.hasSkippedLogin })

    /**
     * No distinct filter here, so every state emission is passed on, carrying a null picture while
     * no user is loaded.
     */
    override fun getUserAvatarLiveData(): LiveData<GBMedia> =
        Transformations.map(UserV3StoreManagement.stateLiveData) { it.user?.picture }

    override fun getUserEventLiveData(): LiveData<GBApiUserHelper.UserEventType> = UserV3StoreManagement.selectorStore.selectorUserEventType()

    private fun hasSkippedLogin(): Boolean = UserV3StoreManagement.stateData?.hasSkippedLogin == true
}
