package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * A store purchase, known by its purchase token.
 */
class GBPurchase(val purchaseToken: String)
