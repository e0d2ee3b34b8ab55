/*
 * Holds one recorded store action: its ids and name, the payload and the state before and after
 * reducing as plain text and JSON, and the creation and reduce timestamps. toString leaves out the
 * three JSON fields.
 */
package com.obvizo.redux.companionapp.models

class GlobalActionEntity {

    var mActionID: String = ""
    var mStoreID: String = ""
    var mActionName: String = ""
    var mPayload: String = ""
    var mPreviousState: String = ""
    var mReducedState: String = ""
    var mOnCreationTimestamp: Long = 0
    var mOnReduceTimestamp: Long = 0
    var mPayloadJSON: String? = ""
    var mPreviousStateJSON: String? = ""
    var mReducedStateJSON: String? = ""

    override fun toString(): String {
        return "GlobalActionEntity(mActionID='$mActionID', mStoreID='$mStoreID', mActionName='$mActionName', mPayload='$mPayload', mPreviousState='$mPreviousState', mReducedState='$mReducedState', mOnCreationTimestamp='$mOnCreationTimestamp', mOnReduceTimestamp='$mOnReduceTimestamp')"
    }

    /**
     * Reads a value by text search on the payload JSON. It finds the last `key":"` and returns the
     * text up to the next quote. For example, with {"a":"x","b":"y"} and key b, it returns y. The
     * result is empty when the JSON is null or no quoted value follows the key.
     */
    fun getPayloadValueForKey(key: String): String {
        var value: String = ""
        mPayloadJSON?.let { jsonData ->
            val regex = "$key\":\""
            if (jsonData.contains(regex)) {
                var getAfterKey = jsonData.substring(jsonData.lastIndexOf(regex) + regex.length)
                // Value runs up to the next quote
                value = getAfterKey.split("\"")[0]
            }
        }
        return value
    }
}
