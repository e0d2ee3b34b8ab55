package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.v2.core.common.music.sleepmode.handler.SleepModeTimerHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on Main: starts the countdown of the [action]'s time
 */
internal class SleepModeStoreManagementMapSideEffectsRunClosure1x2(
    private val action: Actions.StartTimer
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        SleepModeTimerHandler.initTimer(action.time)
    }
}
