/*
 * Builds the endpoint URLs and JSON bodies for the purchase requests to validate, check
 * restorability, transfer and log in anonymously in bulk. Each URL puts Settings.getWebzineid()
 * into its path at call time. Each body wraps purchase tokens in a "purchase_ids" array.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.data.Settings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GBSubscriptionsRequestUtils {

    fun acknowledgePurchaseUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/restricted/validate/android/", Settings.getWebzineid())
    }

    fun isRestorableUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/restricted/is_restorable/", Settings.getWebzineid())
    }

    /**
     * An empty list gives {"purchase_ids": []}. A JSONException is swallowed and the object is
     * returned as built so far.
     */
    fun getIsRestorableParams(purchaseList: ArrayList<GBPurchase>): JSONObject {
        val params = JSONObject()
        val purchasesParams = JSONArray()

        try {
            for (purchase in purchaseList) {
                purchasesParams.put(purchase.purchaseToken)
            }
            params.put("purchase_ids", purchasesParams)
        } catch (e: JSONException) { }

        return params
    }

    fun subscriptionTransferUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/restricted/transfer/android/", Settings.getWebzineid())
    }

    /**
     * Takes raw token strings rather than GBPurchase objects but sends the same body shape.
     */
    fun getSubscriptionTransferParams(purchaseList: ArrayList<String>): JSONObject {
        val params = JSONObject()
        val purchasesParams = JSONArray()

        try {
            for (purchaseToken in purchaseList) {
                purchasesParams.put(purchaseToken)
            }
            params.put("purchase_ids", purchasesParams)
        } catch (e: JSONException) { }

        return params
    }

    /**
     * Uses the anonymous path segment where the other URLs use restricted.
     */
    fun bulkLoginUrl(): String {
        return String.format("https://users.service.example/userapi/v3/front/%s/anonymous/bulk/login/", Settings.getWebzineid())
    }

    fun getBulkLoginParams(purchaseList: ArrayList<GBPurchase>): JSONObject {
        val params = JSONObject()
        val purchasesParams = JSONArray()

        try {
            for (purchase in purchaseList) {
                purchasesParams.put(purchase.purchaseToken)
            }
            params.put("purchase_ids", purchasesParams)
        } catch (e: JSONException) { }

        return params
    }
}
