package com.obvizo.lgm2016;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendStub;

/**
 * The run command: mvn -B test -Dtest=AppRunTest [-Drun.settings=file] [-Drun.root=GBRootControllerTypeSwipe]
 * [-Drun.section=102] [-Drun.taps=text1,text2]. Serves the settings, starts the app from its launcher,
 * opens the section by its link, taps the texts, and writes a screenshot of each screen to target/run-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunTest {

    @Test
    public void run() throws Exception {
        BackendStub backend = AppDriver.backend();
        String settings = option("run.settings"), root = option("run.root"), section = option("run.section"), taps = option("run.taps");
        try {
            if (settings != null || root != null) {
                String json = settings != null ? new String(Files.readAllBytes(Paths.get(settings)), StandardCharsets.UTF_8) : backend.settings();
                if (root != null) {
                    ObjectNode node = (ObjectNode) new ObjectMapper().readTree(json);
                    ((ObjectNode) node.with("gbsettings").with("root")).put("type", root);
                    json = node.toString();
                }
                backend.setSettings(json);
            }
            AppDriver app = new AppDriver("run");
            app.start();
            if (section != null) app.link("lgm2016://section=" + section);
            if (taps != null) for (String text : taps.split(",")) app.tap(text.trim());
            System.out.println("SCREENS " + app.screens + "\nTEXTS " + app.texts());
        } finally {
            backend.reset();
        }
    }

    private static String option(String name) {
        String value = System.getProperty(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
