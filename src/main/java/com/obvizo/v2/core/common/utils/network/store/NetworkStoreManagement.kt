/*
 * A Redux-style store holding the latest request and the latest response as two independent parts
 * of one immutable state. Actions change the state only through reduce, since no side effects are
 * mapped.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState
import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState

/**
 * Store of the last network request and response, filled by NetworkStoreDispatcher.
 */
object NetworkStoreManagement : BaseStoreManagement<NetworkState, NetworkStoreSelector>() {

    override fun initializeState(): NetworkState = NetworkState()

    override fun getStoreId(): String = "NetworkStore"

    override fun factorySelectorStore(): NetworkStoreSelector = NetworkStoreSelector(this)

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, NetworkState>? = null

    @Suppress("UNCHECKED_CAST")
    override fun reduce(state: NetworkState?, action: BaseActionStore): NetworkState? {
        // Each action replaces only its own part through copy, so a new response leaves the
        // recorded request in place and the reverse. A null state stays null, and other actions
        // leave the state as it is. The parameter and header maps are copied into new mutable
        // maps.
        return when (action) {
            is Actions.DoRequest -> state?.copy(request = RequestState(action.requestType, action.requestUrl,
                    action.parameters?.toMutableMap(), action.header?.toMutableMap(), action.fileNameToUpload, action.timeout))
            is Actions.PostResponse -> state?.copy(response = ResponseState(requestUrl = action.requestUrl,
                    headers = action.headers as Map<String, List<String>>?, httpCode = action.httpCode))
            else -> state
        }
    }
}

/**
 * Adds nothing beyond the base selector behaviour.
 */
class NetworkStoreSelector(store: NetworkStoreManagement) : BaseStoreSelector(store)
