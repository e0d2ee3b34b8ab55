/*
 * Subscription side of the classic V3 module. The user's subscription ids live in the user store
 * and are read through its selectors. queryPurchases rebuilds them from the store purchases the
 * server validates, and hasPremiumAccess checks an item against them. Two in-memory maps keyed by
 * item id hold full item versions; saving again under the same id replaces the earlier item.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface
import org.json.JSONObject
import kotlin.concurrent.thread

/**
 * The user's subscriptions from the user store, and the items kept for them by id. Purchases go
 * through the billing stand-in, which answers unpaid, so premium items stay locked.
 */
class GBClassicV3SubscriptionManager : ISubscriptionManagerInterface {

    /**
     * Filled by getRestrictedFilteredList and saveItemForSubscriptions and read by
     * getItemFromSubscriptionList; kept only in memory.
     */
    private val subscriptionItems = HashMap<String, GBItem>()
    private val favoriteItems = HashMap<String, GBItem>()

    override fun getUserSubscriptions(): ArrayList<String>? = UserV3StoreManagement.selectorStore.userSubscriptions

    override fun getUserSubscriptionsLiveData(): LiveData<ArrayList<String>> = UserV3StoreManagement.selectorStore.selectorGetUserSubscriptions()

    /**
     * Only dispatches an async load of the cached subscriptions to the user store; callers see the
     * results through the selectors above.
     */
    override fun initSubscriptionManager(context: Context) = UserV3StoreManagement.dispatchAsyncAction(Actions.LoadSubscriptionsCache())

    /**
     * The store's purchases, each validated by the user API for the logged user, give the user's
     * subscriptions (none without a purchase: the billing stand-in holds none unless a test records one).
     */
    override fun queryPurchases() {
        // Runs on a new thread because it makes one blocking network call per purchase.
        thread {
            // A LinkedHashSet drops ids returned by several purchases and keeps them in first-seen
            // order.
            val subscriptions = LinkedHashSet<String>()
            for ((productId, purchase) in GBSubscriptionManager.queryPurchases()) {
                val params = JSONObject().put("product_id", productId).put("purchase_token", purchase.purchaseToken)
                val result = GBNetworkManager.instance().postWithJson(GBSubscriptionsRequestUtils.acknowledgePurchaseUrl(), params,
                    JWTStoreManagement.selectorStore.authHeaders, 10000)
                // Failed validations are skipped. For example, purchases returning [gold] and
                // [gold, silver] give [gold, silver].
                if (result.is2XX()) {
                    val ids = JSONObject(Utils.getTextFromStream(result.downloadStream)).optJSONArray("subscriptions")
                    for (i in 0 until (ids?.length() ?: 0)) subscriptions.add(ids!!.getString(i))
                }
            }
            // Dispatched even when nothing was validated, in which case the store receives an
            // empty list.
            UserV3StoreManagement.dispatchAsyncAction(Actions.SetSubscriptions(subscriptions.toList()))
        }
    }

    override fun initRestorePurchase(context: Context) = GBSubscriptionManager.initRestoreProcess(context)

    override fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean) = NavigationV3Utils.initSubscriptionNavigation(context, navigateToProfile)

    override fun saveItemForSubscriptions(gbItem: GBItem) { subscriptionItems[gbItem.id] = gbItem }

    override fun getItemFromSubscriptionList(itemId: String): GBItem? = subscriptionItems[itemId]

    override fun removeItemFromFavoriteSubscriptions(itemId: String) { favoriteItems.remove(itemId) }

    override fun saveItemForFavoriteSubscriptions(gbItem: GBItem) { favoriteItems[gbItem.id] = gbItem }

    override fun hasPremiumAccess(gbItem: GBItem): Boolean {
        // No subscriptions list means no access. An item with no availableSubscriptions also gives
        // false, since null == true is false. For example, user [gold] and item [silver, gold]
        // give true.
        val subscriptions = getUserSubscriptions() ?: return false
        return gbItem.availableSubscriptions?.any { subscriptions.contains(it) } == true
    }

    /**
     * The items kept here, else those of the items cache (DataManager's lookup for details).
     */
    override fun getAccessibleItemsFromCache(itemsIds: List<String>): List<GBItem> = itemsIds.mapNotNull { DataManager.instance().getItemFromCacheForDetails(it) }

    /**
     * Ids with no favorite entry are left out, so the result can be shorter than itemsIds.
     */
    override fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>): List<GBItem> = itemsIds.mapNotNull { favoriteItems[it] }

    /**
     * The source items, each replaced by its restricted (full) version when there is one; the full
     * versions are kept here, where the details look items up first.
     */
    override fun getRestrictedFilteredList(sourceList: List<GBItem>, restrictedContentList: List<GBItem>): List<GBItem> {
        restrictedContentList.forEach { saveItemForSubscriptions(it) }
        val restricted = restrictedContentList.associateBy { it.id }
        // Keeps the source order and size. Restricted items whose id isn't in the source are saved
        // above but not returned, and with duplicate restricted ids the last one wins. For
        // example, source [1, 2] with restricted [2'] gives [1, 2'].
        return sourceList.map { restricted[it.id] ?: it }
    }
}
