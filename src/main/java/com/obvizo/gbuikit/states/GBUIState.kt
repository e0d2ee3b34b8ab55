package com.obvizo.gbuikit.states

/**
 * One visual state of a view, registered in a GBUIStateHandler.
 */
abstract class GBUIState {
    /**
     * @param appearanceChanged true when only the look is refreshed, not the state itself
     */
    abstract fun applyStateStyle(appearanceChanged: Boolean)
}
