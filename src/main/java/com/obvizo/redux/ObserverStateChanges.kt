package com.obvizo.redux

import androidx.lifecycle.Observer

abstract class ObserverStateChanges<StateData : ObservableData<StateData>> : Observer<StateData> {

    private var previousValue : StateData? = null
    private var currentValue : StateData? = null

    override fun onChanged(t: StateData) {
        // We save the data before changing it
        previousValue = currentValue?.clone()
        currentValue = t

        if (onShouldNotify(previousValue, currentValue)) {
            onChanged(previousValue, currentValue)
        }
    }

    abstract fun onChanged(previousValue: StateData?, currentValue: StateData?)

    /**
     * Allows to change the logique of when we change the state data
     */
    open fun onShouldNotify(previousValue: StateData?, currentValue: StateData?): Boolean {
        // A null state always notifies; otherwise the new state's shouldNotifyChanges decides.
        return currentValue == null || currentValue.shouldNotifyChanges
    }
}
