/*
 * Side effect for a timer start. It moves to the main dispatcher to start the countdown there,
 * then hands the same action back.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartTimerEffect : BaseSideEffect<Actions.StartTimer, SleepModeState>(){

    /**
     * Switches to the main dispatcher before the closure runs with this action, then returns the
     * same action.
     */
    override suspend fun run(action: Actions.StartTimer, storeState: SleepModeState?): BaseActionStore {

        // withContext suspends until the closure has finished, so the action is returned only
        // after the countdown has started.
        withContext(Dispatchers.Main, StartCountdownOnMain(action))
        return action
    }}
