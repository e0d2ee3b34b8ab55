/*
 * A suspend closure that, when run, dispatches a remaining-time update with the stored
 * milliseconds through dispatchSynchAction. The reducer copies that value into the state and keeps
 * the timer status.
 */
package com.obvizo.v2.core.common.music.sleepmode.handler

import com.obvizo.v2.core.common.music.sleepmode.store.Actions
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on Main at each tick of the countdown: stores the [millisUntilFinished] left
 */
internal class UpdateRemainingTimeOnMain(
    private val millisUntilFinished: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        SleepModeStoreManagement.dispatchSynchAction(Actions.UpdateRemainingTime(millisUntilFinished))
    }
}
