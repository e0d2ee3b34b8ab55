/*
 * Side effect for a timer stop. It stops the countdown in the timer handler and returns the same
 * action.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.common.music.sleepmode.handler.SleepModeTimerHandler

class StopTimerEffect : BaseSideEffect<Actions.StopTimer, SleepModeState>(){

    /**
     * Stops the countdown directly and returns the same action; the store state is not read.
     */
    override suspend fun run(action: Actions.StopTimer, storeState: SleepModeState?): BaseActionStore {

        // Unlike start and finish, this effect does not switch to the main dispatcher.
        SleepModeTimerHandler.stopTimer()
        return action
    }}
