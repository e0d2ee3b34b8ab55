package com.obvizo.redux.companionapp

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppStore

/**
 * Entry point of the companion app: the stores report each action they dispatch and reduce
 */
object CompanionAppController {

    fun isCompanionAppEnabled(): Boolean? = CompanionAppStore.stateData?.isEnabled

    fun onActionReceived(action: BaseActionStore, store: BaseStoreManagement<*, *>, lifecycleType: lifeCycleTypeEnum) {
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.ReceiveAction(action, store, lifecycleType))
    }
}
