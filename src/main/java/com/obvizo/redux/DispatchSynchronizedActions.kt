/*
 * Runs as a suspend function that takes a CoroutineScope. It walks the list that
 * getListSyncActions returns and passes each action to the store management's dispatchSynchAction,
 * in list order, one call at a time.
 */
package com.obvizo.redux

import kotlinx.coroutines.CoroutineScope

/**
 * Dispatches the actions of [syncAction] one after the other, waiting for each one to finish
 */
internal class DispatchSynchronizedActions(
    private val syncAction: GenericActions.SynchronizedActions,
    private val management: BaseStoreManagement<*, *>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        for (actionStore in syncAction.getListSyncActions()) {

            // Each dispatch suspends until its action is reduced, so the next one sees the
            // previous state change.
            management.dispatchSynchAction(actionStore)
        }
    }
}
