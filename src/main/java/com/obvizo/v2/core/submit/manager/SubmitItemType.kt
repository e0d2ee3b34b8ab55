/*
 * UNKNOWN carries an empty value, so it names no server type.
 */
package com.obvizo.v2.core.submit.manager

/**
 * Kind of content a user submits; value is the type name sent to the server.
 */
enum class SubmitItemType(val value: String) {
    UNKNOWN(""), TEXT("article"), PHOTO("photo"), VIDEO("video")
}
