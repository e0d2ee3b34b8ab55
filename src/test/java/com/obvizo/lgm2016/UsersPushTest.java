/*
 * Checks the push features end to end. Choices made in the classic and the v3 push-subscription
 * settings must reach the backend's push API and show again on reopening. A chat push must open
 * its conversation, and a profile without a push token must offer no pushes. login and the v3 test
 * hand the app a token through PushHost after start and before the login. optedOut reads back what
 * the backend recorded for that token and user, and switchOn reads a settings row's switch by its
 * label. logOutAndResetBackend clears both user systems, the users and the push records after each
 * test, so no test sees another's choices.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.view.View;
import android.widget.Switch;

import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The users' push jobs (push settings, classic and v3; a chat push) from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsersPushTest {

    /**
     * Label of the control that opens the subscriptions screen from the push list, used by both
     * the classic and the v3 flows.
     */
    private static final String OPEN_SETTINGS = "Open push subscriptions preferences screen";

    @After
    public void logOutAndResetBackend() throws Exception {
        GBApiUserManager.instance().doLocalLogout();
        IClassicV3UserManager users = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager();
        if (users.isUserLoggedIn()) users.doLogout();
        for (int i = 0; i < 50 && users.isUserLoggedIn(); i++) AppDriver.idle();
        AppDriver.backend().reset();
        stub("/stub/users/reset");
        // Push records are cleared too; otherwise opt-outs saved by one test would show in the
        // next test's optedOut answer.
        stub("/stub/push/reset");
    }

    private static void stub(String path) throws Exception {
        // Opens and closes the stream without reading it, since only the request's effect is
        // needed.
        new java.net.URL(AppDriver.backend().baseUrl() + path).openStream().close();
    }

    /** The automatic pushes that the stand-in keeps turned off for this device and user, as the push API answers the app. */
    private static String optedOut(String token, String userId) throws Exception {
        // The push API path is served under the backend's base URL. Token and userId go into the
        // query as they are, which suits the plain values used here.
        java.net.URLConnection call = new java.net.URL(AppDriver.backend().baseUrl() + "/api.pushvendor.example/pushapi/optedOutAutoPush/?token="
                + token + "&user_id=" + userId).openConnection();
        call.setRequestProperty("Authorization", "Token test");
        // The answer is read whole as UTF-8. The tests only check that it contains an id list such
        // as "[11]".
        return org.apache.commons.io.IOUtils.toString(call.getInputStream(), StandardCharsets.UTF_8);
    }

    /** Starts the app, Firebase hands it a token (unless null), and the user logs in from a classic section. */
    private static AppDriver login(String name, String token, String section) throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver(name);
        app.start();
        // The token comes after start, when the app can take it, and before the login, so it is
        // known when the user logs in. A null token skips this step, which the no-token test
        // relies on.
        if (token != null) PushHost.newToken(token);
        app.link("lgm2016://section=" + section);
        app.tap("Login");
        app.type("Email or Username", "alice@example.org");
        app.type("Password", "alice-secret");
        app.tap("Connect");
        return app;
    }

    /** Whether the switch of the row showing this label is on. */
    private static boolean switchOn(AppDriver app, String label) {
        // Starts at the view showing the label and climbs its parents to the first clickable one,
        // taken as the row.
        View row = AppDriver.find(app.current().getWindow().getDecorView(), label);
        while (row != null && !row.isClickable()) row = (View) row.getParent();
        // The switch id depends on the row's type: v3 cells hold push_v3_cell_switch, classic rows
        // setting_switch.
        return ((Switch) AppDriver.find(row, "#" + (row instanceof com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
                ? "push_v3_cell_switch" : "setting_switch"))).isChecked();
    }

    @Test
    public void classicPushChoicesReachTheStandInAndStayOnReload() throws Exception {
        AppDriver app = login("push-classic", "device-a1", "510");
        app.tap("Push Notifications");
        assertTrue(app.texts().contains("Gates open at noon"));
        app.tap(OPEN_SETTINGS);
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("News", "Podcasts", "Events")));
        app.tap("News");
        app.tap("Save");
        // Turning News off and saving must make the backend list "[11]" among the opted-out
        // automatic pushes of device-a1 and user 1001.
        assertTrue(optedOut("device-a1", "1001").contains("[11]"));
        // Leaving and reopening the settings reloads them. News off and Podcasts on therefore show
        // that the saved choice came back, not just the state held on screen.
        app.current().onBackPressed();
        app.follow(3000);
        app.tap(OPEN_SETTINGS);
        assertFalse(switchOn(app, "News"));
        assertTrue(switchOn(app, "Podcasts"));
    }

    @Test
    public void v3PushChoicesReachTheStandIn() throws Exception {
        // The v3 settings are given before start so the app runs on them.
        AppDriver.backend().setSettings(new String(Files.readAllBytes(Paths.get("stubs/backend/data/run/users-v3.json")), StandardCharsets.UTF_8));
        AppDriver app = new AppDriver("push-v3");
        app.start();
        PushHost.newToken("device-b2");
        app.tap("Account v3");
        app.tap("Log in");
        app.type("@view_login_email_edit", "alice@example.org");
        app.type("@view_login_password_edit", "alice-secret");
        app.tap("view_login_button");
        app.tap("My push notifications");
        assertTrue(app.texts().contains("Gates open at noon"));
        app.tap(OPEN_SETTINGS);
        assertEquals("PushSettingsV3Activity", app.current().getClass().getSimpleName());
        assertFalse(app.texts().contains("Podcasts")); // no such section in the v3 app: its automatic push is inactive
        app.tap("News");
        app.tap("Save");
        assertEquals("PushListV3Activity", app.current().getClass().getSimpleName()); // saved: the settings close
        assertTrue(optedOut("device-b2", "1001").contains("[11]"));
        app.tap(OPEN_SETTINGS);
        assertFalse(switchOn(app, "News"));
    }

    @Test
    public void aChatPushOpensItsConversation() throws Exception {
        AppDriver app = login("push-chat", "device-c3", "503");
        Map<String, String> push = new HashMap<>();
        push.put("message", "On my way");
        push.put("msg_id", "9");
        push.put("userId", "1002");
        push.put("exp", "1002");
        // The map is the push payload as delivered to the app. The first posted notification must
        // carry the sender's name as its title.
        PushHost.deliver(push);
        Notification notification = PushHost.notifications().get(0);
        assertEquals("Bob Durand", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Opens the notification as a tap would. follow(5000) gives the app time to reach the chat
        // screen before the check.
        PushHost.open(notification);
        app.follow(5000);
        assertEquals("ChatDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Bob Durand", "Hi Alice, see you at the main stage?")));
    }

    @Test
    public void withoutAPushTokenTheProfileOffersNoPushes() throws Exception {
        // With a null token PushHost is never called, so the logged-in profile must lack the Push
        // Notifications entry.
        AppDriver app = login("push-no-token", null, "510");
        assertTrue(app.texts().contains("Alice Martin"));
        assertFalse(app.texts().contains("Push Notifications"));
    }
}
