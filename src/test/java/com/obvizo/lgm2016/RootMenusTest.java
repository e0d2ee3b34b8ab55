/*
 * Starts the app with each root controller type in turn by rewriting the type in the backend
 * stub's settings. It then checks which activity opens and which sections it shows. The after-hook
 * resets the stub so that each test edits the original settings.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendStub;

/** Each root menu that the settings can choose opens with the sections, and a link opens the one it names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RootMenusTest {

    @After
    public void resetBackend() throws Exception {
        AppDriver.backend().reset();
    }

    private AppDriver startWithRoot(String type) throws Exception {
        BackendStub backend = AppDriver.backend();
        // Only the first exact occurrence of the tab bar type is replaced; if the settings hold
        // none, the app starts with them unchanged. The pattern is a regex, but its text has no
        // special characters.
        backend.setSettings(backend.settings().replaceFirst("\"type\": \"GBRootControllerTypeTabBar\"", "\"type\": \"" + type + "\""));
        AppDriver app = new AppDriver(type);
        app.start();
        return app;
    }

    @Test
    public void menusShowTheSections() throws Exception {
        List<String> menus = Arrays.asList("Swipe:SwipeRootBrowsingActivity", "LittleSwipe:LittleSwipeRootBrowsingActivity",
                "Slate:SlateRootBrowsingActivity", "Grid:OldGridRootBrowsingActivity");
        for (String menu : menus) {
            // Each entry splits at the colon into the type suffix and the expected activity's
            // simple name. For example, Grid gives GBRootControllerTypeGrid and
            // OldGridRootBrowsingActivity.
            String[] typeAndActivity = menu.split(":");
            AppDriver app = startWithRoot("GBRootControllerType" + typeAndActivity[0]);
            assertEquals(typeAndActivity[1], app.current().getClass().getSimpleName());
            assertTrue(menu + ": " + app.texts(), app.texts().containsAll(Arrays.asList("News", "Podcasts", "About")));
            app.quit();
            // Without this reset the next round would find no tab bar type left to replace, since
            // this round's start rewrote it.
            AppDriver.backend().reset();
        }
    }

    @Test
    public void ghostOpensTheFirstSectionAndALinkOpensAnother() throws Exception {
        AppDriver app = startWithRoot("GBRootControllerTypeGhost");
        assertEquals("GhostRootBrowsingActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().contains("Festival opens on Friday"));
        app.link("lgm2016://section=102");
        assertTrue(app.texts().toString(), app.texts().contains("Episode 2: Backstage"));
    }

    @Test
    public void scratchShowsItsPageOfSections() throws Exception {
        AppDriver app = startWithRoot("GBRootControllerTypeScratch");
        assertTrue(app.texts().toString(), app.texts().toString().contains("Podcasts"));
    }
}
