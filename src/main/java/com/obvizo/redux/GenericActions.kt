package com.obvizo.redux

class GenericActions {


    /**
     * Waits for each action to be finished before dispatching the following action
     */
    class SynchronizedActions protected constructor() : BaseActionStore(
        actionName = "Synchronized Actions",
        hasSubscription = false,
        hasSideEffect = false,
        canListenExternally = true,
        isCompanionAppCacheable = false
    ) {

        /**
         * Called by the synchronized-actions closure for the actions to dispatch in order; it
         * returns nothing here and throws.
         */
        fun getListSyncActions(): ArrayList<BaseActionStore> {
            TODO()
        }
    }
}
