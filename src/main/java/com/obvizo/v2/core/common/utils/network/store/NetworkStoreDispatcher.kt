/*
 * Mirrors network activity into the redux store as asynchronous actions. Each request helper
 * builds an Actions.DoRequest and dispatches it only when the companion app reports itself
 * enabled; otherwise the call does nothing. Responses go through postResponse, which also requires
 * the debug flag and a URL that passes the shouldDispatchAction filter.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.v2.core.common.utils.ParamsUtils
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType
import org.json.JSONObject

object NetworkStoreDispatcher {

	/**
	 * postResponse dispatches only when this is true, so with false no response action is sent.
	 */
	private val isDebug = false
	
	/**
	 * Entries are matched as substrings anywhere in the URL, not as exact paths.
	 */
	private val mBlackListUrls = arrayOf(
			"/apiv3/getPublishedFiles",
			"cmsphoto"
	)

	/**
	 * Dispatches a request action of the given @type when the companion app is enabled.
	 * @fileNameToUpload can be specified for a file-request.
	 *
	 * - @url to request
	 * - @parameters for url: {key1=value2, key2=value2, ...}
	 * - @header: {key1=value1, key2=value2, ...}
	 */
	@JvmOverloads
	fun doRequest(type: RequestType, url: String?, parameters: Map<String, String>?,
								timeout: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
		// Comparing with true means only an explicit true result dispatches.
		if (CompanionAppController.isCompanionAppEnabled() == true) {
			NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(type, url, parameters, timeout, header, fileNameToUpload))
		}
	}

	/**
	 * Same as [doRequest], but parameters is JSONObject instead of Map<String, String>
	 */
	@JvmOverloads
	fun doRequestWithJson(type: RequestType, url: String?, parameters: JSONObject?,
						  timeout: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
		if (CompanionAppController.isCompanionAppEnabled() == true) {
			// The JSON parameters are turned into a string map by ParamsUtils before being placed
			// in the action.
			NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(
					type, url, ParamsUtils.getMapFromJSONObjectParams(parameters), timeout, header, fileNameToUpload))
		}
	}

	/**
	 * The defaults give Java callers overloads, with timeout -1, a new empty header map and an
	 * empty file name.
	 */
	@JvmOverloads
	fun doGet(url: String?, parameters: Map<String, String>?,
												timeout: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
		if (CompanionAppController.isCompanionAppEnabled() == true) {
			NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(RequestType.GET, url, parameters, timeout, header, fileNameToUpload))
		}
	}

	@JvmOverloads
	fun doPost(url: String?, parameters: Map<String, String>?,
												 timeout: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
		if (CompanionAppController.isCompanionAppEnabled() == true) {
			NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(RequestType.POST, url, parameters, timeout, header, fileNameToUpload))
		}
	}

	@JvmOverloads
	fun doDeleteWithJson(url: String?, parameters: JSONObject?,
						timeout: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
		if (CompanionAppController.isCompanionAppEnabled() == true) {
			NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(
					RequestType.DELETE, url, ParamsUtils.getMapFromJSONObjectParams(parameters), timeout, header, fileNameToUpload))
		}
	}

	/**
	 * Unlike the helpers above, this has no defaults and sends a null header map rather than an
	 * empty one.
	 */
	fun doPostWithGBFileToUpload(url: String?, parameters: Map<String, String>?, fileNameToUpload: String?, timeout: Int) {
		if (CompanionAppController.isCompanionAppEnabled() == true) {
			NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(RequestType.POST, url, parameters, timeout, null, fileNameToUpload))
		}
	}

	fun postResponse(httpResult: HttpResult) {
		if (isDebug && shouldDispatchAction(httpResult.getRequestUrl())) {
			NetworkStoreManagement.dispatchAsyncAction(Actions.PostResponse(
					httpResult.getRequestUrl(), httpResult.getBody(), httpResult.getHeaders(), httpResult.getHTTPCode())
			)
		}
	}

	/**
	 * Filters out blacklisted urls and image urls
	 */
	fun shouldDispatchAction(url: String?): Boolean {
		// With "/apiv3/getPublishedFiles?id=1" the first entry matches, and false is returned
		// before the extension check.
		if (url != null) {
			for (item in mBlackListUrls) {
				if (url.contains(item)) {
					return false
				}
			}
		}

		// A null URL is rejected, and so is "/feed/photo.png" or any URL containing ".jpg";
		// "/feed/list" passes.
		return url != null && !url.contains(".png") && !url.contains(".jpg")
	}
}
