/*
 * Nests the generic actions shared by the stores, each a BaseActionStore built with a fixed name
 * and fixed flags. SynchronizedActions carries an ordered list of other actions, which
 * DispatchSynchronizedActions sends one by one. Both nested actions pass isCompanionAppCacheable =
 * false to the base class.
 */
package com.obvizo.redux

class GenericActions {


    /**
     * Waits for each action to be finished before dispatching the following action
     */
    class SynchronizedActions protected constructor() : BaseActionStore(
        actionName = "Synchronized Actions",
        hasSideEffect = false,
        isAccessibleExternally = true,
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

    /**
     * Stands for an action that may not be listened to externally
     */
    class UnkownAction : BaseActionStore(actionName = "Unknown Action", isAccessibleExternally = true, isCompanionAppCacheable = false)
}
