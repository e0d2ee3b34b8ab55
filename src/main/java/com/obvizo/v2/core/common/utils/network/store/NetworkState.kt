/*
 * Holds the network store's request and response state, both defaulting to fresh instances; clone
 * returns a shallow data-class copy that shares those same objects.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState
import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState

data class NetworkState(
		val request: RequestState = RequestState(),
		val response: ResponseState = ResponseState())
	: ObservableData<NetworkState>(true) {

	override fun clone(): NetworkState {
		return this.copy()
	}

}
