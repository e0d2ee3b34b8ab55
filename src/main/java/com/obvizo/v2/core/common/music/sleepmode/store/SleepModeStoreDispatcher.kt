/*
 * Turns starting and stopping the sleep timer into asynchronous dispatches of the matching actions
 * to the sleep-mode store.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

object SleepModeStoreDispatcher {

    fun startTimer(time: Long) = SleepModeStoreManagement.dispatchAsyncAction(Actions.StartTimer(time))

    fun stopTimer() = SleepModeStoreManagement.dispatchAsyncAction(Actions.StopTimer())
}
