/*
 * Holds a user profile read from a JSONObject. The constructor and refreshUserFromJson take the
 * same path. resetUser clears every parsed field, then each key found in the JSON fills its field
 * again. Nested objects become GBMedia, GBSocialUser and GBGroup instances. Access level ids are
 * kept as strings. getDisplayName builds a label from the name fields.
 */
package com.obvizo.v2.core.users.data.userv3

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBMedia

import org.json.JSONObject

class GBClassicUserV3(o: JSONObject? = null) {
    /**
     * This is the exact reference last passed to refreshUserFromJson, null included.
     */
    var jsonObject: JSONObject? = null
        private set
    private val TAG = GBClassicUserV3::class.simpleName

    /*constants*/
    private val ID = "id"
    private val EMAIL = "email"
    private val CREATED_AT = "created_at"
    private val IS_ACTIVE = "is_active"
    private val FIRST_NAME = "first_name"
    private val LAST_NAME = "last_name"
    private val CUSTOM = "custom"
    private val PICTURE = "picture"
    private val SOCIAL_USER = "social_user"
    private val LAST_LOGIN = "last_login"
    private val GROUPS = "groups"
    private val ACCESS_LEVELS = "access_levels"

    /* fields */
    var id: String? = null
        private set
    var email: String? = null
        private set
    var createdAt: String? = null
        private set
    var isActive: Boolean? = null
        private set
    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    /**
     * Unlike the other fields, picture can be set from outside the class.
     */
    var picture: GBMedia? = null
    var socialUser: GBSocialUser? = null
        private set
    private var groups: ArrayList<GBGroup>? = null
    var accessLevels: ArrayList<String>? = null
        private set

    init {
        refreshUserFromJson(o)
    }

    fun refreshUserFromJson(jsonObject: JSONObject?) {
        // Resetting first means a key missing from the new JSON leaves its field null, instead of
        // keeping the value from an earlier parse.
        this.resetUser()
        this.jsonObject = jsonObject
        if (jsonObject != null) {
            if (jsonObject.has(ID)) {
                id = jsonObject.optString(ID)
            }

            if (jsonObject.has(EMAIL)) {
                email = jsonObject.optString(EMAIL)
            }

            if (jsonObject.has(CREATED_AT)) {
                createdAt = jsonObject.optString(CREATED_AT)
            }

            if (jsonObject.has(IS_ACTIVE)) {
                // optBoolean yields false when the value is not a boolean or a "true"/"false"
                // string.
                isActive = jsonObject.optBoolean(IS_ACTIVE)
            }

            if (jsonObject.has(FIRST_NAME)) {
                firstName = jsonObject.optString(FIRST_NAME)
            }

            if (jsonObject.has(LAST_NAME)) {
                lastName = jsonObject.optString(LAST_NAME)
            }

            if (jsonObject.has(CUSTOM)) {
                jsonObject.optString(CUSTOM)
            }

            if (jsonObject.has(PICTURE)) {
                // optJSONObject returns null when the value is not an object, and that null is
                // passed on to GBMedia.
                picture = GBMedia(jsonObject.optJSONObject(PICTURE))
            }

            if (jsonObject.has(SOCIAL_USER)) {
                socialUser = GBSocialUser(jsonObject.optJSONObject(SOCIAL_USER))
            }

            if (jsonObject.has(LAST_LOGIN)) {
                jsonObject.optString(LAST_LOGIN)
            }

            if (jsonObject.has(GROUPS)) {
                // An absent or non-array groups value leaves groups null, while an empty array
                // gives an empty list.
                val arrayList = jsonObject.optJSONArray(GROUPS)
                if (arrayList != null) {
                    groups = ArrayList()
                    val size = arrayList.length()
                    if (size > 0) {
                        for (i in 0 until size) {
                            // getJSONObject throws JSONException for a non-object element, which
                            // ends the whole refresh partway through.
                            groups!!.add(GBGroup(arrayList.getJSONObject(i)))
                        }
                    }
                }
            }

            if (jsonObject.has(ACCESS_LEVELS)) {
                val arrayList = jsonObject.optJSONArray(ACCESS_LEVELS)
                if (arrayList != null) {
                    accessLevels = ArrayList()
                    val size = arrayList.length()
                    if (size > 0) {
                        for (i in 0 until size) {
                            // optString turns numbers into strings, and empty results are skipped,
                            // so [3, "", "gold"] gives ["3", "gold"].
                            val levelId = arrayList.optString(i)
                            if (!levelId.isNullOrEmpty()) {
                                accessLevels?.add(levelId)
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * For first "Ana" and last "Li" this gives "Ana Li"; with only a last name it gives "Li"; with
     * neither it gives "".
     */
    fun getDisplayName(): String {
        var displayName: String = ""
        if (Utils.isStringNonNull(firstName)) {
            displayName += firstName
            if (Utils.isStringNonNull(lastName)) {
                displayName += " "+ lastName
            }
        } else if (Utils.isStringNonNull(lastName)) {
            displayName += lastName
        }

        return displayName
    }

    /**
     * jsonObject is not cleared here; refreshUserFromJson assigns it right after this call.
     */
    private fun resetUser() {
        id = null
        email = null
        createdAt = null
        isActive = null
        firstName = null
        lastName = null
        picture = null
        socialUser = null
        groups = null
        accessLevels = null
    }
}
