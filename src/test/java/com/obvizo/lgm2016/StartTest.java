package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsToTheRootMenuWithTheSectionsOfTheSettings() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.start();
        System.out.println("SCREENS " + app.screens + " TEXTS " + app.texts());
        assertEquals("TabBarRootBrowsingActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("News", "Podcasts", "About")));
    }
}
