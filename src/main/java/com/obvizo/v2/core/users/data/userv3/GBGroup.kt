/*
 * Reads a user group from a JSONObject and keeps its authorization object as a map from each key
 * to an integer.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBGroup(o: JSONObject?) {
    /*constants*/
    private val ID = "id"
    private val NAME = "name"
    private val AUTHORIZATION = "authorization"
    private val ISDEFAULTGROUP = "isDefaultGroup"
    private val NB_USERS = "nb_users"

    /* fields */
    private var authorization: HashMap<String?, Int?>? = null

    init {
        if (o != null) {
            if (o.has(ID))
                o.optString(ID)

            if (o.has(NAME))
                o.optString(NAME)

            if (o.has(AUTHORIZATION)) {
                o.optJSONObject(AUTHORIZATION)?.let { authorization ->
                    this.authorization = HashMap<String?, Int?>()
                    val keys: Iterator<String> = authorization.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // optInt turns numeric strings into numbers, so "2" gives 2, while a value
                        // such as "abc" is stored as -1.
                        val value = authorization.optInt(key, -1)
                        this@GBGroup.authorization!![key] = value
                    }
                }
            }

            if (o.has(ISDEFAULTGROUP))
                o.optBoolean(ISDEFAULTGROUP)

            if (o.has(NB_USERS))
                o.optInt(NB_USERS)
        }
    }
}
