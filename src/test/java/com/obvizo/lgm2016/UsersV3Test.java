/*
 * Drives the app under Robolectric through the v3 user system: login, a single login form after a
 * rotation, a refused password, sign-up and logout, saved profile edits, the settings and privacy
 * screens, a refreshed token and the edit screen opened without a section id. Each test first
 * loads the users-v3.json settings into the backend, then starts the app and opens the "Account
 * v3" tab. Login goes through the v3 screen's email and password fields. After each test the
 * @After method logs out the v3 user store, waiting for the logout to land, and resets the
 * backend.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The users' jobs of the v3 user system (run settings users-v3.json), from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsersV3Test {

    @After
    public void logOutAndResetBackend() throws Exception {
        IClassicV3UserManager users = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager();
        if (users.isUserLoggedIn()) users.doLogout(); // the user store outlives a test's application
        // The logout does not end at once: this waits for up to 50 idle rounds, then goes on so
        // that a stuck logout cannot hang the teardown.
        for (int i = 0; i < 50 && users.isUserLoggedIn(); i++) AppDriver.idle();
        AppDriver.backend().reset();
        new java.net.URL(AppDriver.backend().baseUrl() + "/stub/users/reset").openStream().close();
    }

    /** Starts the app on the v3 settings and opens the v3 account section. */
    private static AppDriver account(String name) throws Exception {
        // The settings must be in place before the driver starts, or the app starts without the v3
        // account tab.
        AppDriver.backend().setSettings(new String(Files.readAllBytes(Paths.get("stubs/backend/data/run/users-v3.json")), StandardCharsets.UTF_8));
        AppDriver app = new AppDriver(name);
        app.start();
        app.tap("Account v3");
        return app;
    }

    /** Logs in from the v3 account section's login screen. */
    private static AppDriver login(String name, String email, String password) throws Exception {
        AppDriver app = account(name);
        app.tap("Log in");
        app.type("@view_login_email_edit", email);
        app.type("@view_login_password_edit", password);
        app.tap("view_login_button");
        return app;
    }

    @Test
    public void logsInToTheAccount() throws Exception {
        AppDriver app = login("v3-login", "alice@example.org", "alice-secret");
        // Login is checked both in the v3 user state and on screen, which shows the name and a
        // "Log out" button.
        assertTrue(GBApiUserHelper.INSTANCE.isLoggedIn());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Alice Martin", "Log out")));
    }

    @Test
    public void theLoginScreenKeepsOneFormAfterARotation() throws Exception {
        AppDriver app = account("v3-rotation");
        app.tap("Log in");
        app.recreate();
        int forms = 0;
        // Counts the fragments placed in the login container; recreating the activity must not add
        // a second form beside the restored one.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.view_login_fragment_container) forms++;
        assertEquals(1, forms);
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        AppDriver app = login("v3-wrong-password", "alice@example.org", "alice-guess");
        assertFalse(GBApiUserHelper.INSTANCE.isLoggedIn());
        assertEquals("LoginV3Activity", app.current().getClass().getSimpleName());
    }

    @Test
    public void signsUpThenLogsOut() throws Exception {
        AppDriver app = account("v3-signup");
        app.tap("Sign up");
        app.type("@view_signup_email_edit", "dan@example.org");
        app.type("@view_signup_password_edit", "dan-secret-1");
        // The terms checkbox is ticked before the sign-up button is tapped.
        app.tap("view_signup_terms_checkbox");
        app.tap("view_signup_button");
        assertTrue(app.texts().contains("dan@example.org"));
        app.tap("Log out");
        assertFalse(GBApiUserHelper.INSTANCE.isLoggedIn());
    }

    @Test
    public void savesTheEditedDetails() throws Exception {
        AppDriver app = login("v3-edit", "carol@example.org", "carol-secret");
        app.tap("EDIT MY PROFILE");
        // The first-name field is found by its current text and replaced, so the shown full name
        // becomes the new first name with the unchanged last name.
        app.type("Carol", "Caroline");
        app.tap("Save");
        // Saving must return to the tab bar screen.
        assertEquals("TabBarRootBrowsingActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().contains("Caroline Petit"));
        app.tap("Log out"); // the stand-in kept the update: the next login gives it back
        app.tap("Log in");
        app.type("@view_login_email_edit", "carol@example.org");
        app.type("@view_login_password_edit", "carol-secret");
        app.tap("view_login_button");
        assertTrue(app.texts().contains("Caroline Petit"));
    }

    @Test
    public void opensTheSettingsListAndThePrivacyPolicy() throws Exception {
        AppDriver app = login("v3-settings", "alice@example.org", "alice-secret");
        app.tap("App Settings");
        assertEquals("SettingsListV3Activity", app.current().getClass().getSimpleName());
        // Leaves the settings list by going back; the idle round lets the back press finish before
        // the next screen is followed.
        app.current().onBackPressed();
        AppDriver.idle();
        app.follow(3000);
        app.tap("Privacy Policy");
        assertEquals("RootPrivacyV3Activity", app.current().getClass().getSimpleName());
    }

    @Test
    public void anExpiredTokenIsRefreshed() throws Exception {
        login("v3-refresh", "alice@example.org", "alice-secret");
        new java.net.URL(AppDriver.backend().baseUrl() + "/stub/users/expireTokens").openStream().close();
        // The token-authenticated request runs on its own thread so that the main looper stays
        // free to be idled while the request, and the token refresh it needs, complete.
        java.util.concurrent.FutureTask<Integer> get = new java.util.concurrent.FutureTask<>(() -> GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()
                .getClassicV3AuthJWTRequest().get(com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils.INSTANCE.getGetUserUrl(), null, null, 10000, 1).getHTTPCode());
        new Thread(get).start();
        // Idles for up to 50 rounds until the request is done; get() then returns its HTTP code,
        // or waits if it is still running.
        for (int i = 0; i < 50 && !get.isDone(); i++) AppDriver.idle();
        // A 200 shows that the request made with the expired token still succeeded.
        assertEquals(200, (int) get.get());
    }

    @Test
    public void theEditScreenOpensWithoutASectionId() throws Exception {
        AppDriver app = login("v3-edit-no-section", "alice@example.org", "alice-secret");
        // Starts the edit screen with a null section id, straight from the current activity.
        new com.obvizo.v2.classicV3.core.users.profile.edit.activity.EditAdvancedProfileActivity().startActivity(app.current(), null);
        app.follow(3000);
        assertEquals("EditAdvancedProfileActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().contains("Alice"));
    }
}
