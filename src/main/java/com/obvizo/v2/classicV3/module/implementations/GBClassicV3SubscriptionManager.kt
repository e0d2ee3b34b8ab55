package com.obvizo.v2.classicV3.module.implementations

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface

/**
 * The user's subscriptions from the user store, and the items kept for them by id. Purchases go
 * through the billing stand-in, which answers unpaid, so premium items stay locked.
 */
class GBClassicV3SubscriptionManager : ISubscriptionManagerInterface {

    private val subscriptionItems = HashMap<String, GBItem>()
    private val favoriteItems = HashMap<String, GBItem>()

    override fun getUserSubscriptions(): ArrayList<String>? = UserV3StoreManagement.selectorStore.userSubscriptions

    override fun getUserSubscriptionsLiveData(): LiveData<ArrayList<String>> = UserV3StoreManagement.selectorStore.selectorGetUserSubscriptions()

    override fun initSubscriptionManager(context: Context) = UserV3StoreManagement.dispatchAsyncAction(Actions.LoadSubscriptionsCache())

    /**
     * The billing stand-in holds no purchase.
     */
    override fun queryPurchases() = UserV3StoreManagement.dispatchAsyncAction(Actions.SetSubscriptions(emptyList()))

    override fun initRestorePurchase(context: Context) = GBSubscriptionManager.initRestoreProcess(context)

    override fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean) = GBSubscriptionManager.initSubscriptionProcess(context, "")

    override fun saveItemForSubscriptions(gbItem: GBItem) { subscriptionItems[gbItem.id] = gbItem }

    override fun getItemFromSubscriptionList(itemId: String): GBItem? = subscriptionItems[itemId]

    override fun removeItemFromFavoriteSubscriptions(itemId: String) { favoriteItems.remove(itemId) }

    override fun saveItemForFavoriteSubscriptions(gbItem: GBItem) { favoriteItems[gbItem.id] = gbItem }

    override fun hasPremiumAccess(gbItem: GBItem): Boolean {
        val subscriptions = getUserSubscriptions() ?: return false
        return gbItem.availableSubscriptions?.any { subscriptions.contains(it) } == true
    }

    override fun getAccessibleItemsFromCache(itemsIds: List<String>): List<GBItem> = itemsIds.mapNotNull { subscriptionItems[it] }

    override fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>): List<GBItem> = itemsIds.mapNotNull { favoriteItems[it] }

    /**
     * The source items, each replaced by its restricted (full) version when there is one.
     */
    override fun getRestrictedFilteredList(sourceList: List<GBItem>, restrictedContentList: List<GBItem>): List<GBItem> {
        val restricted = restrictedContentList.associateBy { it.id }
        return sourceList.map { restricted[it.id] ?: it }
    }
}
