/*
 * Declares the subscription contract: initialising the manager, querying and restoring purchases,
 * starting subscription navigation, storing items in a subscription list and a favourite list,
 * checking premium access per item, and filtering a source list against restricted content. User
 * subscriptions are exposed both as a nullable list and as LiveData.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context

import androidx.lifecycle.LiveData

import com.obvizo.v2.core.data.models.content.GBItem

interface ISubscriptionManagerInterface {

    /**
     * Get User Subscriptions list
     *
     * @return user subscription list
     */
    fun getUserSubscriptions(): ArrayList<String>?

    /**
     * Get UserSubscription list Live Data
     *
     * @return [LiveData]
     */
    fun getUserSubscriptionsLiveData(): LiveData<ArrayList<String>>

    fun initSubscriptionManager(context: Context)
    fun queryPurchases()
    fun initRestorePurchase(context: Context)
    fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean)
    fun saveItemForSubscriptions(gbItem: GBItem)
    /**
     * The return type is nullable, so callers must handle an absent item.
     */
    fun getItemFromSubscriptionList(itemId: String): GBItem?
    fun removeItemFromFavoriteSubscriptions(itemId: String)
    fun saveItemForFavoriteSubscriptions(gbItem: GBItem)
    fun hasPremiumAccess(gbItem: GBItem): Boolean
    fun getAccessibleItemsFromCache(itemsIds: List<String>): List<GBItem>
    fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>): List<GBItem>

    fun getRestrictedFilteredList(
        sourceList: List<GBItem>,
        restrictedContentList: List<GBItem>
    ): List<GBItem>

}
