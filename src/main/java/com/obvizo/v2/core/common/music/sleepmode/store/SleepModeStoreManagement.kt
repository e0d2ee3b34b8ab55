/*
 * Redux-style store for the sleep timer. reduce sets the new state for each action. mapSideEffects
 * picks an effect class for start, stop and finish. Remaining-time updates only change the state
 * and have no effect. Any other action leaves the state as it is and has no effect.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement

/**
 * Store of the sleep timer: its status and the time left before the player is stopped.
 */
object SleepModeStoreManagement : BaseStoreManagement<SleepModeState, SleepModeStoreSelector>() {

    override fun initializeState(): SleepModeState = SleepModeState(0, TimerStatus.STOPPED)

    override fun getStoreId(): String = "SleepModeStore"

    override fun factorySelectorStore(): SleepModeStoreSelector = SleepModeStoreSelector(this)

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, SleepModeState>? {
        return when (action) {
            is Actions.StartTimer -> StartTimerEffect()
            is Actions.StopTimer -> StopTimerEffect()
            is Actions.OnTimerFinished -> TimerFinishedEffect()
            else -> null
        }
    }

    override fun reduce(state: SleepModeState?, action: BaseActionStore): SleepModeState? {
        return when (action) {
            is Actions.StartTimer -> SleepModeState(action.time, TimerStatus.STARTED)
            is Actions.UpdateRemainingTime -> state?.copy(remainingTime = action.timeRemaining)
            is Actions.StopTimer, is Actions.OnTimerFinished -> SleepModeState(0, TimerStatus.STOPPED)
            else -> state
        }
    }
}
