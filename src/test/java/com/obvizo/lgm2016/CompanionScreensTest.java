/*
 * Checks the companion host's three screens in turn: the list of the app's stores, a store's
 * details with its JSON state and its actions, and an action's details with its name and the state
 * it left. The companion is turned on before the sleep-mode timer runs, so it records that store's
 * actions. The @After method turns it off again, so the stores of later tests do not wait on it.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvizo.redux.companionapp.core.actions.details.activity.ActionDetailsActivity;
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanionScreensTest {

    @After
    public void turnCompanionOff() throws Exception {
        CompanionHostActivity.setCompanion(false, RuntimeEnvironment.getApplication());
    }

    @Test
    public void companionListsTheAppsStoresTheirStateAndActions() throws Exception {
        CompanionHostActivity.enableCompanion(RuntimeEnvironment.getApplication());
        // Starting and then stopping the timer, idling after each, records StopTimer and leaves
        // timerStatus STOPPED, which the detail screens are expected to show.
        SleepModeStoreDispatcher.INSTANCE.startTimer(600000);
        AppDriver.idle();
        SleepModeStoreDispatcher.INSTANCE.stopTimer();
        AppDriver.idle();

        AppDriver app = new AppDriver();
        app.open(Robolectric.buildActivity(CompanionHostActivity.class));
        assertTrue(app.texts().contains("SleepModeStore"));

        app.tap("SleepModeStore");
        assertEquals(StoreDetailsActivity.class, app.current().getClass());
        String shown = String.join("\n", app.texts());
        // The whole screen text is the failure message, so a failed match shows what was on
        // screen.
        assertTrue(shown, shown.contains("\"timerStatus\" : \"STOPPED\"") && app.texts().contains("StopTimer"));

        app.tap("StopTimer");
        assertEquals(ActionDetailsActivity.class, app.current().getClass());
        shown = String.join("\n", app.texts());
        // The action's screen holds both its name and the state after it.
        assertTrue(shown, shown.contains("\"actionName\" : \"StopTimer\"") && shown.contains("\"timerStatus\" : \"STOPPED\""));
    }
}
