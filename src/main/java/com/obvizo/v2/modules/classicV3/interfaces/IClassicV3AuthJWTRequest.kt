/*
 * Declares a GET call with optional params and headers, a timeout and a try count, returning
 * HttpResultAuth.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.common.utils.network.HttpResultAuth

interface IClassicV3AuthJWTRequest {
    fun get(
        url: String,
        params: Map<String, String>?,
        headers: Map<String, String>?,
        timeout: Int,
        nbTries: Int
    ): HttpResultAuth
}
