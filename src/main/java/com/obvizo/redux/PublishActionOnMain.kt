/*
 * A suspend function object. When invoked, it writes the action as the new value of the store
 * management's actionsFlow, and that flow's collectors then receive it.
 */
package com.obvizo.redux

import kotlinx.coroutines.CoroutineScope

/**
 * Runs on Main once [action] is reduced: hands it on to the listeners of [BaseStoreManagement.actionsFlow]
 */
internal class PublishActionOnMain(
    private val management: BaseStoreManagement<*, *>,
    private val action: BaseActionStore
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        management.actionsFlow.value = action
    }
}
