/*
 * Pairs a request URL with a weak reference to its coroutine Job.
 */
package com.obvizo.v2.core.data.images.models

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job

class GBImageRequestTag(job: Job, val mUrl: String?) {

    private var mJob: WeakReference<Job>? = null

    init {
        mJob = WeakReference(job)
    }
}
