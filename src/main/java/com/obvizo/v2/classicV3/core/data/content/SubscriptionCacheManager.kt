/*
 * Keeps its own copy of the subscription ids it is given, in a private list that starts empty.
 */
package com.obvizo.v2.classicV3.core.data.content

/**
 * Holds the subscription ids of the user, mirrored from the user store.
 */
object SubscriptionCacheManager {

    private var subscriptions: List<String> = emptyList()

    fun setSubscriptions(subscriptionIds: List<String>) {
        subscriptions = ArrayList(subscriptionIds)
    }
}
