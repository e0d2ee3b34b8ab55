/*
 * Keeps a registry of stores keyed by store id and serves as a ViewModel factory. Each store
 * registers itself from its own initializer, so getStoreId runs before that store's state field is
 * set up.
 */
package com.obvizo.redux

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object RootStoreManagement : ViewModelProvider.Factory {

    private const val TAG = "GBRedux.rootStore"

    var logEnabled = false
        private set

    /**
     * Registered stores, by store id
     */
    private val mapRootStores = HashMap<String, BaseStoreManagement<*, *>>()

    /**
     * Method used by [BaseStoreManagement] to register on the root store
     */
    fun <StateType : ObservableData<StateType>, StoreType : BaseStoreManagement<StateType, *>> registerStore(baseStoreManagement: StoreType) {

        if (logEnabled) {
            Log.d(TAG, "registerStore - ${baseStoreManagement.getStoreId()}")
        }

        // A second store with the same id replaces the earlier entry in the map.
        mapRootStores[baseStoreManagement.getStoreId()] = baseStoreManagement
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        try {
            // Needs an accessible no-argument constructor; instantiation and access failures are
            // rethrown as RuntimeException.
            return modelClass.newInstance()

        } catch (e: InstantiationException) {

            throw RuntimeException("Cannot create an instance of $modelClass", e)

        } catch (e: IllegalAccessException) {

            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
