/*
 * Holds one in-app purchase product read from a JSON object: its settings id and the product id
 * used by the store.
 */
package com.obvizo.v2.core.data.models

import org.json.JSONObject

class GBAppInfoProduct {

    private val ID: String = "id"
    private val ANDROID_PRODUCT_ID: String = "android_product_id"

    var productSettingsId: String? = null
        private set
    var productStoreId: String? = null
        private set



    /**
     * Constructors
     */
    constructor(o: JSONObject? = null) {
        // A null object, or a missing key, leaves the matching id null.
        if (o != null) {

            if (o.has(ID)) {
                productSettingsId = o.optString(ID)
            }
            if (o.has(ANDROID_PRODUCT_ID)) {
                productStoreId = o.optString(ANDROID_PRODUCT_ID)
            }
        }
    }
}
