/*
 * Singleton that reads the companion app's enabled flag from CompanionAppStore's state. It
 * forwards each store event to that same store, wrapped as a ReceiveAction.
 */
package com.obvizo.redux.companionapp

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppStore

/**
 * Entry point of the companion app: the stores report each action they dispatch and reduce, and
 * wait until it is recorded, so that an action's reduce step always finds its dispatch step
 */
object CompanionAppController {

    /**
     * Null, not false, while CompanionAppStore has no state yet, so callers must treat null as a
     * case of its own.
     */
    fun isCompanionAppEnabled(): Boolean? = CompanionAppStore.stateData?.isEnabled

    suspend fun onActionReceived(action: BaseActionStore, store: BaseStoreManagement<*, *>, lifecycleType: lifeCycleTypeEnum) {
        CompanionAppStore.dispatchSynchAction(CompanionAppAction.ReceiveAction(action, store, lifecycleType))
    }
}
