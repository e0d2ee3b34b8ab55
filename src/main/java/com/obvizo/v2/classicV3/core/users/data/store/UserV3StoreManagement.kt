/*
 * Keeps the signed-in user's state and their list of subscription IDs in a single redux-style
 * store, and mirrors that list to a disk cache. Each dispatched action first goes through
 * mapSideEffects, which picks the effect that does any I/O. The action that effect returns is then
 * folded into a new UserInfoState by reduce. Subscription actions are written twice: the effect
 * saves the list under USER_SUBS_INFO, and the reducer applies the same change in memory. Once the
 * object exists, two forever-observers react to logout by clearing subscriptions and forward every
 * new subscription list to SubscriptionCacheManager.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Observer

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.users.data.store.effects.ChangePasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeletePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteUserPhotoEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.GetUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LoginEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LogoutEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.RegisterEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.ResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.StartResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdatePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserPhotoEffect
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A Kotlin object, so a single store instance holds the state for the whole process, and its
 * DiskCache is created when the object is first accessed.
 */
object UserV3StoreManagement: BaseStoreManagement<UserInfoState, UserV3AppStoreSelector>() {

    /**
     * The simple class name, "UserV3StoreManagement", serves as the store's identifier.
     */
    override fun getStoreId(): String
        = UserV3StoreManagement::class.java.simpleName

    override fun initializeState(): UserInfoState {
        return UserInfoState()
    }

    override fun factorySelectorStore(): UserV3AppStoreSelector {
        return UserV3AppStoreSelector(this)
    }

    /**
     * Effects whose run returns the action unchanged do no I/O; they exist only so the action goes
     * on to reduce. Actions that match no branch, such as UpdateUserEventType or doUpdateAvatar,
     * get null here and are left to the base class.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, UserInfoState>? {
        if (action is Actions.InitializeUser) {
            return object : BaseSideEffect<Actions.InitializeUser, UserInfoState>() {
                override suspend fun run(action: Actions.InitializeUser, storeState: UserInfoState?): BaseActionStore {
                    return action
                }
            }
        }
        if (action is Actions.ClearUser) {
            return object : BaseSideEffect<Actions.ClearUser, UserInfoState>() {
                override suspend fun run(action: Actions.ClearUser, storeState: UserInfoState?): BaseActionStore {
                    return action
                }
            }
        }
        if (action is Actions.Login) {
            return LoginEffect()
        }
        if (action is Actions.Logout) {
            return LogoutEffect()
        }
        if (action is Actions.Register) {
            return RegisterEffect()
        }
        if (action is Actions.Delete) {
            return DeleteEffect()
        }
        if (action is Actions.UpdateUserInfo) {
            return object : BaseSideEffect<Actions.UpdateUserInfo, UserInfoState>() {
                override suspend fun run(action: Actions.UpdateUserInfo, storeState: UserInfoState?): BaseActionStore {
                    return action
                }
            }
        }
        if (action is Actions.UpdateUserPhoto) {
            return UpdateUserPhotoEffect()
        }
        if (action is Actions.DeletePhoto) {
            return DeleteUserPhotoEffect()
        }
        if (action is Actions.StartResetPassword) {
            return StartResetPasswordEffect()
        }
        if (action is Actions.ResetPassword) {
            return ResetPasswordEffect()
        }
        if (action is Actions.UpdatePushToken) {
            return UpdatePushTokenEffect()
        }
        if (action is Actions.DeletePushToken) {
            return DeletePushTokenEffect()
        }
        if (action is Actions.LoadUserFromCache) {
            return object : BaseSideEffect<Actions.LoadUserFromCache, UserInfoState>() {
                override suspend fun run(action: Actions.LoadUserFromCache, storeState: UserInfoState?): BaseActionStore {
                    return action
                }
            }
        }
        if (action is Actions.GetUserDetails) {
            return GetUserDetailsEffect()
        }
        if (action is Actions.ResetStore) {
            return object : BaseSideEffect<Actions.ResetStore, UserInfoState>() {
                override suspend fun run(action: Actions.ResetStore, storeState: UserInfoState?): BaseActionStore {
                    return action
                }
            }
        }
        if (action is Actions.UpdateCachePathAction) {
            return object : BaseSideEffect<Actions.UpdateCachePathAction, UserInfoState>() {
                override suspend fun run(action: Actions.UpdateCachePathAction, storeState: UserInfoState?): BaseActionStore {
                    return action
                }
            }
        }
        if (action is Actions.UpdateUserDetails) {
            return UpdateUserDetailsEffect()
        }
        if (action is Actions.ChangePassword) {
            return ChangePasswordEffect()
        }
        if (action is Actions.AddSubscription) {
            return object : BaseSideEffect<Actions.AddSubscription,UserInfoState>() {
                override suspend fun run(action: Actions.AddSubscription, storeState: UserInfoState?): BaseActionStore {
                    // The effect expects a non-null state. It copies the current list, so the list
                    // held by the state is not changed before the reducer runs. It saves current
                    // plus the new ID, which matches what reduce will produce, so disk and memory
                    // stay in step.
                    val subscriptionIDs = ArrayList(storeState!!.subscriptions)
                    subscriptionIDs.add(action.subscriptionId)

                    mUserInfoCache.saveObject(subscriptionIDs, USER_SUBS_INFO)
                    return action
                }
            }
        }

        if (action is Actions.AddSubscriptions) {
            return object : BaseSideEffect<Actions.AddSubscriptions, UserInfoState>() {
                override suspend fun run(action: Actions.AddSubscriptions, storeState: UserInfoState?): BaseActionStore {
                    // No duplicate check is made: adding ["b"] to ["a","b"] saves ["a","b","b"],
                    // and reduce appends the same way.
                    val subscriptionIDs = ArrayList(storeState!!.subscriptions)
                    subscriptionIDs.addAll(action.subscriptionsIds)

                    mUserInfoCache.saveObject(subscriptionIDs, USER_SUBS_INFO)
                    return action
                }
            }
        }

        if (action is Actions.SetSubscriptions) {
            return object : BaseSideEffect<Actions.SetSubscriptions, UserInfoState>() {
                override suspend fun run(action: Actions.SetSubscriptions, storeState: UserInfoState?): BaseActionStore {

                    // Replaces the cached list with exactly the given IDs, whatever the current
                    // state holds.
                    val subss = ArrayList(action.subscriptionsIds)
                    mUserInfoCache.saveObject(subss, USER_SUBS_INFO)

                    return action
                }
            }
        }
        if (action is Actions.LoadSubscriptionsCache) {
            return object : BaseSideEffect<Actions.LoadSubscriptionsCache, UserInfoState>() {
                override suspend fun run(action: Actions.LoadSubscriptionsCache, storeState: UserInfoState?): BaseActionStore {
                    try {
                        // Any failure here, such as a missing cache entry or a stored object that
                        // is not an ArrayList, falls through to the catch block. Success
                        // dispatches AddSubscriptions, which appends rather than replaces: state
                        // ["x"] plus cache ["y"] gives ["x","y"], and that AddSubscriptions effect
                        // saves the combined list back to disk.
                        val subscriptionIDs = mUserInfoCache.getObject(USER_SUBS_INFO) as ArrayList<String>
                        dispatchSynchAction(Actions.AddSubscriptions(subscriptionIDs))

                    }catch (e: Exception){
                        GBLog.e(TAG, "Error while loading gb subscriptions from cache")
                        // On a read failure, the in-memory subscriptions are reset to an empty
                        // list.
                        dispatchSynchAction(Actions.ClearSubscriptions())
                    }
                    return action
                }
            }
        }


        if (action is Actions.ClearSubscriptions) {
            return object : BaseSideEffect<Actions.ClearSubscriptions, UserInfoState>() {
                override suspend fun run(action: Actions.ClearSubscriptions, storeState: UserInfoState?): BaseActionStore {
                    // The disk copy is wiped only when this flag is set; reduce always empties the
                    // in-memory list either way.
                    if(action.shouldClearCache) {
                        mUserInfoCache.saveObject(ArrayList<String>(), USER_SUBS_INFO)
                    }
                    return action
                }
            }
        }
        return null
    }

    /**
     * Most branches use state?.copy, so a null state stays null. ResetStore is the exception and
     * always builds a fresh state. The AddSubscription and AddSubscriptions branches require a
     * non-null state.
     */
    override fun reduce(state: UserInfoState?, action: BaseActionStore): UserInfoState? {
        if (action is Actions.InitializeUser) {
            return state?.copy(user = action.user)
        }
        else if (action is Actions.ClearUser) {
            return state?.copy(user = null)
        }
        else if (action is Actions.UpdateUserEventType) {
            return state?.copy(userEventType = action.userEventType)
        }

        else if(action is Actions.UpdateUserHasSkippedLogin) {
            return state?.copy(hasSkippedLogin =  action.hasSkippedLogin)

        }
        else if (action is Actions.ResetStore) {
            // Returns a fresh default state, so the user, event type, skipped-login flag and
            // subscriptions all go back to the defaults of UserInfoState().
            return UserInfoState()
        }

        else if (action is Actions.doUpdateAvatar) {
            // The picture is set on the same user object that the previous state holds, so the old
            // state and the new state share that modified instance.
            var updatedUser = state?.user
            updatedUser?.picture = action.userAvatar
            return state?.copy(user = updatedUser)
        }

        else if (action is Actions.UpdateUserInfo) {
            // Builds a new user object from the payload instead of editing the current one.
            var updatedUser = GBClassicUserV3(action.userInfo)
            return state?.copy(user = updatedUser)
        }

        if (action is Actions.AddSubscription) {
            // Copies the list before appending, so the previous state's list stays as it was.
            val subscriptionIDs = ArrayList(state!!.subscriptions)
            subscriptionIDs.add(action.subscriptionId)
            return state.copy(subscriptions = subscriptionIDs)
        }

        if (action is Actions.AddSubscriptions) {

            val subscriptionIDs = ArrayList(state!!.subscriptions)
            subscriptionIDs.addAll(action.subscriptionsIds)
            return state.copy(subscriptions = subscriptionIDs)
        }

        if (action is Actions.SetSubscriptions) {
            // Unlike the add branches, this one handles a null state and returns null for it.
            if (state == null) { return null }
            return state.copy(subscriptions =  ArrayList(action.subscriptionsIds))
        }

        if (action is Actions.ClearSubscriptions) {
            return state?.copy(subscriptions =  ArrayList<String>())
        }
        return state
    }
    private val USERV3_INFO = "userv3Info.json"
    /**
     * The cache directory is the sandbox prefix followed by "userv3". Every subscription read and
     * write in this store goes through this instance under the USER_SUBS_INFO key.
     */
    var mUserInfoCache = DiskCache(GBApplication.getSandboxDirPrefix() + "userv3")
    private val CACHE_PATH = "userv3"
    private val USER_SUBS_INFO  = "userSubs"
    init {
        // Observers are registered on the main thread, once the object is fully initialized
        Handler(Looper.getMainLooper()).post {
            initObservers()
        }
    }

    /**
     * observeForever ties the observers to no lifecycle, so they stay registered for as long as
     * the process runs. The handler post means this runs once.
     */
    private fun initObservers(){
        selectorStore.selectorUserEventType().observeForever(userEventObserver)
        selectorStore.selectorGetUserSubscriptions().observeForever(userSubscriptionObserver)
    }

    private val userEventObserver = Observer<GBApiUserHelper.UserEventType> { newUserEventType ->
        if (newUserEventType == GBApiUserHelper.UserEventType.LOGGEDOUT) {
            // On LOGGEDOUT, the store is updated on an IO coroutine instead of on the main thread
            // where LiveData calls the observer.
            CoroutineScope(Dispatchers.IO).launch {
                dispatchSynchAction(Actions.ClearSubscriptions())
            }
        }
    }

    /**
     * Each subscription list the selector emits is passed on to SubscriptionCacheManager, so it
     * follows every add, set or clear made in reduce.
     */
    private val userSubscriptionObserver: Observer<ArrayList<String>> = Observer { newIsConnected ->
        SubscriptionCacheManager.setSubscriptions(newIsConnected)
    }

}
