/*
 * Tests the shared CompanionAppStore singleton under Robolectric. They enable or disable it with
 * async actions, then pump the main looper until its state, its observers or its selectors show
 * the expected result. Throwaway counter stores show that actions from other stores get recorded.
 * Because the companion store persists across tests, each test is followed by a reset that
 * disables it.
 */
package com.obvizo.redux

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Minimal observable state for the throwaway stores; clone returns a data-class copy holding the
 * same single count.
 */
data class Counter(val count: Int) : ObservableData<Counter>() {
    override fun clone() = copy()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompanionAppStoreTest {

    /**
     * Runs after every test so that the next test starts from a disabled companion store, since
     * its state is shared between tests.
     */
    @After
    fun turnCompanionOff() {
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.SetCompanionAppStateAction(false, RuntimeEnvironment.getApplication()))
        idleUntil { !CompanionAppStore.stateData!!.isEnabled }
    }

    /**
     * Polls the condition, idling the main looper and sleeping 10 ms between checks, for up to
     * 5000 ms; the final assert fails the test if the condition is still false at the deadline.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /**
     * Each call builds a new store with the given id; reduce ignores the action and adds one, so
     * the count goes 0, 1, 2 as actions arrive, and no side effects are mapped.
     */
    private fun counterStore(id: String) = object : BaseStoreManagement<Counter, BaseStoreSelector>() {
        override fun getStoreId() = id
        override fun initializeState() = Counter(0)
        override fun factorySelectorStore() = object : BaseStoreSelector(this) {}
        override fun reduce(state: Counter?, action: BaseActionStore) = Counter(state!!.count + 1)
        override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, Counter>? = null
    }

    @Test
    fun dispatchedActionReachesStateAndObservers() {
        val context = RuntimeEnvironment.getApplication()
        val seen = ArrayList<CompanionAppState?>()
        CompanionAppStore.stateLiveData.observeForever { seen.add(it) }
        val actions = ArrayList<BaseActionStore>()
        CompanionAppStore.onActionDispatched().observeForever { actions.add(it) }

        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.SetCompanionAppStateAction(true, context))
        // Waits for both the enabled state and at least one dispatched action before asserting on
        // the last ones seen.
        idleUntil { CompanionAppStore.stateData!!.isEnabled && actions.isNotEmpty() }

        assertTrue(seen.last()!!.isEnabled)
        // not listened to externally: observers get it as an unknown action
        assertTrue(actions.last() is GenericActions.UnkownAction)
        val notifications = context.getSystemService(NotificationManager::class.java)!!
        // Enabling with a context is expected to end with exactly one posted notification.
        idleUntil { shadowOf(notifications).allNotifications.size == 1 }
    }

    @Test
    fun companionRecordsTheActionsOfOtherStores() {
        val context = RuntimeEnvironment.getApplication()
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.SetCompanionAppStateAction(true, context))
        idleUntil { CompanionAppStore.stateData!!.isEnabled }

        val other = counterStore("OtherStore")
        other.dispatchAsyncAction(object : BaseActionStore(actionName = "Ping") {})
        // Waits until the companion's global store map lists the new store by its id.
        idleUntil { CompanionAppStore.stateData!!.globalStores.mBaseStoresMap.containsKey("OtherStore") }
        // single() throws unless exactly one action from this store was recorded, so this also
        // checks there are no duplicates.
        val recorded = CompanionAppStore.stateData!!.actionList.filter { it.mStoreID == "OtherStore" }
        assertEquals("Ping", recorded.single().mActionName)
        // The store's own reducer also ran exactly once, taking the count from 0 to 1.
        idleUntil { other.stateData!!.count == 1 }
    }

    @Test
    fun companionTurnsOnAndOffWithoutAContext() {
        // Covers turning the store on and off with a null context.
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.SetCompanionAppStateAction(true, null))
        idleUntil { CompanionAppStore.stateData!!.isEnabled }
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.SetCompanionAppStateAction(false, null))
        idleUntil { !CompanionAppStore.stateData!!.isEnabled }
    }

    @Test
    fun storeActionMapAndActionListObserversSeeEachRecordedAction() {
        val context = RuntimeEnvironment.getApplication()
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.SetCompanionAppStateAction(true, context))
        idleUntil { CompanionAppStore.stateData!!.isEnabled }
        val seen = ArrayList<Int>()
        // A store id missing from the map counts as 0 recorded actions.
        CompanionAppStore.selectorStore.selectorStoreActionMap().observeForever { seen.add(it["WatchedStore"]?.size ?: 0) }
        val listed = ArrayList<Int>()
        CompanionAppStore.selectorStore.selectorActionList().observeForever { list -> listed.add(list.count { it.mStoreID == "WatchedStore" }) }

        val watched = counterStore("WatchedStore")
        watched.dispatchAsyncAction(object : BaseActionStore(actionName = "Ping") {})
        // Each dispatch should raise both counts by one: 1 after Ping, then 2 after Pong.
        idleUntil { seen.last() == 1 && listed.last() == 1 }
        watched.dispatchAsyncAction(object : BaseActionStore(actionName = "Pong") {})
        idleUntil { seen.last() == 2 && listed.last() == 2 }
    }
}
