/*
 * Reads a social user object and keeps two lists, one of custom fields and one of social accounts.
 * Each array element is wrapped in its own class. Custom fields are parsed by GBSocialCustomField,
 * and the location object is handed to GBSocialLocation.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialUser(o: JSONObject?) {
    /* constants */
    private val ID = "id"
    private val CREATEDAT = "created_at"
    private val LOCATION = "location"
    private val CUSTOM_FIELDS = "custom_fields"
    private val SOCIAL_ACCOUNTS = "social_accounts"
    private val COUNTRY = "country"
    private val REGION = "region"
    private val NEARBY_CITY = "nearby_city"

    /* fields */
    private var customFields:ArrayList<GBSocialCustomField>?= null

    private var socialAccounts:ArrayList<GBSocialAccount>? = null

    init {
        if (o != null) {
            if (o.has(ID)) {
                o.optString(ID)
            }
            if (o.has(CREATEDAT)) {
                o.optString(CREATEDAT)
            }
            if(o.has(LOCATION)) {
                GBSocialLocation(o.optJSONObject(LOCATION))
            }
            if(o.has(CUSTOM_FIELDS)) {
                o.optJSONArray(CUSTOM_FIELDS)?.let {
                    // The list is created whenever the key holds an array, so an empty array gives
                    // an empty list while an absent key leaves it null.
                    customFields = ArrayList<GBSocialCustomField>()
                    for (i in 0..it.length() - 1) {
                        // getJSONObject throws JSONException for a non-object element, which
                        // aborts this constructor.
                        customFields?.add(GBSocialCustomField(it.getJSONObject(i)))
                    }
                }
            }
            if(o.has(SOCIAL_ACCOUNTS)) {
                o.optJSONArray(SOCIAL_ACCOUNTS)?.let {
                    // The same rules hold here: an empty array gives an empty list, and a
                    // non-object element throws.
                    socialAccounts = ArrayList<GBSocialAccount>()
                    for (i in 0..it.length() - 1) {
                        socialAccounts?.add(GBSocialAccount(it.getJSONObject(i)))
                    }
                }
            }
            if (o.has(COUNTRY)) {
                o.optString(COUNTRY)
            }
            if (o.has(REGION)) {
                o.optString(REGION)
            }
            if (o.has(NEARBY_CITY)) {
                o.optString(NEARBY_CITY)
            }
        }
    }
}
