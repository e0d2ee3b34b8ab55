package com.obvizo.v2.core.common.utils.network.store.data.models

/**
 * Class representing the request state.
 */
data class RequestState constructor(
    /**
     * The request type.
     */
    var requestType: RequestType = RequestType.UNKNOWN,

    /**
     * The url to request.
     */
    var requestUrl: String? = "",

    /**
     * The requests parameters.
     */
    var parameters: MutableMap<String, String>? = HashMap(),

    /**
     * The requests headers.
     */
    var header: MutableMap<String, String>? = HashMap(),

    /**
     * The name of the file to upload.
     */
    var fileNameToUpload: String? = "",

    /**
     * The timeout to use for this request.
     */
    var timeout: Int = -1
)
