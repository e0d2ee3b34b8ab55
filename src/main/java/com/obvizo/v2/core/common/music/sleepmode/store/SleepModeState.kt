/*
 * Holds the sleep-mode remaining time and timer status as observable store state, and clone
 * returns a copy with both values.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.ObservableData

data class SleepModeState @JvmOverloads constructor(
    val remainingTime: Long,
    val timerStatus: TimerStatus
): ObservableData<SleepModeState>() {

    public override fun clone(): SleepModeState {
        return copy()
    }
}
