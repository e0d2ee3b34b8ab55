/*
 * Reads the app-wide settings JSON object into a model for contact, legal texts and in-app
 * purchase options. The constructor walks the keys one by one and fills only those properties
 * whose key is present, so absent keys keep their defaults of null or false. The product array is
 * turned into a map of GBAppInfoProduct keyed by store id, and the raw object stays available
 * through jsonObject.
 */
package com.obvizo.v2.core.data.models

import org.json.JSONObject

class GBClassicAppInfo {

    private val CREATED_AT: String = "created_at"
    private val UPDATED_AT: String = "updated_at"
    private val WEBZINE_ID: String = "webzine_id"
    private val NAME: String = "name"
    private val CONTACT_MAIL: String = "contact_mail"
    private val TWITTER_URL: String = "twitter_url"
    private val INSTAGRAM_URL: String = "instagram_url"
    private val FACEBOOK_URL: String = "facebook_url"
    private val LOGO: String = "logo"
    private val PHONE: String = "phone"
    private val PRIVACY_POLICY: String = "privacy_policy"
    private val PRIVACY_POLICY_TITLE: String = "privacy_policy_title"
    private val TERMS_OF_SERVICES: String = "terms_of_services"
    private val TERMS_OF_SERVICES_TITLE: String = "terms_of_services_title"
    private val DOMINANT_COLOR: String = "dominant_color"
    private val PRODUCT_IDS: String = "product_ids"
    private val IAP_ACCOUNT_MANDATORY: String = "iap_account_mandatory"
    private val IN_APP_PURCHASE_ENABLED: String = "in_app_purchase_enabled" //default value=false


    /**
     * Keyed by each product's store id. Products whose store id is missing or empty are left out,
     * and a later product with the same store id replaces an earlier one.
     */
    val products = HashMap<String, GBAppInfoProduct>()
    /**
     * The same object passed to the constructor, or null when none was given.
     */
    val jsonObject: JSONObject?
    var contactMail: String? = null
        private set
    var privacyPolicy: String? = null
        private set
    var privacyPolicyTitle: String? = null
        private set
    var termsOfServices: String? = null
        private set
    var termsOfServicesTitle: String? = null
        private set
    /**
     * Stays false when the key is absent or the object is null.
     */
    var isIAPAccountMandatory: Boolean = false
        private set
    var inAppPurchaseEnabled: Boolean = false
        private set


    /**
     * Constructors
     */
    constructor(o: JSONObject? = null) {
        jsonObject = o

        if (jsonObject != null) {

            if (jsonObject.has(CREATED_AT)) {
                jsonObject.optString(CREATED_AT)
            }
            if (jsonObject.has(UPDATED_AT)) {
                jsonObject.optString(UPDATED_AT)
            }
            if (jsonObject.has(WEBZINE_ID)) {
                jsonObject.optInt(WEBZINE_ID)
            }
            if (jsonObject.has(NAME)) {
                jsonObject.optString(NAME)
            }
            if (jsonObject.has(CONTACT_MAIL)) {
                contactMail = jsonObject.optString(CONTACT_MAIL)
            }
            if (jsonObject.has(TWITTER_URL)) {
                jsonObject.optString(TWITTER_URL)
            }
            if (jsonObject.has(INSTAGRAM_URL)) {
                jsonObject.optString(INSTAGRAM_URL)
            }
            if (jsonObject.has(FACEBOOK_URL)) {
                jsonObject.optString(FACEBOOK_URL)
            }
            if (jsonObject.has(LOGO)) {
                jsonObject.optString(LOGO)
            }
            if (jsonObject.has(PHONE)) {
                jsonObject.optString(PHONE)
            }
            if (jsonObject.has(PRIVACY_POLICY)) {
                privacyPolicy = jsonObject.optString(PRIVACY_POLICY)
            }
            if (jsonObject.has(PRIVACY_POLICY_TITLE)) {
                privacyPolicyTitle = jsonObject.optString(PRIVACY_POLICY_TITLE)
            }
            if (jsonObject.has(TERMS_OF_SERVICES)) {
                termsOfServices = jsonObject.optString(TERMS_OF_SERVICES)
            }
            if (jsonObject.has(TERMS_OF_SERVICES_TITLE)) {
                termsOfServicesTitle = jsonObject.optString(TERMS_OF_SERVICES_TITLE)
            }
            if (jsonObject.has(DOMINANT_COLOR)) {
                jsonObject.optString(DOMINANT_COLOR)
            }
            // For example, [{"id":"a","android_product_id":"p1"},{"id":"b"}] yields a map with the
            // single key "p1", because the second entry has no store id.
            if (jsonObject.has(PRODUCT_IDS)) {
                //Map the in-app purchase products by their store id
                try {
                    // A value that is not an array gives null here, and the map stays empty.
                    val jsonProducts = jsonObject.optJSONArray(PRODUCT_IDS)
                    if (jsonProducts != null) {
                        val length = jsonProducts.length()
                        if (length > 0) {
                            // The inclusive range 0..length-1 visits each index once.
                            // getJSONObject throws for an element that is not an object, and the
                            // catch below then ends the loop, keeping the products already added.
                            for (i in 0..length - 1) {
                                val product = GBAppInfoProduct(jsonProducts.getJSONObject(i))
                                if (product.productStoreId != null && !product.productStoreId!!.isEmpty()) {
                                    products[product.productStoreId!!] = product
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }

            }
            if (jsonObject.has(IAP_ACCOUNT_MANDATORY)) {
                // A value that cannot be read as a boolean gives the false fallback.
                isIAPAccountMandatory = jsonObject.optBoolean(IAP_ACCOUNT_MANDATORY, false)
            }
            if (jsonObject.has(IN_APP_PURCHASE_ENABLED)) {
                // Without an explicit fallback, optBoolean also yields false, matching the
                // documented default.
                inAppPurchaseEnabled = jsonObject.optBoolean(IN_APP_PURCHASE_ENABLED)
            }
        }
    }
}
