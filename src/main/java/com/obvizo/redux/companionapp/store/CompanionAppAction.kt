/*
 * Sealed family of the actions that CompanionAppStore handles. They cover turning the app on and
 * off, showing and hiding the notification, clearing the cache, and recording received actions
 * into the action list, the store map and the per-store action map. Every one passes
 * isCompanionAppCacheable = false to BaseActionStore.
 */
package com.obvizo.redux.companionapp.store

import android.content.Context
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum

/**
 * Actions of [CompanionAppStore]; the companion app does not record its own actions
 */
sealed class CompanionAppAction(forceCompanionCacheFullPayload: Boolean = false) :
    BaseActionStore(isCompanionAppCacheable = false, forceCompanionCacheFullPayload = forceCompanionCacheFullPayload) {

    /**
     * context is nullable here, unlike the notification actions, which need a Context to reach the
     * system services.
     */
    data class SetCompanionAppStateAction(val isEnabled: Boolean, val context: Context?) : CompanionAppAction()

    data class DisplayNotificationAction(val context: Context) : CompanionAppAction()

    data class DismissNotificationAction(val context: Context) : CompanionAppAction()

    class ClearCacheAction : CompanionAppAction()

    /**
     * Copies forceCompanionCacheFullPayload from the wrapped action, so recording follows that
     * action's choice. The other actions keep the default, false.
     */
    class ReceiveAction(
        val receivedAction: BaseActionStore,
        val baseStore: BaseStoreManagement<*, *>,
        val lifecycleType: lifeCycleTypeEnum
    ) : CompanionAppAction(receivedAction.forceCompanionCacheFullPayload)

    class UpdateActionList(val action: GlobalActionEntity) : CompanionAppAction()

    class UpdateStoreMap(val storeID: String, val newBaseStore: BaseStoreManagement<*, *>) : CompanionAppAction()

    class UpdateStoreActionMap(val storeID: String, val newAction: GlobalActionEntity) : CompanionAppAction()
}
