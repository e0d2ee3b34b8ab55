/*
 * Answers login and access questions for the current user, and persists two login records. Each
 * call checks isClassicV3 first. When it is true, the question goes to the classic V3 user
 * manager. Otherwise the answer comes from the GBApiUserManager singleton's logged-in and skipped
 * flags, plus the section type settings. Access checks walk every segment of a section's
 * navigation path. The last valid login and the last refresh time are kept in one shared
 * preferences file, whose name carries the sandbox prefix.
 */
package com.obvizo.v2.core.users.data

import android.content.Context
import androidx.lifecycle.LiveData

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

/**
 * This class should contain all logic branches that might equal behaviours between APIUser & Classic user V3
 */
object GBApiUserHelper {

    /**
     * On the API path, both the logged-in flag and a valid user id are needed, so a set flag with
     * an empty id still counts as logged out.
     */
    fun isLoggedIn(): Boolean {
        return if (isClassicV3()) {
            GBClassicV3ModuleManager.bridgeImplementation.classicV3UserManager.isUserLoggedIn()
        } else {
            (GBApiUserManager.instance().mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().userId))
        }
    }

    /**
     * Both conditions must hold; a CLASSICV3 login type with the module not activated falls back
     * to the API path in every method here.
     */
    fun isClassicV3(): Boolean {
        return Settings.getGbsettingsLoginType() == SettingsConstants.UserApiType.CLASSICV3 && GBClassicV3ModuleManager.isModuleActivated()
    }

    fun showRootLoginView(): Boolean {
        return when {
            isClassicV3() -> {
                GBClassicV3ModuleManager.bridgeImplementation.classicV3UserManager.showRootLoginView()
            }
            else -> {
                // The root login view shows only to users who are neither logged in nor have
                // skipped login.
                !isLoggedIn() && !GBApiUserManager.instance().mHasSkipped
            }
        }
    }

    fun showLoginViewForSection(sectionId: String?): Boolean {
        return when {
            isClassicV3() -> {
                // A null section id reaches the V3 manager as an empty string.
                GBClassicV3ModuleManager.bridgeImplementation.classicV3UserManager.showLoginViewForSection(sectionId ?: "")
            }
            else -> {
                // Profile, chat, loyalty and profile commerce sections ignore the skipped flag, so
                // a logged-out user who skipped still gets the login view there.
                if (Settings.getGbsettingsSectionsType(sectionId) == ModuleType.PROFILE ||
                    Settings.getGbsettingsSectionsType(sectionId) == ModuleType.CHAT ||
                    Settings.getGbsettingsSectionsType(sectionId) == ModuleType.LOYALTY ||
                    Settings.getGbsettingsSectionsType(sectionId) == ModuleType.PROFILE_COMMERCE
                ) {
                    !isLoggedIn()
                } else {
                    !isLoggedIn() && !GBApiUserManager.instance().mHasSkipped
                }
            }
        }
    }

    fun showUnauthorizedScreen(sectionId: String?): Boolean {
        return when {
            isClassicV3() -> {
                GBClassicV3ModuleManager.bridgeImplementation.classicV3UserManager.showUnauthorizedScreen(sectionId ?: "")
            }
            else -> {
                // This is true only for a logged-in user who has not skipped, outside the profile
                // sections, and who fails the path rights check. A logged-out user gets false
                // here.
                Settings.getGbsettingsSectionsType(sectionId) != ModuleType.PROFILE
                        && Settings.getGbsettingsSectionsType(sectionId) != ModuleType.PROFILE_COMMERCE
                        && isLoggedIn() && !GBApiUserManager.instance().mHasSkipped && !hasRightsWithsPath(sectionId)
            }
        }
    }

    /**
     * A valid classic user is checked against its own per-section authorization; anyone else
     * passes if the section is simply not restricted.
     */
    private fun hasRights(sectionId: String?): Boolean {
        return if (GBAppUser.instance().isValidClassicUser) {
            GBAppUser.instance().getClassicUser().hasAuthorizationForSection(sectionId)
        } else {
            !Settings.getGbsettingsSectionsIsrestricted(sectionId)
        }
    }

    fun hasRightsWithsPath(sectionId: String?): Boolean {
        // With user groups disabled, every section is allowed.
        if (Settings.getGbsettingsUsergroupsdisabled())
            return true

        // A valid, non-root section that is not restricted with its path is allowed at once,
        // without walking the path.
        if (Utils.isStringValid(sectionId) && sectionId != null && !sectionId.contentEquals("root") && !Settings.getGbsettingsSectionsIsrestrictedWithPath(
                sectionId
            )
        )
            return true

        val path = NavigationAndDetailsFactory.instance().getPathToSection(sectionId)
        // With no valid path, only the section itself is checked. Otherwise every "/" segment must
        // pass hasRights. Because forEach is inline, the return false inside it leaves this method
        // at the first failing segment, and .let turns a full pass into true. For example, "a/b/c"
        // with b refused returns false. Empty segments, as from "a//b", are checked too.
        return if (!Utils.isStringValid(path)) hasRights(sectionId) else path!!.split("/".toRegex())
            .toTypedArray().forEach {
                if (!hasRights(
                        it
                    )
                ) return false
            }.let { true }
    }



    fun getLastValidLogin(): String? {
        val settings =
            GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // Returns null until setLastValidLogin has been called.
        return settings.getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, null)
    }

    fun setLastValidLogin(login: String) {
        val settings =
            GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // commit writes synchronously on the calling thread.
        settings.edit().putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, login).commit()
    }

    fun getLastRefreshUserTime(): Long {
        val settings =
            GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // Returns 0 when no refresh time has been stored.
        return settings.getLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, 0)
    }


    fun setLastRefreshUserTimeToNow() {
        val settings =
            GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // Stores the current time in epoch milliseconds.
        settings.edit().putLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, System.currentTimeMillis()).commit()
    }


    fun getUserEventLiveData(): LiveData<UserEventType> {
        // The source is picked at call time, so an observer keeps the LiveData it got even if the
        // login type changes later.
        return when {
            isClassicV3() -> {
                GBClassicV3ModuleManager.bridgeImplementation.classicV3UserManager.getUserEventLiveData()
            }
            else -> {
                GBApiUserManager.instance().mUserEvent
            }
        }
    }

    enum class UserEventType {
        LOGGEDIN,
        LOGGEDOUT,
        UNKNOWN
    }

    fun shouldGetUserV3(): Boolean {
        // A refresh needs both a valid classic V3 user and an available network; either missing
        // gives false.
        if (!GBAppUser.instance().isValidClassicUserV3)
            return false

        if (!GBNetworkManager.isNetworkAvailable())
            return false

        return true

    }
}
