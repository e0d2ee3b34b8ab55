/*
 * Reads a location object and keeps its coordinates only as a two-element integer array.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialLocation(o: JSONObject?) {
    /* constants */
    private val TYPE = "type"
    private val COORDINATES = "coordinates"

    /* fields */
    private var coordinates: IntArray? = null

    init {
        if (o !=null) {
            if (o.has(TYPE)) {
                o.optString(TYPE)
            }
            if (o.has(COORDINATES)) {
                o.optJSONArray(COORDINATES)?.let {
                    // Any other array length leaves coordinates null. optInt cuts decimals, so 2.7
                    // gives 2, and a non-numeric element gives 0.
                    if (it.length() == 2) {
                        coordinates = IntArray(2)
                        for (i in 0..it.length() - 1) {
                            coordinates?.set(i, it.optInt(i))
                        }
                    }

                }
            }


        }
    }
}
