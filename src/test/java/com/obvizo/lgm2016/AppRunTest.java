/*
 * Drives one run of the app set up entirely from system properties, each read through option,
 * which turns an unset or blank property into null so that its step is skipped. The order is
 * fixed: backend settings, session, camera, picker and app version are set before the start,
 * because the app reads them while starting. The push token, section link and push follow the
 * start, then the taps, then the companion's screens, and last the report printed to standard
 * output. The finally block logs out and resets the shared stub backend even when a step throws,
 * so the next test in the sandbox starts clean.
 */
package com.obvizo.lgm2016;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendStub;

/**
 * The run command: mvn -B test -Dtest=AppRunTest [-Drun.settings=file] [-Drun.root=GBRootControllerTypeSwipe]
 * [-Drun.section=102] [-Drun.taps=text1,field hint=typed text,page:Android.openVideo,text2] [-Drun.user=id] [-Drun.scan=code] [-Drun.pick=#RRGGBB]
 * [-Drun.appVersion=N[,forced]] [-Drun.push=message=Hi&sectionId=101&notif_id=7] [-Drun.pushToken=token] [-Drun.companion=true [-Drun.companion.taps=SleepModeStore]].
 * Serves the settings, starts the app from its launcher, opens the section by its link, taps the texts, and
 * writes a screenshot of each screen to target/run-*.png; prints the last screen's texts, and as UNSEEN those that a user can't see. With run.companion, a host app turns the companion
 * on first and shows its screens (stores, their state and actions) at the end, where companion.taps go. A tap
 * "hint=text" types the text into that field (a closing \n presses Enter). run.appVersion makes the stand-in's app version N
 * (an update the splash offers, or requires); run.push delivers a push (its data as a query) after the start and
 * opens its notification; run.pushToken hands the device that push token after the start, as Firebase does; run.scan holds a code in front of the camera, read when a scanner opens; run.pick=#RRGGBB
 * lets the picture picker open and the tap "pick" answers it with a picture of that colour. The tap "back" presses the back key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunTest {

    @Test
    public void run() throws Exception {
        // The backend comes first so it is running before any settings are served or URLs are
        // built from its baseUrl.
        BackendStub backend = AppDriver.backend();
        String settings = option("run.settings"), root = option("run.root"), section = option("run.section"), taps = option("run.taps");
        boolean companion = Boolean.parseBoolean(option("run.companion"));
        try {
            // Settings are replaced only when a file or a root type is given; otherwise the
            // backend keeps what it already serves.
            if (settings != null || root != null) {
                // With only a root type, the backend's current settings are edited rather than a
                // file, so the type change applies to the default settings.
                String json = settings != null ? new String(Files.readAllBytes(Paths.get(settings)), StandardCharsets.UTF_8) : backend.settings();
                if (root != null) {
                    // with() creates gbsettings and root when they are missing, so settings
                    // without a root object still get one of the given type; the cast needs the
                    // JSON's top level to be an object.
                    ObjectNode node = (ObjectNode) new ObjectMapper().readTree(json);
                    ((ObjectNode) node.with("gbsettings").with("root")).put("type", root);
                    json = node.toString();
                }
                backend.setSettings(json);
            }
            // These three prepare what the app reads at start, so they must stay before
            // app.start().
            if (option("run.user") != null) AppDriver.logIn(option("run.user"));
            if (option("run.scan") != null) AppDriver.showToCamera(option("run.scan"));
            if (option("run.pick") != null) AppDriver.allowPicker();
            if (option("run.appVersion") != null) {
                String[] version = option("run.appVersion").split(",");
                // Any second comma field adds forced=1, whatever it says: "5,forced" gives
                // version=5&forced=1, and "5" gives version=5. The stream is opened and closed
                // only to send the request.
                new java.net.URL(backend.baseUrl() + "/stub/appVersion?version=" + version[0] + (version.length > 1 ? "&forced=1" : "")).openStream().close();
            }
            MusicServiceHost.bind();
            // The companion is turned on before the start so it records the app's actions from its
            // first screen.
            if (companion) CompanionHostActivity.enableCompanion(RuntimeEnvironment.getApplication());
            AppDriver app = new AppDriver("run");
            app.start();
            // The token is given only after the start, once the app is running to receive it.
            if (option("run.pushToken") != null) PushHost.newToken(option("run.pushToken"));
            if (section != null) app.link("lgm2016://section=" + section);
            if (option("run.push") != null) {
                java.util.Map<String, String> data = new java.util.LinkedHashMap<>();
                // Each pair is split at its first '=', so a value may itself hold '=': "a=b=c"
                // gives key a and value "b=c". A pair with no '=' makes indexOf return -1 and
                // substring throw. The LinkedHashMap keeps the given order, and a repeated key
                // keeps its last value.
                for (String pair : option("run.push").split("&")) data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                PushHost.deliver(data);
                System.out.println("NOTIFICATIONS " + PushHost.notifications().size());
                // The newest notification is opened; with none posted, get(-1) throws.
                PushHost.open(PushHost.notifications().get(PushHost.notifications().size() - 1));
                app.follow(3000);
            }
            // The lookahead skips commas followed by a ')' with no '(' before it, so commas inside
            // parentheses stay in one tap: "a,b(c,d),e" gives a, b(c,d) and e.
            if (taps != null) for (String text : taps.split(",(?![^(]*\\))")) {
                // The checks run in order: page:, pick, back, then '='. A text that holds '=' is
                // therefore always typed into the field named before it and never tapped. The
                // literal two characters \n become a newline, which presses Enter.
                if (text.trim().startsWith("page:")) app.page(text.trim().substring(5));
                else if (text.trim().equals("pick")) app.pick(android.graphics.Color.parseColor(option("run.pick")));
                else if (text.trim().equals("back")) { app.current().onBackPressed(); app.follow(3000); }
                else if (text.contains("=")) app.type(text.substring(0, text.indexOf('=')).trim(), text.substring(text.indexOf('=') + 1).trim().replace("\\n", "\n"));
                else app.tap(text.trim());
            }
            // The companion's screens open last so they show what the run recorded.
            if (companion) {
                app.open(Robolectric.buildActivity(CompanionHostActivity.class));
                // Unlike run.taps, companion taps split on every comma.
                if (option("run.companion.taps") != null) for (String text : option("run.companion.taps").split(",")) app.tap(text.trim());
            }
            System.out.println("SCREENS " + app.screens + "\nTEXTS " + app.texts());
            java.util.List<String> unseen = app.unseen();
            if (!unseen.isEmpty()) System.out.println("UNSEEN " + unseen);
            // A dialog is printed only while it is still showing, not one that was dismissed
            // earlier.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) System.out.println("DIALOG " + AppDriver.texts(dialog.getWindow().getDecorView()));
            if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // Prints what the backend received during the run, such as posted forms and uploads.
            System.out.println("SUBMITTED " + org.apache.commons.io.IOUtils.toString(new java.net.URL(backend.baseUrl() + "/stub/submitted"), "UTF-8"));
        } finally {
            // Undoes run.user before the backend reset, so no session outlives this run.
            AppDriver.logIn(null);
            backend.reset();
        }
    }

    private static String option(String name) {
        String value = System.getProperty(name);
        // Trimming here means " 102 " and "102" give the same section.
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
