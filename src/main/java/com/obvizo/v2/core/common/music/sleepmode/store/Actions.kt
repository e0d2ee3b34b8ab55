/*
 * Defines the sleep-mode store actions: start a timer with a duration, report the remaining time,
 * stop, and signal the end of the countdown.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore

/*** ACTIONS ******************************************************************************************************************************************************************************/
sealed class Actions {

    /**
     * Each nested action extends BaseActionStore rather than the sealed parent.
     */
    data class StartTimer(val time: Long): BaseActionStore()
    data class UpdateRemainingTime(val timeRemaining: Long): BaseActionStore()
    class StopTimer : BaseActionStore()
    class OnTimerFinished : BaseActionStore()
}
