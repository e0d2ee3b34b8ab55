package com.obvizo.redux

/**
 * This object holds the communication between view and storeManagement
 * Any changes of it will be communicated to the view if any are listening to it
 */
abstract class ObservableData<StateType>(val shouldNotifyChanges: Boolean = true) {

    /**
     * Method that should return a copy of this state.
     *
     * This is used to trigger state listening, or else the state set in activity will be changed accordingly.
     * The state store in view MUST be different from the one store in the store management in order for the changes to trigger.
     */
    abstract fun clone(): StateType
}
