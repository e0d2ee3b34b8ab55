/*
 * Declares the user session contract: loading the user from cache, fetching ClassicUserV3 details,
 * logging out, answering login, token and section-access queries, and exposing login,
 * skipped-login, avatar and user-event state as LiveData for observers.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import androidx.lifecycle.LiveData

import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

interface IClassicV3UserManager {
    fun loadUserFromCache()
    fun getClassicUserV3Details()
    fun doLogout()

    fun isUserLoggedIn(): Boolean
    fun isCurrentTokenValid(): Boolean
    fun isSectionAccessible(sectionId: String): Boolean
    fun showRootLoginView(): Boolean
    fun showLoginViewForSection(sectionId: String?): Boolean
    fun showUnauthorizedScreen(sectionId: String?): Boolean
    /**
     * The return type is nullable, so callers must handle having no user.
     */
    fun getClassicUserV3(): GBClassicUserV3?

    fun getUserLoggedInLiveData(): LiveData<Boolean>
    fun getUserSkippedLoginLiveData(): LiveData<Boolean>
    fun getUserAvatarLiveData(): LiveData<GBMedia>
    fun getUserEventLiveData(): LiveData<GBApiUserHelper.UserEventType>
}
