/*
 * Exposes sleep-mode state as LiveData streams of the remaining time, its hours-minutes-seconds
 * text and the timer status. Each one maps the shared store state and emits only when the mapped
 * value changes.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.data.languages.Languages

class SleepModeStoreSelector(store: SleepModeStoreManagement): BaseStoreSelector(store) {

    fun selectorRemainingTime(): LiveData<Long> {

        return Transformations.distinctUntilChanged(Transformations.map(SleepModeStoreManagement.stateLiveData) { state -> state.remainingTime })
    }

    fun selectorRemainingTimeString(): LiveData<String> {

        // Splits the milliseconds into whole hours, minutes and seconds and drops the leftover
        // milliseconds, so the text changes at most once per second. For example, 3,725,500 ms
        // gives 1 h, 2 min and 5 s.
        return Transformations.distinctUntilChanged(Transformations.map(SleepModeStoreManagement.stateLiveData) { state -> Languages.getLivePlusSleepModeCountDown((state.remainingTime / (60 * 60 * 1000)).toInt(),
            ((state.remainingTime % (60 * 60 * 1000)) / (60 * 1000)).toInt(),
            (((state.remainingTime % (60 * 60 * 1000)) % (60 * 1000)) / 1000).toInt())
        })
    }

    fun selectorTimerStatus(): LiveData<TimerStatus> {

        return Transformations.distinctUntilChanged(Transformations.map(SleepModeStoreManagement.stateLiveData) { state -> state.timerStatus })
    }
}
