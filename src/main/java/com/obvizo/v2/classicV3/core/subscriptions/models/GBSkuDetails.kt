package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * A subscription product of the store and its displayed price.
 */
class GBSkuDetails(val productId: String, val price: String)
