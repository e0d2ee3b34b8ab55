/*
 * Its two values, DISPATCH and then REDUCE, tag each event that is reported to
 * CompanionAppController.
 */
package com.obvizo.redux.companionapp.models

/**
 * Step of an action's life in a store: dispatched, then reduced
 */
enum class lifeCycleTypeEnum {
    DISPATCH,
    REDUCE
}
