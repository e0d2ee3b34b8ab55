/*
 * Loading type and message are fixed at construction; only progress, starting at 0, changes.
 */
package com.obvizo.v2.store.data.models

/**
 * What the app is loading now: the kind of loading, its message and its progress.
 */
class LoadingState(loadingType: LoadingType = LoadingType.NOT_LOADING, val message: String = "") {
    val mLoadingType: LoadingType = loadingType
    var progress: Int = 0
}
