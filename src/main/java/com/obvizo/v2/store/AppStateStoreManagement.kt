/*
 * Singleton store that holds the app-wide loading state and drives the progress dialog. Dispatched
 * actions go through reduce to build a new AppState, and mapSideEffects attaches a suspendable
 * effect to the display and dismiss actions. A display with PROGRESS_DIALOG shows the dialog on
 * the main thread. A display with NOT_LOADING dispatches a dismiss. The dismiss effect hides the
 * dialog only when the storeState passed to it reports PROGRESS_DIALOG. UI work goes through
 * LoadingBarManager.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.store.data.models.LoadingState
import com.obvizo.v2.store.data.models.LoadingType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppStateStoreManagement : BaseStoreManagement<AppState, AppStateStoreSelector>() {

    /**
     * The store starts with a default LoadingState.
     */
    override fun initializeState(): AppState = AppState(LoadingState())

    override fun getStoreId(): String = "AppStateStore"

    override fun factorySelectorStore(): AppStateStoreSelector = AppStateStoreSelector(this)

    /**
     * Only the two loading actions get effects; SetProgressAction and every other action return
     * null.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, AppState>? {
        return when (action) {
            is LoadingActions.DisplayLoadingAction -> object : BaseSideEffect<LoadingActions.DisplayLoadingAction, AppState>() {
                override suspend fun run(
                    action: LoadingActions.DisplayLoadingAction,
                    storeState: AppState?
                ): BaseActionStore {
                    when (action.loadingType) {
                        // Dialog calls run on Dispatchers.Main because they touch UI, and the
                        // launch is not joined, so run returns before the dialog appears.
                        LoadingType.PROGRESS_DIALOG -> CoroutineScope(Dispatchers.Main).launch {
                            LoadingBarManager.displayProgressDialog(action.message)
                        }

                        // NOT_LOADING turns a display request into a synchronous dismiss dispatch,
                        // so that case ends in the dismiss effect too.
                        LoadingType.NOT_LOADING -> dispatchSynchAction(
                            LoadingActions.DismissLoadingAction()
                        )

                        else -> {}
                    }
                    // Each effect returns the action it received, unchanged.
                    return action
                }
            }

            is LoadingActions.DismissLoadingAction -> object : BaseSideEffect<LoadingActions.DismissLoadingAction, AppState>() {
                override suspend fun run(action: LoadingActions.DismissLoadingAction, storeState: AppState?): BaseActionStore {
                    // A null storeState or any other loading type skips the dismiss.
                    when (storeState?.loadingState?.mLoadingType) {
                        LoadingType.PROGRESS_DIALOG -> CoroutineScope(Dispatchers.Main).launch {
                            LoadingBarManager.dismissProgressDialog()
                        }
                        else -> {}
                    }
                    return action
                }
            }

            else -> null
        }
    }

    /**
     * A null state stays null for every action, because each branch uses state?.copy. For example,
     * DisplayLoadingAction(PROGRESS_DIALOG, "Saving") yields a LoadingState with that type and
     * message, and a later DismissLoadingAction replaces it with a NOT_LOADING LoadingState whose
     * other fields keep their defaults.
     */
    override fun reduce(state: AppState?, action: BaseActionStore): AppState? {
        return when (action) {
            is LoadingActions.DisplayLoadingAction -> state?.copy(
                loadingState = LoadingState(
                    loadingType = action.loadingType,
                    message = action.message
                )
            )
            is LoadingActions.DismissLoadingAction -> state?.copy(
                loadingState = LoadingState(loadingType = LoadingType.NOT_LOADING)
            )
            is LoadingActions.SetProgressAction -> {
                // Progress is written into the current LoadingState object rather than a new one.
                // The copy wraps that same object, so any AppState sharing it sees the new value.
                state?.loadingState?.progress = action.progress
                state?.copy(state.loadingState)
            }
            else -> state
        }
    }
}
