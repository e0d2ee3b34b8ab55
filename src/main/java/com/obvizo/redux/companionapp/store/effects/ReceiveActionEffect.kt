/*
 * Logs actions dispatched to other stores into the companion app's own state so they can be
 * inspected. For any lifecycle stage other than REDUCE, it builds a new GlobalActionEntity with
 * the action's id, store, name, payload and the store state before the reduce, then appends it
 * with UpdateActionList. On REDUCE, it finds the earlier entry by the same id and fills in the
 * reduce time and resulting state. Both paths can then refresh the store map and the per-store
 * action map, all through synchronous dispatches on CompanionAppStore.
 */
package com.obvizo.redux.companionapp.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppAction.UpdateActionList
import com.obvizo.redux.companionapp.store.CompanionAppAction.UpdateStoreActionMap
import com.obvizo.redux.companionapp.store.CompanionAppAction.UpdateStoreMap
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore
import java.util.Calendar

class ReceiveActionEffect : BaseSideEffect<CompanionAppAction.ReceiveAction, CompanionAppState>()  {

    override suspend fun run(action: CompanionAppAction.ReceiveAction, storeState: CompanionAppState?): BaseActionStore {

        val actionEntity = GlobalActionEntity()
        // The copy is shallow, so entries changed in the REDUCE loop are the same objects held in
        // the current state; the !! throws when no state is passed, even for companion-app
        // actions.
        val actionList: ArrayList<GlobalActionEntity> = ArrayList(storeState?.actionList!!)

        // if the store is COMPANION APP
        // response for it is not required
        if (action.baseStore is CompanionAppStore)
            return action

        // Actions from CompanionAppStore itself returned above, so its own UpdateActionList and
        // map updates are never logged.
        if (action.lifecycleType == lifeCycleTypeEnum.REDUCE) {
            for (itemEntity in actionList) {
                // The id is the action's hashCode as text, so an entry matches only if the action
                // hashes the same at both stages.
                if (itemEntity.mActionID.equals(action.receivedAction.hashCode().toString())) {
                    itemEntity.mOnReduceTimestamp = Calendar.getInstance().timeInMillis
                    itemEntity.mReducedState = action.baseStore.stateData.toString()
                    itemEntity.mReducedStateJSON = JsonParser.converToJSON(action.baseStore.stateData)
                    // A matching entry returns here, before the store map updates below.
                    return action
                }
            }
        } else {

            actionEntity.mActionID = action.receivedAction.hashCode().toString()
            actionEntity.mStoreID = action.baseStore.getStoreId()
            actionEntity.mActionName = action.receivedAction.actionName

            // Unless full payloads are forced, text is cut to its first 1000 characters, so a
            // 2500-character toString is stored as 1000; the JSON payload below is always full.
            if (!action.forceCompanionCacheFullPayload && action.receivedAction.toString().length > 1000) {
                actionEntity.mPayload = action.receivedAction.toString().substring(0, 1000)
            } else {
                actionEntity.mPayload = action.receivedAction.toString()
            }

            actionEntity.mPayloadJSON = JsonParser.converToJSON(action.receivedAction)
            actionEntity.mOnCreationTimestamp = Calendar.getInstance().timeInMillis
            actionEntity.mPreviousState = action.baseStore.stateData.toString()
            actionEntity.mPreviousStateJSON = JsonParser.converToJSON(action.baseStore.stateData)

            CompanionAppStore.dispatchSynchAction(UpdateActionList(actionEntity))
        }

        // When REDUCE finds no entry, actionEntity is still freshly built here.
        CompanionAppStore.dispatchSynchAction(UpdateStoreMap(actionEntity.mStoreID, action.baseStore))
        CompanionAppStore.dispatchSynchAction(UpdateStoreActionMap(actionEntity.mStoreID, actionEntity))

        return action
    }
}
