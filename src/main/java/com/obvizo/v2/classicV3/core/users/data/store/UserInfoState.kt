/*
 * User store state: a null user means logged out, and the selectors read it that way. clone uses
 * the shallow copy, so clones share one subscriptions list.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

data class UserInfoState(
    val user: GBClassicUserV3? = null,
    val userEventType: GBApiUserHelper.UserEventType = GBApiUserHelper.UserEventType.UNKNOWN,
    val hasSkippedLogin: Boolean = false,
    val subscriptions: ArrayList<String> = ArrayList()
) : ObservableData<UserInfoState>() {
    override fun clone() = copy()
}
