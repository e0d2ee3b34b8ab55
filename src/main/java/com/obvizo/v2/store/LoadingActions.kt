/*
 * Groups the three loading actions that the app-state store reduces and reacts to.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.store.data.models.LoadingType

class LoadingActions {
    /**
     * With no arguments this requests a PROGRESS_DIALOG.
     */
    data class DisplayLoadingAction(val loadingType: LoadingType = LoadingType.PROGRESS_DIALOG, val message: String = "")
        : BaseActionStore(null, true)

    class DismissLoadingAction : BaseActionStore(null, true)

    data class SetProgressAction(val progress: Int = 0) : BaseActionStore(null, null, null, null, null)
}
