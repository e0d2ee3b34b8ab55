/*
 * Reads the user store in two ways. The properties and getIsLoggedIn give the current snapshot.
 * The selector methods map stateLiveData into LiveData that emits only when the derived value
 * changes.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

class UserV3AppStoreSelector(store: UserV3StoreManagement) : BaseStoreSelector(store) {

    val user: GBClassicUserV3?
        get() = UserV3StoreManagement.stateData?.user

    val userSubscriptions: ArrayList<String>?
        get() = UserV3StoreManagement.stateData?.subscriptions

    /**
     * Null while the store holds no state.
     */
    fun getIsLoggedIn(): Boolean? = UserV3StoreManagement.stateData?.let { it.user != null }

    /**
     * distinctUntilChanged drops repeats, so a state update that keeps the user non-null does not
     * emit true again.
     */
    fun selectorIsLoggedIn(): LiveData<Boolean> =
        Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { it.user != null })

    /**
     * Subscribed means at least one subscription id. For example, [] gives false and ["a"] gives
     * true.
     */
    fun selectorIsUserSubscribed(): LiveData<Boolean> =
        Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { it.subscriptions.isNotEmpty() })

    fun selectorUserEventType(): LiveData<GBApiUserHelper.UserEventType> =
        Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { it.userEventType })

    fun selectorGetUserSubscriptions(): LiveData<ArrayList<String>> =
        Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { it.subscriptions })
}
