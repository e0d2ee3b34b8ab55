/*
 * Launches the app against the backend stub and checks the first screen. It covers the tab bar
 * root with the settings' sections, a settings edit taking effect on the next start, and the
 * gone-fishing screen when the stub reports the app inactive. The after-hook resets the stub
 * between tests.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @After
    public void resetBackend() throws Exception {
        AppDriver.backend().reset();
    }

    @Test
    public void startsToTheRootMenuWithTheSectionsOfTheSettings() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver("start");
        app.start();
        assertEquals("TabBarRootBrowsingActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(Arrays.asList("News", "Podcasts", "About", "Festival opens on Friday")));
    }

    @Test
    public void aNewerSettingsFileReachesTheMenuOnTheNextStart() throws Exception {
        BackendStub backend = AppDriver.backend();
        AppDriver app = new AppDriver("settings-change");
        app.start();
        // The app is quit before the settings change, and the assertions check that the second
        // start of the same driver picks up the edit.
        app.quit();
        backend.setSettings(backend.settings().replace("\"title\": \"About\",", "\"title\": \"Info\","));
        app.start();
        assertTrue(app.texts().contains("Info"));
        assertFalse(app.texts().contains("About"));
    }

    @Test
    public void anInactiveAppGoesFishing() throws Exception {
        // Set before the driver starts, so the app's first read of the stub already sees it
        // inactive.
        AppDriver.backend().setActive(false);
        AppDriver app = new AppDriver("inactive");
        app.start();
        assertEquals("GoneFishingActivity", app.current().getClass().getSimpleName());
        // The cast requires the image to be a BitmapDrawable, and the assertion then requires that
        // it holds a bitmap.
        ImageView picture = app.current().findViewById(R.id.gone_fishing_imageview);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap()); // the settings' disabledImage
    }
}
