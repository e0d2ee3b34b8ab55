/*
 * Declares the two store actions for network traffic: a request to be issued with its options, and
 * a received response carrying URL, body, headers and HTTP code.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType

class Actions {

	data class DoRequest(val requestType: RequestType, val requestUrl: String?, val parameters: Map<String, String>?,
					val timeout: Int, val header: Map<String, String>?, val fileNameToUpload: String?)
		: BaseActionStore()

	data class PostResponse(val requestUrl: String?, private val body: String?, val headers: Map<String, List<String?>?>?, val httpCode: Int) : BaseActionStore()

}
