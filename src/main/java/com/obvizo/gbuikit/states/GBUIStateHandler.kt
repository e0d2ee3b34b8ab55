package com.obvizo.gbuikit.states

import android.util.SparseArray
import androidx.core.util.putAll

/**
 * The states passed in are copied, so later changes to the caller's array do not reach this
 * handler.
 */
class GBUIStateHandler(states : SparseArray<GBUIState>) {
    private var statesList = SparseArray<GBUIState>().apply {
        putAll(states)
    }

    /**
     * -1 means no state is selected; a key with no registered state is stored anyway but no style
     * is applied.
     */
    var currentState : Int = -1
        set(value) {
            field = value
            if(statesList.indexOfKey(field) >= 0)
                // Setting a state applies its style with false, while updateCurrentState uses true
                // to force a redraw.
                statesList[field].applyStateStyle(false)
        }

    /**
     * Redraw view by applying the current state style
     */
    fun updateCurrentState() {
        if(statesList.indexOfKey(currentState) >= 0)
            statesList[currentState].applyStateStyle(true)
    }


    /**
     * Add new state to the handler
     *
     * @param key is the state id
     * @param state is the state object linked to this specific state
     */
    fun putState(key: Int, state: GBUIState) {
        // Putting a key that already exists replaces its state; the current style is not reapplied
        // until currentState is set again or updateCurrentState is called.
        statesList.put(key, state)
    }

    /**
     * Add set of states to the handler
     *
     * @param newStates is the list of states to add
     */
    fun putAllStates(newStates: SparseArray<GBUIState>) {
        for (i in 0 until newStates.size()) {
            putState(newStates.keyAt(i), newStates.valueAt(i))
        }
    }
}
