package com.obvizo.redux

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseStoreManagement<StateType : ObservableData<StateType>, SelectorStore : BaseStoreSelector> : ViewModel() {

    companion object {
        val TAG = "GBRedux.store"
    }

    /**
     * Built before the init block runs, so factorySelectorStore must not rely on state; it runs
     * before the subclass body is initialized.
     */
    val selectorStore: SelectorStore = factorySelectorStore()

    init {
        // register store on Root Store
        RootStoreManagement.registerStore(this)
    }

    /**
     * Initialized after registration, so the store is visible in the root map before it holds any
     * state.
     */
    private val mutableStateData: MutableLiveData<StateType> = MutableLiveData(initializeState())

    // Safe call: may still be read while the store is being constructed
    val stateData: StateType?
        get() = mutableStateData?.value

    /**
     * Represents the states of the storeManagement as LiveData
     */
    val stateLiveData: LiveData<StateType>
        get() = mutableStateData

    val actionsFlow: MutableLiveData<BaseActionStore> = MutableLiveData()

    abstract fun getStoreId(): String

    /**
     * Each store should implement it to handle its own logs
     */
    open fun showStoreLogs(): Boolean = true

    /**
     * Method that initiate the state for this store
     * Will be called on store creation
     */
    protected abstract fun initializeState(): StateType

    /**
     * Method to define the selectorStore of the store
     */
    protected abstract fun factorySelectorStore(): SelectorStore

    /**
     * Allows to reduce the given actionStore
     */
    protected abstract fun reduce(state: StateType?, action: BaseActionStore): StateType?

    /**
     * @Map to all your side effects using [getSideEffect], implement your side effects here
     */
    protected abstract fun mapSideEffects(action: BaseActionStore) : BaseSideEffect<*, StateType>?

    private val mapEffects = HashMap<String, BaseSideEffect<*, StateType>?>()

    /**
     * Called every time an action is received in the Store
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun onActionReceived(action: BaseActionStore) {
        if (RootStoreManagement.logEnabled && showStoreLogs()) Log.d(TAG, "${getStoreId()} - onActionReceived: ${action.actionName}")

        // Resolved before any work so an action flagged hasSideEffect with no implementation
        // throws before caching or reducing.
        val actionSideEffect = getSideEffect(action)

        CompanionAppStore.stateData?.let {
            if (it.isEnabled && action.isCompanionAppCacheable) {
                CompanionAppController.onActionReceived(action, this, lifeCycleTypeEnum.DISPATCH)
            }
        }

        // Without a side effect the action itself is reduced; otherwise only the action returned
        // by the side effect reaches the reducer.
        val actionReduced = if (actionSideEffect == null) {
            action
        } else {
            // Run side effect and execute the result action return by it
            if (RootStoreManagement.logEnabled && showStoreLogs()) Log.d(TAG, "${getStoreId()} - onActionReceived - Run actionSideEffect: ${action.actionName}")
            (actionSideEffect as BaseSideEffect<BaseActionStore, StateType>).run(action, stateData)
        }

        // Reduce the Action according to the actionStore REDUCE
        onReduceByAction(actionReduced ?: return)
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun onReduceByAction(action: BaseActionStore) {

        // Reducing and assigning on Main keeps each state swap on one thread, since dispatches run
        // on IO or Default.
        withContext(Dispatchers.Main) {
            // Reducing the action

            mutableStateData.value = reduce(mutableStateData.value as StateType, action)
        }

        // Reported after the state change, so the companion app sees the REDUCE step once the new
        // state is set.
        CompanionAppStore.stateData.let {
            if (it != null && it.isEnabled && action.isCompanionAppCacheable) {
                CompanionAppController.onActionReceived(action, this, lifeCycleTypeEnum.REDUCE)
            }
        }

        if (RootStoreManagement.logEnabled && showStoreLogs()) Log.d(TAG, "${getStoreId()} - onReduceByAction: ${action.actionName} State: ${mutableStateData.value}")
    }

    /**
     * Get the side effect for the given action
     */
    private fun getSideEffect(action: BaseActionStore): BaseSideEffect<*, StateType>? {
        // Cached by actionName, so two actions sharing a name share the side effect found first. A
        // null result is also stored, but stays a cache miss and mapSideEffects is asked again
        // next time.
        var sideEffectImplementation = mapEffects[action.actionName]
        if (sideEffectImplementation == null) {
            // We didn't find the Side Effect implementation in cache, trying to find it
            sideEffectImplementation = mapSideEffects(action)

            // Not found and not required counts as no side effect; the action is then reduced as
            // is.
            if (sideEffectImplementation == null && action.hasSideEffect) {
                // Throw an error if we don't find any side effect
                throw Exception("Action ${action.actionName} should have a side effect but didn't found any. Remove the 'hasSideEffect' property from the action or implement the Side Effect")
            } else {
                mapEffects[action.actionName] = sideEffectImplementation
            }
        }

        return sideEffectImplementation
    }

    /**
     * Can be called from the UI thread to dispatch the given action asynchronously
     */
    fun dispatchAsyncAction(action: BaseActionStore) {

        // Running Effect and Reducing on IO Thread
        CoroutineScope(Dispatchers.IO).launch {

            // A new scope per call, so concurrent dispatches are not ordered relative to each
            // other.
            if (RootStoreManagement.logEnabled && showStoreLogs()) Log.d(TAG, "${getStoreId()} - dispatchAction: $action")
            onActionReceived(action)

            withContext(Dispatchers.Main, PublishActionOnMain(this@BaseStoreManagement, action))
        }
    }

    /**
     * Can be called from a coroutine to dispatch the given action synchronously in a coroutine
     */
    suspend fun dispatchSynchAction(action: BaseActionStore) {
        // Unlike the async form, this suspends the caller until the action is reduced and the Main
        // step has run.
        withContext(Dispatchers.Default) {
            if (RootStoreManagement.logEnabled && showStoreLogs()) Log.d(TAG, "${getStoreId()} - dispatchAction: $action")
            onActionReceived(action)

            withContext(Dispatchers.Main, PublishActionOnMain(this@BaseStoreManagement, action))
        }
    }

    /**
     * Allows to listen on action externally to the store, action with [BaseActionStore.canListenExternally] set to false will be ignored
     * and transformed to [GenericActions.UnkownAction]
     */
    fun onActionDispatched(): LiveData<BaseActionStore> {

        // Actions that may not be listened to externally become UnkownAction, so observers still
        // get an emission but no payload.
        return Transformations.map(actionsFlow) { action ->

            if (!action.canListenExternally) {

                return@map GenericActions.UnkownAction()
            }

            return@map action
        }
    }
}
