/*
 * Lists the states a submission may report, ending in success or error.
 */
package com.obvizo.v2.core.submit.manager

enum class SubmitStateType {
    UNKNOWN, IN_PROGRESS, FINISH_SUCCESS, FINISH_ERROR
}
