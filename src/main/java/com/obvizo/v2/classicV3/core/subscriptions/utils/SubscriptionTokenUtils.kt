/*
 * Puts a product price into a subscription text: every [PRICE] occurrence is replaced, and a null
 * text yields an empty string, so the result is never null.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails

object SubscriptionTokenUtils {

    /**
     * Puts the product price in place of the [PRICE] token of a settings text.
     */
    fun replaceTokenInSubscriptionString(text: String?, skuDetails: GBSkuDetails): String =
        (text ?: "").replace("[PRICE]", skuDetails.price)
}
