/*
 * Drives the app under Robolectric through the account pages: the v3 privacy policy and terms, and
 * the password-reset flow of both the classic and the v3 login. Each test gets its AppDriver from
 * a helper (accountV3, forgot, forgotV3) that starts the app and taps its way to the screen under
 * test. It then checks the toast, the current activity and the list of addresses that the backend
 * recorded a reset for. The logins and the backend keep state across tests, so
 * logOutAndResetBackend runs after each one to log out both user systems and clear the backend and
 * its reset list.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The users' pages: the v3 privacy policy and terms (the app info), forgot password (classic and v3), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsersPagesTest {

    /**
     * Runs after every test because logins and recorded resets are shared. Without it, a later
     * test could start logged in or read resets left by an earlier one. The order is the classic
     * local logout, then the v3 logout and a wait for it, then the resets.
     */
    @After
    public void logOutAndResetBackend() throws Exception {
        GBApiUserManager.instance().doLocalLogout();
        IClassicV3UserManager users = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager();
        if (users.isUserLoggedIn()) users.doLogout(); // the user stores outlive a test's application
        // The v3 logout may land later, so the main loop is idled up to 50 times until the user
        // reads as logged out. The loop stops as soon as that happens and does not fail if it
        // never does.
        for (int i = 0; i < 50 && users.isUserLoggedIn(); i++) AppDriver.idle();
        AppDriver.backend().reset();
        stub("/stub/users/reset");
    }

    private static String stub(String path) throws Exception {
        return IOUtils.toString(new java.net.URL(AppDriver.backend().baseUrl() + path), StandardCharsets.UTF_8);
    }

    /** Starts the app on the v3 settings and opens the v3 account section. */
    private static AppDriver accountV3(String name) throws Exception {
        // The v3 run settings are given before start so the started app runs on them and shows the
        // "Account v3" entry that the next tap looks for.
        AppDriver.backend().setSettings(new String(Files.readAllBytes(Paths.get("stubs/backend/data/run/users-v3.json")), StandardCharsets.UTF_8));
        AppDriver app = new AppDriver(name);
        app.start();
        app.tap("Account v3");
        return app;
    }

    /** The classic login screen's forgot-password dialog, the address typed and sent. */
    private static AppDriver forgot(String name, String email) throws Exception {
        // Called only for its effect, with its result dropped, before the app starts.
        AppDriver.backend();
        AppDriver app = new AppDriver(name);
        app.start();
        // The deep link opens section 501 directly, whose screen offers the classic Login entry.
        app.link("lgm2016://section=501");
        app.tap("Login");
        app.tap("Forgot password ?");
        app.type("dialog", email);
        app.tap("OK");
        return app;
    }

    /** The v3 forgot-password screen, the address typed and sent. */
    private static AppDriver forgotV3(String name, String email) throws Exception {
        AppDriver app = accountV3(name);
        app.tap("Log in");
        app.tap("Forgot password?");
        app.type("@view_email_edit", email);
        app.tap("Send");
        return app;
    }

    @Test
    public void showsThePrivacyPolicyAndTheTermsOfTheAppInfo() throws Exception {
        AppDriver app = accountV3("v3-policy");
        app.tap("Log in");
        app.type("@view_login_email_edit", "alice@example.org");
        app.type("@view_login_password_edit", "alice-secret");
        app.tap("view_login_button");
        app.tap("Privacy Policy");
        // All texts are joined into one string so a single contains call searches every view, and
        // a sentence that sits inside a longer view text still matches.
        assertTrue(String.join("|", app.texts()).contains("Privacy policy We keep your email address and profile only to run your account."));
        // Back leaves the policy page. follow(3000) then runs before the next tap, on the screen
        // that back leads to.
        app.current().onBackPressed();
        app.follow(3000);
        app.tap("Terms & Conditions");
        assertTrue(String.join("|", app.texts()).contains("Terms of use Members agree to be kind to each other in the chat."));
    }

    @Test
    public void sendsAPasswordResetFromTheClassicLogin() throws Exception {
        forgot("forgot", "alice@example.org");
        assertEquals("An email containing a password reset link has been sent", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"alice@example.org\"]", stub("/stub/users/resets"));
    }

    @Test
    public void theClassicResetRefusesAnUnknownAndAnEmptyAddress() throws Exception {
        forgot("forgot-unknown", "nobody@example.org");
        assertEquals("No account uses this email", ShadowToast.getTextOfLatestToast());
        // The empty address is refused by the app before any request.
        forgot("forgot-empty", "");
        assertEquals("Your mail is invalid", ShadowToast.getTextOfLatestToast());
        // The refused dialog must still be open.
        assertTrue(AppDriver.dialog() != null);
        // Neither the unknown address nor the empty one produced a reset, so the recorded list is
        // "[]".
        assertEquals("[]", stub("/stub/users/resets"));
    }

    @Test
    public void sendsAPasswordResetFromTheV3Login() throws Exception {
        AppDriver app = forgotV3("v3-forgot", "bob@example.org");
        assertEquals("An email with a password reset link has been sent", ShadowToast.getTextOfLatestToast());
        // A sent v3 reset returns to the login screen. A failed one, as in the next test, stays on
        // the forgot-password screen.
        assertEquals("LoginV3Activity", app.current().getClass().getSimpleName());
        assertEquals("[\"bob@example.org\"]", stub("/stub/users/resets"));
    }

    @Test
    public void theV3ResetRefusesAnUnknownAndAMalformedAddress() throws Exception {
        AppDriver app = forgotV3("v3-forgot-unknown", "nobody@example.org");
        assertEquals("Something wrong happened", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginForgotPasswordV3Activity", app.current().getClass().getSimpleName());
        // Retyped on the same screen. "bob@" has no domain, so the app's own check refuses it and
        // the backend still records no reset.
        app.type("@view_email_edit", "bob@");
        app.tap("Send");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", stub("/stub/users/resets"));
    }
}
