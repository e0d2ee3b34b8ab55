/*
 * Holds the companion app's Redux-style state: an enabled flag, a rolling list of received
 * actions, a map of store ids to stores, and a map of store ids to the actions recorded for them.
 * reduce builds each new CompanionAppState from the current one and an action, and mapSideEffects
 * picks the work that runs for an action outside the reducer. Enabling or disabling goes through
 * both: the reducer stores the flag, while the effect dispatches a display or dismiss action whose
 * own effect drives CompanionNotificationManager. Several branches copy collections before
 * changing them so that the selector's distinctUntilChanged streams see a new value.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.notification.CompanionNotificationManager
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores
import com.obvizo.redux.companionapp.store.effects.ReceiveActionEffect

object CompanionAppStore : BaseStoreManagement<CompanionAppState, CompanionAppStoreSelector>() {

    override fun getStoreId(): String = "CompanionAppStore"

    /**
     * Starts disabled, with an empty action list, store map and store-action map.
     */
    override fun initializeState(): CompanionAppState {
        val stores = GlobalStores()
        val actionList = ArrayList<GlobalActionEntity>()
        val actionsHashMap = GlobalStoreActions()
        return CompanionAppState(
            isEnabled = false,
            actionList = actionList,
            globalStores = stores,
            globalStoreActions = actionsHashMap
        )
    }

    override fun reduce(
        state: CompanionAppState?,
        action: BaseActionStore
    ): CompanionAppState? {
        when (action) {
            is CompanionAppAction.SetCompanionAppStateAction -> {
                // Only the flag changes, and a null state stays null; the notification work for
                // this action runs in mapSideEffects.
                return state?.copy(isEnabled = action.isEnabled)
            }
            is CompanionAppAction.UpdateActionList -> {
                // A copy of the list is changed, so the list that observers last got stays as it
                // was and distinctUntilChanged sees the difference.
                val actionList = ArrayList(state?.actionList!!).apply { add(action.action) }
                // Keep the list below 30 entries, dropping the oldest action and its store references
                while (actionList.size >= 30) {
                    // Removing index 0 drops the oldest entry. The loop runs while the size is 30
                    // or more, so the list ends with at most 29 entries: 29 entries plus one new
                    // one gives 30, and one removal leaves 29.
                    val oldestAction = actionList.removeAt(0)
                    // Each store's action list in the current stateData is changed in place,
                    // losing its first entry with the dropped mActionID. For example, a store list
                    // [a, b] becomes [b] when a is dropped, and lists without a match are left as
                    // they are.
                    stateData!!.globalStoreActions.mBaseStoreActionsMap.forEach { entry ->
                        for (globalStoreAction in entry.value) {
                            if (oldestAction.mActionID == globalStoreAction.mActionID) {
                                entry.value.remove(globalStoreAction)
                                // Stopping right after the removal keeps the for loop from moving
                                // its iterator over a list that was just changed, which on an
                                // ArrayList would throw ConcurrentModificationException.
                                break
                            }
                        }
                    }
                }
                return state.copy(actionList = actionList)
            }

            is CompanionAppAction.UpdateStoreMap -> {
                val stores = state?.globalStores?.mBaseStoresMap
                val globalStores = GlobalStores()
                // An empty storeID, or one already in the map, skips this branch and ends at the
                // final return with the state unchanged. A new id is put into the existing map,
                // which a new GlobalStores then wraps.
                if (action.storeID.isNotEmpty() && !stores?.containsKey(action.storeID)!!) {
                    stores[action.storeID] = action.newBaseStore
                    globalStores.mBaseStoresMap = stores
                    return state?.copy(globalStores = globalStores)
                }
            }

            is CompanionAppAction.ClearCacheAction -> {
                // Unlike initializeState, this keeps isEnabled through copy, so clearing the cache
                // does not turn the companion app off.
                val actionList = ArrayList<GlobalActionEntity>()
                val stores = GlobalStores()
                val actionsHashMap = GlobalStoreActions()
                return state?.copy(
                    actionList = actionList,
                    globalStores = stores,
                    globalStoreActions = actionsHashMap
                )
            }
            is CompanionAppAction.UpdateStoreActionMap -> {
                val storeActions = state?.globalStoreActions?.mBaseStoreActionsMap
                val globalActionsStores = GlobalStoreActions()
                // A duplicate mActionID for this store is not added again; the state still gets a
                // new GlobalStoreActions wrapper. A new action goes into copies of the map and the
                // store's list, so distinctUntilChanged observers see it.
                if (storeActions?.containsKey(action.storeID)!!) {
                    storeActions[action.storeID]?.forEach {
                        if (it.mActionID == action.newAction.mActionID) {
                            globalActionsStores.mBaseStoreActionsMap = storeActions
                            return state.copy(globalStoreActions = globalActionsStores)
                        }
                    }
                    globalActionsStores.mBaseStoreActionsMap = HashMap(storeActions)
                    globalActionsStores.mBaseStoreActionsMap[action.storeID] = ArrayList(storeActions[action.storeID]!!).apply { add(action.newAction) }
                    return state.copy(globalStoreActions = globalActionsStores)
                } else {
                    // The first action for a new store id goes into a copy of the map, so
                    // distinctUntilChanged observers see the new entry.
                    globalActionsStores.mBaseStoreActionsMap = HashMap(storeActions)
                    globalActionsStores.mBaseStoreActionsMap[action.storeID] = arrayListOf(action.newAction)
                    return state.copy(globalStoreActions = globalActionsStores)
                }
            }
        }
        // Reached by actions that reduce has no branch for, such as ReceiveAction and the
        // notification actions, and by a skipped UpdateStoreMap; the same state instance comes
        // back.
        return state
    }

    override fun showStoreLogs(): Boolean {
        return false
    }

    override fun factorySelectorStore(): CompanionAppStoreSelector {
        return CompanionAppStoreSelector(this)
    }

    /**
     * ReceiveAction gets a ReceiveActionEffect, the three notification-related actions get inline
     * effects, and any other action gets null.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, CompanionAppState>? {
        when (action) {
            is CompanionAppAction.ReceiveAction -> {
                return ReceiveActionEffect()
            }

            is CompanionAppAction.SetCompanionAppStateAction -> {
                // When the flag is enabled with a context, the notification is shown; disabled
                // with a context dismisses it, and without a context no notification is touched.
                return object :
                    BaseSideEffect<CompanionAppAction.SetCompanionAppStateAction, CompanionAppState>() {
                    override suspend fun run(
                        action: CompanionAppAction.SetCompanionAppStateAction,
                        storeState: CompanionAppState?
                    ): BaseActionStore? {
                        if (action.isEnabled && action.context != null) {
                            dispatchSynchAction(
                                CompanionAppAction.DisplayNotificationAction(
                                    action.context!!
                                )
                            )
                        } else if (action.context != null) {
                            dispatchSynchAction(
                                CompanionAppAction.DismissNotificationAction(
                                    action.context!!
                                )
                            )
                        }
                        // Each effect here returns the action it was given rather than a new one.
                        return action
                    }
                }
            }

            is CompanionAppAction.DisplayNotificationAction -> {
                return object :
                    BaseSideEffect<CompanionAppAction.DisplayNotificationAction, CompanionAppState>() {
                    override suspend fun run(
                        action: CompanionAppAction.DisplayNotificationAction,
                        storeState: CompanionAppState?
                    ): BaseActionStore? {
                        // A new CompanionNotificationManager is built from the action's context on
                        // each run, so no manager is kept between display and dismiss.
                        val notificationManager = CompanionNotificationManager(action.context)
                        notificationManager.generateNotification()
                        return action
                    }
                }
            }

            is CompanionAppAction.DismissNotificationAction -> {
                return object :
                    BaseSideEffect<CompanionAppAction.DismissNotificationAction, CompanionAppState>() {
                    override suspend fun run(
                        action: CompanionAppAction.DismissNotificationAction,
                        storeState: CompanionAppState?
                    ): BaseActionStore? {
                        // Dismissing likewise builds a fresh manager for the action's context.
                        val notificationManager = CompanionNotificationManager(action.context)
                        notificationManager.dismissNotification()
                        return action
                    }
                }
            }
        }
        return null
    }
}
