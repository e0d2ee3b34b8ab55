/*
 * Maps each store id to its list of recorded GlobalActionEntity objects, in one mutable HashMap.
 */
package com.obvizo.redux.companionapp.models

/**
 * The actions that the companion app has recorded, by store id
 */
class GlobalStoreActions {
    var mBaseStoreActionsMap: HashMap<String, ArrayList<GlobalActionEntity>> = HashMap()
}
