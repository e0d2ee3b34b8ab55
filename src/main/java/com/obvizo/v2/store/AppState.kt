/*
 * Store state holding only the current loading state.
 */
package com.obvizo.v2.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.store.data.models.LoadingState

data class AppState(val loadingState: LoadingState) : ObservableData<AppState>() {
    /**
     * A shallow copy, so the same LoadingState object is shared.
     */
    override fun clone(): AppState =
        copy()
}
