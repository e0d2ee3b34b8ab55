package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.core.users.data.GBApiUserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The users' jobs of the classic user system, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsersTest {

    @After
    public void logOutAndResetBackend() throws Exception {
        GBApiUserManager.instance().doLocalLogout(); // the user manager outlives a test's application
        AppDriver.backend().reset();
    }

    /** Opens a section by its link and logs in from the login screen that it shows. */
    private static AppDriver login(String name, String section, String email, String password) throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver(name);
        app.start();
        app.link("lgm2016://section=" + section);
        app.tap("Login");
        app.type("Email or Username", email);
        app.type("Password", password);
        app.tap("Connect");
        return app;
    }

    @Test
    public void logsInToTheProfile() throws Exception {
        AppDriver app = login("login", "501", "alice@example.org", "alice-secret");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Alice Martin", "Festival volunteer")));
    }

    @Test
    public void signsUpToTheProfile() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver("signup");
        app.start();
        app.link("lgm2016://section=501");
        app.tap("Sign up");
        app.type("Name", "Dan Leroy");
        app.type("Mail", "dan@example.org");
        app.type("Password", "dan-secret");
        app.tap("Register");
        System.out.println("SCREENS " + app.screens + "\nTEXTS " + app.texts());
        assertTrue(app.texts().contains("Dan Leroy"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        AppDriver app = login("wrong-password", "501", "alice@example.org", "guess");
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginOrSignupActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void aRestrictedSectionAsksALoginThenOpensOnlyWithTheRights() throws Exception {
        AppDriver app = login("restricted", "504", "carol@example.org", "carol-secret");
        assertTrue(app.texts().contains("Unauthorized"));
        GBApiUserManager.instance().doLocalLogout();
        app = login("restricted-member", "504", "alice@example.org", "alice-secret");
        assertTrue(app.texts().contains("Backstage rota"));
        assertFalse(app.texts().contains("Unauthorized"));
    }

    @Test
    public void chatsWithAMember() throws Exception {
        AppDriver app = login("chat", "503", "alice@example.org", "alice-secret");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Bob Durand", "Yes, at eight.")));
        app.tap("Bob Durand");
        assertTrue(app.texts().contains("Hi Alice, see you at the main stage?"));
        app.type("Your message", "Shall I bring the cables?");
        app.tap("Send");
        assertTrue(app.texts().contains("Shall I bring the cables?"));
    }

    @Test
    public void blocksAMemberFromTheChatList() throws Exception {
        AppDriver app = login("chat-block", "503", "alice@example.org", "alice-secret");
        app.tap("Block User");
        assertTrue(app.texts().contains("Unblock User"));
    }

    @Test
    public void listsTheMembers() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver("members");
        app.start();
        app.link("lgm2016://section=502");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Alice Martin", "Bob Durand", "Carol Petit")));
    }
}
