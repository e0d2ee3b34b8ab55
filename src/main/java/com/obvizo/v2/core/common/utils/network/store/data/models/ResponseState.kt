package com.obvizo.v2.core.common.utils.network.store.data.models

/**
 * Class representing the response state.
 */
data class ResponseState constructor(
    /**
     * The requested url.
     */
    var requestUrl: String? = "",

    /**
     * The response body.
     */
    val body: String? = "",

    /**
     * The response headers.
     */
    var headers: Map<String, List<String>>? = HashMap(),

    /**
     * The http code.
     */
    var httpCode: Int = -1
)
