/*
 * Runs one countdown that reports each one-second tick and its end to the sleep-mode store.
 * initTimer cancels any running timer before starting a new one, and stopTimer cancels it.
 */
package com.obvizo.v2.core.common.music.sleepmode.handler

import android.os.CountDownTimer

import com.obvizo.v2.core.common.music.sleepmode.store.Actions
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SleepModeTimerHandler {

    private const val COUNTDOWN_INTERVAL = 1000L

    private var mCountDownTimer : CountDownTimer? = null

    fun initTimer(time: Long) {

        // Cancelling first keeps at most one timer alive, so an older countdown cannot keep
        // dispatching after a restart.
        stopTimer()
        mCountDownTimer = object : CountDownTimer(time, COUNTDOWN_INTERVAL) {
            override fun onFinish() {
                SleepModeStoreManagement.dispatchAsyncAction(Actions.OnTimerFinished())
            }

            override fun onTick(millisUntilFinished: Long) {
                // Each tick launches UpdateRemainingTimeOnMain with that tick's remaining
                // milliseconds on the main dispatcher.
                CoroutineScope(Dispatchers.Main).launch(block = UpdateRemainingTimeOnMain(millisUntilFinished))
            }
        }.start()
    }

    fun stopTimer() {
        mCountDownTimer?.cancel()
    }
}
