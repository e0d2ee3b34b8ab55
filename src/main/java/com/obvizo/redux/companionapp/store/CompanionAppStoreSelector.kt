/*
 * Exposes three LiveData views of CompanionAppStore's state, each mapped from the store's
 * stateLiveData: the action list, the store-id-to-store map and the store-id-to-actions map.
 */
package com.obvizo.redux.companionapp.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class CompanionAppStoreSelector constructor(store: CompanionAppStore) : BaseStoreSelector(store) {

    fun selectorActionList(): LiveData<ArrayList<GlobalActionEntity>> {
        // distinctUntilChanged works here because UpdateActionList always hands over a new list
        // and leaves the previous one unchanged.
        return Transformations.distinctUntilChanged(
            Transformations.map(CompanionAppStore.stateLiveData) { state ->
                state.actionList
            }
        )
    }

    fun selectorStoreMap(): LiveData<HashMap<String, BaseStoreManagement<*, *>>> {
        // Unlike the other two selectors, this one has no distinctUntilChanged, so it emits the
        // map on every state update, even when the map has not changed.
        return Transformations.map(CompanionAppStore.stateLiveData) { state ->
            state.globalStores.mBaseStoresMap
        }
    }

    fun selectorStoreActionMap(): LiveData<HashMap<String, ArrayList<GlobalActionEntity>>> {
        // HashMap equality compares contents, so a duplicate action, which keeps the same map,
        // emits nothing.
        return Transformations.distinctUntilChanged(
            Transformations.map(CompanionAppStore.stateLiveData) { state ->
                state.globalStoreActions.mBaseStoreActionsMap
            }
        )
    }
}
