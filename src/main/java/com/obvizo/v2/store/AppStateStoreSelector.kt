/*
 * Binds BaseStoreSelector to AppStateStoreManagement and adds nothing to the base class.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseStoreSelector

class AppStateStoreSelector(store: AppStateStoreManagement) : BaseStoreSelector(store)
