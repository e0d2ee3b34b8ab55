/*
 * Read-only access to the app-info store: each property reads the current state on every access.
 * IAPEnabled is false while the state or appInfo is null.
 */
package com.obvizo.v2.core.data.appinfo.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.data.models.GBClassicAppInfo

class ClassicAppInfoStoreSelector(store: ClassicAppInfoStoreManagement) : BaseStoreSelector(store) {

    val stateData
        get() = ClassicAppInfoStoreManagement.stateData

    val appInfoEmail
        get() = stateData?.appInfo?.contactMail

    val IAPEnabled : Boolean
        get() = stateData?.appInfo?.inAppPurchaseEnabled ?: false

    /**
     * Maps state to appInfo and emits only when that value changes by equals; every read builds a
     * new LiveData.
     */
    val appInfoLiveData : LiveData<GBClassicAppInfo>
        get() = Transformations.distinctUntilChanged(Transformations.map(ClassicAppInfoStoreManagement.stateLiveData) {
            it.appInfo
        })
}
