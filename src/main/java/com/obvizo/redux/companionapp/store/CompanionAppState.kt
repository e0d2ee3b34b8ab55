/*
 * Snapshot of the companion app: the enabled flag, the global action list, and the store and
 * per-store action maps.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.ObservableData
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores

data class CompanionAppState(
    val isEnabled: Boolean,
    val actionList: ArrayList<GlobalActionEntity>,
    val globalStores: GlobalStores,
    val globalStoreActions: GlobalStoreActions
) : ObservableData<CompanionAppState>() {

    /**
     * copy() is shallow, so the clone shares the same list and map objects, and changing them in
     * place shows in both.
     */
    override fun clone(): CompanionAppState = copy()
}
