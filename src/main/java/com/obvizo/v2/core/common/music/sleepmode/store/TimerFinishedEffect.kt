/*
 * Side effect for the end of the countdown. It stops the player on the main dispatcher and returns
 * the action. The reducer maps the same action to a stopped state with zero time.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimerFinishedEffect : BaseSideEffect<Actions.OnTimerFinished, SleepModeState>(){

    /**
     * Runs the finish closure on the main dispatcher, then returns the same action.
     */
    override suspend fun run(action: Actions.OnTimerFinished, storeState: SleepModeState?): BaseActionStore {

        // withContext waits for the stop to finish before the action is returned.
        withContext(Dispatchers.Main, StopPlayerOnMain())
        return action
    }}
