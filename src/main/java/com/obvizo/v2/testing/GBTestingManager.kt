/*
 * Every member lives on one Kotlin object, so the map, the count and lastResponse persist across
 * tests, and nothing here resets them. A URL absent from the map yields a new default HttpResult.
 * A null URL is looked up like any other key, since HashMap accepts null.
 */
package com.obvizo.v2.testing

import com.obvizo.v2.core.common.utils.network.HttpResult

/**
 * Test hook of GBNetworkManager: tests put canned results by URL in interceptedResults (those
 * URLs never reach the network) and read the executed request count and the last response.
 */
object GBTestingManager {

    val interceptedResults = HashMap<String, HttpResult>()
    var executedRequestsCount = 0
    var lastResponse: HttpResult? = null

    fun isNetworkRequestResultInterceptable(requestUrl: String?): Boolean =
        interceptedResults.containsKey(requestUrl)

    fun onNetworkRequestExecutedHTTPResultInterceptor(requestUrl: String?): HttpResult =
        interceptedResults[requestUrl] ?: HttpResult()

    fun onNetworkRequestExecutedHTTP() {
        executedRequestsCount++
    }

    fun onNetworkRequestResponse(result: HttpResult) {
        lastResponse = result
    }
}
