/*
 * Maps each store id to its BaseStoreManagement; a put with an id already present replaces the
 * earlier store.
 */
package com.obvizo.redux.companionapp.models

import com.obvizo.redux.BaseStoreManagement

/**
 * The stores that the companion app has seen, by store id
 */
class GlobalStores {
    var mBaseStoresMap: HashMap<String, BaseStoreManagement<*, *>> = HashMap()
}
