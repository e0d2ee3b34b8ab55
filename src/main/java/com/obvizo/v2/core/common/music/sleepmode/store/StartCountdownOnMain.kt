/*
 * A suspend closure that StartTimerEffect runs on the main dispatcher. It starts the timer handler
 * with the action's time.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.v2.core.common.music.sleepmode.handler.SleepModeTimerHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on Main: starts the countdown of the [action]'s time
 */
internal class StartCountdownOnMain(
    private val action: Actions.StartTimer
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        SleepModeTimerHandler.initTimer(action.time)
    }
}
