/*
 * Snapshot of a submission's status, upload percent and item kind.
 */
package com.obvizo.v2.core.submit.manager

data class SubmitState(
    var state: SubmitStateType = SubmitStateType.UNKNOWN,
    var progress: Int = 0,
    var itemType: SubmitItemType = SubmitItemType.UNKNOWN
)
