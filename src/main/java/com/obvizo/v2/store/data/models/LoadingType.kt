/*
 * Either NOT_LOADING or PROGRESS_DIALOG; LoadingState defaults to NOT_LOADING.
 */
package com.obvizo.v2.store.data.models

enum class LoadingType {
    NOT_LOADING,
    PROGRESS_DIALOG
}
