/*
 * Holds subscription data in two synchronized maps. setStoreProducts loads the product details and
 * querySkuDetails looks them up, keeping the given order and dropping unknown ids: ids [a, x, b]
 * with a and b known give [a, b]. recordPurchase is the only writer of purchases, which
 * queryPurchases returns as a copy.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import android.content.Context
import android.widget.Toast
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.core.data.languages.Languages

// Stand-in for the store billing (an outside service): nothing can be bought or restored, so the user stays unpaid.
// It knows the store's products (their prices, handed over by the host, as a store console holds them) and the
// purchases that the host itself records (only a test's own call); a purchase from the app fails.
object GBSubscriptionManager {

    /**
     * Linked maps keep insertion order, so queryPurchases lists products in the order they were
     * recorded.
     */
    private val storeProducts = LinkedHashMap<String, GBSkuDetails>()
    private val purchases = LinkedHashMap<String, GBPurchase>()

    fun initSubscriptionProcess(context: Context, productId: String) =
        Toast.makeText(context, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()

    fun initRestoreProcess(context: Context) =
        Toast.makeText(context, Languages.getIAPRestoreInvalid(), Toast.LENGTH_SHORT).show()

    /**
     * The store's details of these products, for those the store sells.
     */
    @Synchronized
    fun querySkuDetails(productIds: List<String>): List<GBSkuDetails> = productIds.mapNotNull { storeProducts[it] }

    /**
     * The purchases the store holds, by product id.
     */
    @Synchronized
    fun queryPurchases(): Map<String, GBPurchase> = LinkedHashMap(purchases)

    /** The host's store products: their ids and prices. */
    @Synchronized
    fun setStoreProducts(products: List<GBSkuDetails>) {
        // Cleared first, so each call replaces the whole product set.
        storeProducts.clear()
        // A later product with the same id replaces the earlier one.
        products.forEach { storeProducts[it.productId] = it }
    }

    /** The host's own purchase of a product (a test's call); none otherwise. */
    @Synchronized
    fun recordPurchase(productId: String, purchaseToken: String) { purchases[productId] = GBPurchase(purchaseToken) }

    /**
     * Empties the recorded purchases and leaves the store products as they are.
     */
    @Synchronized
    fun clearPurchases() = purchases.clear()
}
