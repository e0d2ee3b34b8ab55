/*
 * Process-wide singleton holding one nullable GBFormData and a Boolean LiveData, so screens can
 * share one form and observe a signal about it.
 */
package com.obvizo.v2.core.forms

import androidx.lifecycle.MutableLiveData

/**
 * Holds the form being previewed and tells the form screen when the preview has sent it.
 */
object FormFieldsDataManager {
    var mCurrentFormData: GBFormData? = null
    val mFormSentLiveData = MutableLiveData<Boolean>()
}
