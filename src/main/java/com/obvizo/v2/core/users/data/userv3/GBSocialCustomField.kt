/*
 * Reads a custom field description whose entries sit under a nested config object, and keeps that
 * object's accepted values as a list of strings.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialCustomField(o: JSONObject?) {
    /* constants */
    private val CONFIG = "config"
    private val ID = "id"
    private val CREATEDAT = "created_at"
    private val NAME = "name"
    private val FIELD_TYPE = "field_type"
    private val VISIBILITY = "visibility"
    private val REQUIRED = "required"
    private val ACCEPTEDVALUES = "accepted_values"

    /* fields */
    private var acceptedValues: ArrayList<String>? = null

    init {
        // Nothing is read unless the input has a config key that holds a JSON object.
        if (o != null && o.has(CONFIG)) {
            val config = o.optJSONObject(CONFIG)
            if (config != null) {
                if (config.has(ID)) {
                    o.optString(ID)
                }
                if (config.has(CREATEDAT)) {
                    o.optString(CREATEDAT)
                }
                if (config.has(NAME)) {
                    o.optString(NAME)
                }
                if (config.has(FIELD_TYPE)) {
                    o.optString(FIELD_TYPE)
                }
                if (config.has(VISIBILITY)) {
                    o.optString(VISIBILITY)
                }
                if (config.has(REQUIRED)) {
                    o.optBoolean(REQUIRED)
                }
                if (config.has(ACCEPTEDVALUES)) {
                    // An absent or non-array accepted_values leaves the list null, while an empty
                    // array gives an empty list.
                    config.optJSONArray(ACCEPTEDVALUES)?.let {
                        acceptedValues = ArrayList<String>()
                        for (i in 0..it.length() - 1) {
                            // Elements for which optString yields null are left out of the list.
                            it.optString(i, null)?.let {
                                acceptedValues?.add(it)
                            }
                        }
                    }
                }
            }
        }
    }
}
