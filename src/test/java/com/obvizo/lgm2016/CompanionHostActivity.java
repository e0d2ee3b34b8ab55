/*
 * Stands in for a host app of the companion: setCompanion dispatches the enabled state to the
 * companion store and idles the main looper until the store's state reports that value. Callers
 * can therefore rely on the new state as soon as it returns, and onCreate shows the companion's
 * store list.
 */
package com.obvizo.lgm2016;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.redux.companionapp.core.stores.list.fragment.StoreListFragment;
import com.obvizo.redux.companionapp.store.CompanionAppAction;
import com.obvizo.redux.companionapp.store.CompanionAppStore;

/** A host app's screen for the companion: it turns the companion on and shows its list of stores. */
public class CompanionHostActivity extends FragmentActivity {

    /** What a host does once, before the app it watches runs: the companion records from then on. */
    public static void enableCompanion(android.content.Context context) throws InterruptedException {
        setCompanion(true, context);
    }

    /** Turns the companion off again, as the host does when it is done: the app's stores stop waiting on it. */
    public static void setCompanion(boolean enabled, android.content.Context context) throws InterruptedException {
        // The action is asynchronous, so the loop idles until the state matches. It has no limit
        // and waits for as long as the state differs.
        CompanionAppStore.INSTANCE.dispatchAsyncAction(new CompanionAppAction.SetCompanionAppStateAction(enabled, context));
        while (CompanionAppStore.INSTANCE.getStateData().isEnabled() != enabled) AppDriver.idle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh creation: after a recreation the fragment manager restores the list
        // itself, and adding it again would stack a second one. commitNow puts the list in place
        // before onCreate returns, so texts can be read right after the activity opens.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, StoreListFragment.Companion.newInstance()).commitNow();
        }
    }
}
