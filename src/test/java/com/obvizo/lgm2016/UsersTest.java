/*
 * Drives the app under Robolectric through the classic user system: login, profile edit, sign-up
 * (also after a rotation), logout, password change, account deletion, refused inputs, a restricted
 * section, chat, the members list, the terms and the date picker. The sections are opened by deep
 * link: 501 for the account, 502 for the members, 503 for the chat and 504 for the restricted
 * content. The login manager and the backend's users outlive each test, so the @After method logs
 * out locally and resets both after every test. Chat tests end with quit so that the
 * conversation's polling stops before the next test.
 */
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
        stub("/stub/users/reset");
    }

    /**
     * Sends a GET to a backend path only for its effect; the response body is never read.
     */
    private static void stub(String path) throws Exception {
        new java.net.URL(AppDriver.backend().baseUrl() + path).openStream().close();
    }

    /** Opens a section by its link and logs in from the login screen that it shows. */
    private static AppDriver login(String name, String section, String email, String password) throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver(name);
        app.start();
        app.link("lgm2016://section=" + section);
        // "Login" opens the login form on the screen that section shows.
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
    public void editsTheProfile() throws Exception {
        AppDriver app = login("profile-edit", "501", "alice@example.org", "alice-secret");
        app.tap("Edit your profile");
        // The field is found by the text it currently holds, and the new text replaces it.
        app.type("Festival volunteer", "Stage manager");
        app.tap("Save");
        assertTrue(app.texts().contains("Stage manager"));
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
        assertTrue(app.texts().contains("Dan Leroy"));
    }

    @Test
    public void theSignUpFormStaysWhenTheDeviceTurns() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver("signup-turned");
        app.start();
        app.link("lgm2016://section=501");
        app.tap("Sign up");
        // Recreating the activity stands for a rotation; exactly one first-step fragment must
        // remain afterwards, so the restored form is not doubled by a new one, and the form must
        // still register.
        app.recreate();
        assertEquals(1, ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.obvizo.v2.core.users.v1.login.fragments.LoginOrSignupFirstStepFragment).count());
        app.type("Name", "Dan Leroy");
        app.type("Mail", "dan@example.org");
        app.type("Password", "dan-secret");
        app.tap("Register");
        assertTrue(app.texts().contains("Dan Leroy"));
    }

    @Test
    public void logsOutFromTheProfileSettings() throws Exception {
        AppDriver app = login("logout", "501", "alice@example.org", "alice-secret");
        app.tap("Open user settings");
        app.tap("Log Out");
        // The logout asks for confirmation first; after "Yes" the manager is logged out and the
        // section shows its login button again.
        app.tap("Yes");
        assertFalse(GBApiUserManager.instance().isLoggedIn());
        assertTrue(app.texts().contains("Login"));
    }

    @Test
    public void changesThePassword() throws Exception {
        AppDriver app = login("password", "501", "alice@example.org", "alice-secret");
        app.tap("Open user settings");
        // The first "Modify" opens the password form and the second one submits it.
        app.tap("Modify");
        app.type("@old_password_edit", "alice-secret");
        app.type("@new_password_edit", "alice-new");
        app.type("@confirm_new_password_edit", "alice-new");
        app.tap("Modify");
        // Only the local session is dropped, so the next login checks the new password at the
        // backend.
        GBApiUserManager.instance().doLocalLogout();
        app = login("password-new", "501", "alice@example.org", "alice-new");
        assertTrue(app.texts().contains("Alice Martin"));
    }

    @Test
    public void deletesTheAccount() throws Exception {
        // Deletes the second account, then logs in again with the same credentials, which the
        // backend must now refuse with the wrong-login toast.
        AppDriver app = login("delete", "501", "bob@example.org", "bob-secret");
        app.tap("Open user settings");
        app.tap("Delete my account");
        app.tap("Yes");
        assertFalse(GBApiUserManager.instance().isLoggedIn());
        login("delete-login", "501", "bob@example.org", "bob-secret");
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordAndAMissingSignUpFieldAreRefused() throws Exception {
        // A wrong password shows the toast and keeps the user on LoginOrSignupActivity.
        AppDriver app = login("wrong-password", "501", "alice@example.org", "guess");
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginOrSignupActivity", app.current().getClass().getSimpleName());
        app = new AppDriver("missing-field");
        app.start();
        app.link("lgm2016://section=501");
        app.tap("Sign up");
        // The Name field is left empty, so the sign-up is refused with a toast and nobody is
        // logged in.
        app.type("Mail", "erin@example.org");
        app.type("Password", "erin-secret");
        app.tap("Register");
        assertEquals("Please fill all information before sign up", ShadowToast.getTextOfLatestToast());
        assertFalse(GBApiUserManager.instance().isLoggedIn());
    }

    @Test
    public void aRestrictedSectionAsksALoginThenOpensOnlyWithTheRights() throws Exception {
        // A logged-in user without the section's rights sees "Unauthorized"; a user with the
        // rights sees the content.
        AppDriver app = login("restricted", "504", "carol@example.org", "carol-secret");
        assertTrue(app.texts().contains("Unauthorized"));
        GBApiUserManager.instance().doLocalLogout();
        app = login("restricted-member", "504", "alice@example.org", "alice-secret");
        assertTrue(app.texts().contains("Backstage rota"));
        assertFalse(app.texts().contains("Unauthorized"));
        assertFalse(app.unseen().contains("LGM crew")); // the author under the title
    }

    @Test
    public void chatsWithAMember() throws Exception {
        AppDriver app = login("chat", "503", "alice@example.org", "alice-secret");
        // The chat list shows each conversation's last message next to the member.
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Bob Durand", "Yes, at eight.")));
        app.tap("Bob Durand");
        assertInOrder(app.texts(), "Hi Alice, see you at the main stage?", "Yes, at eight."); // oldest at the top
        app.type("Your message", "Shall I bring the cables?");
        app.tap("Send");
        app.type("Your message", "And the spare mics?");
        app.tap("Send");
        assertInOrder(app.texts(), "Hi Alice, see you at the main stage?", "Yes, at eight.", "Shall I bring the cables?", "And the spare mics?");
        app.quit(); // leaving the conversation stops its polling, which would otherwise run on into the next tests
    }

    /** The texts hold these, one after the other in this order (the rows from the top). */
    private static void assertInOrder(java.util.List<String> texts, String... expected) {
        // Starting at -1 lets the first expected text sit at index 0. A missing text gives -1 and
        // fails. For texts [A, B, C], the order A, C passes (0, then 2), while C, A fails because
        // 0 is not after 2. indexOf always takes the first copy of a text, so a later duplicate is
        // never used.
        int at = -1;
        for (String text : expected) {
            int next = texts.indexOf(text);
            assertTrue(text + " after the texts before it in " + texts, next > at);
            at = next;
        }
    }

    @Test
    public void startsAConversationWithAMemberFoundBySearch() throws Exception {
        AppDriver app = login("chat-new", "503", "alice@example.org", "alice-secret");
        app.tap("Create a conversation");
        app.type("@editText_search_user", "Carol");
        app.tap("Carol Petit");
        app.tap("Remove"); // the chosen recipient taken back: the search and its results again
        // With no Send button, the compose step is gone and the recipient search is shown again.
        assertFalse(app.texts().contains("Send"));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Carol", "Carol Petit")));
        app.tap("Carol Petit");
        app.type("Your message", "Welcome to the crew!");
        app.tap("Send");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Carol Petit", "Welcome to the crew!")));
        app.quit();
    }

    @Test
    public void blocksAMemberFromTheChatList() throws Exception {
        AppDriver app = login("chat-block", "503", "alice@example.org", "alice-secret");
        // Blocking turns the row's button label into "Unblock User", and unblocking turns it back.
        app.tap("Block User");
        assertTrue(app.texts().contains("Unblock User"));
        app.tap("Unblock User");
        AppDriver.idle(); // the list's refresh (every 5 s) reads the blacklist again
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Block User", "Yes, at eight.")));
    }

    @Test
    public void showsAMembersPublicProfile() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver("member-profile");
        app.start();
        app.link("lgm2016://section=502");
        app.tap("Bob Durand");
        assertEquals("ProfilPublicDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Bob Durand", "Sound engineer", "Send a message")));
    }

    @Test
    public void listsAndSearchesTheMembers() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver("members");
        app.start();
        app.link("lgm2016://section=502");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Alice Martin", "Bob Durand", "Carol Petit")));
        app.tap("@iv_floating_icon_image");
        app.type("Search", "bob\n");
        assertTrue(app.texts().contains("Bob Durand"));
        assertFalse(app.texts().contains("Alice Martin"));
    }

    @Test
    public void anExpiredChatTokenIsRenewed() throws Exception {
        AppDriver app = login("chat-token", "503", "alice@example.org", "alice-secret");
        // The token is read before the backend expires it, so the comparison below shows that the
        // app got a new one.
        String token = com.obvizo.v2.core.chat.data.GBChatApiManager.instance().getChatToken();
        stub("/stub/users/expireTokens");
        // Opening the conversation sends a request with the expired token, which must be renewed
        // before the messages load.
        app.tap("Bob Durand");
        assertTrue(app.texts().contains("Hi Alice, see you at the main stage?"));
        assertFalse(token.equals(com.obvizo.v2.core.chat.data.GBChatApiManager.instance().getChatToken()));
        app.quit();
    }

    @Test
    public void aMessageSentWithEnterIsSentOnceWhenTheChatTokenIsRenewed() throws Exception {
        AppDriver app = login("chat-enter", "503", "alice@example.org", "alice-secret");
        app.tap("Bob Durand");
        // The newline sends the message as the Enter key does.
        app.type("Your message", "Shall I bring the cables?\n");
        String token = com.obvizo.v2.core.chat.data.GBChatApiManager.instance().getChatToken();
        stub("/stub/users/expireTokens");
        // Waits for up to 20 idle rounds until the token changes, and stops as soon as it does.
        for (int i = 0; i < 20 && token.equals(com.obvizo.v2.core.chat.data.GBChatApiManager.instance().getChatToken()); i++) AppDriver.idle();
        for (int i = 0; i < 8; i++) AppDriver.idle(); // the polling goes on with the new token
        assertFalse(token.equals(com.obvizo.v2.core.chat.data.GBChatApiManager.instance().getChatToken()));
        // The message must show exactly once: renewing the token must not send it again.
        assertEquals(1, java.util.Collections.frequency(app.texts(), "Shall I bring the cables?"));
        app.quit();
    }

    @Test
    public void showsTheTermsOfService() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver("terms");
        app.start();
        app.link("lgm2016://section=501");
        app.tap("By using your app you agree with the terms of services");
        assertTrue(app.texts().contains("Terms of service: be kind to the other members."));
    }

    @Test
    public void checkingTheSignUpMailBeforeTheNextStepLogsNobodyIn() throws Exception {
        // Makes the Role field required by editing the settings JSON as text, so sign-up needs a
        // next step. If the searched text is not found, replace changes nothing and the fragment
        // check below fails.
        AppDriver.backend().setSettings(AppDriver.backend().settings().replace("\"name\": \"Role\", \"choices\"", "\"name\": \"Role\", \"required\": \"1\", \"choices\""));
        AppDriver app = new AppDriver("signup-next-step");
        app.start();
        app.link("lgm2016://section=501");
        app.tap("Sign up");
        app.type("Name", "Dan Leroy");
        app.type("Mail", "dan@example.org");
        app.type("Password", "dan-secret");
        java.util.List<com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType> events = new java.util.ArrayList<>();
        // observeForever needs no lifecycle owner, so every event is collected; the observer is
        // removed right after the tap so that it does not keep running in later tests.
        androidx.lifecycle.Observer<com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType> seen = events::add;
        GBApiUserManager.instance().getUserEventLiveData().observeForever(seen);
        app.tap("Next Step");
        GBApiUserManager.instance().getUserEventLiveData().removeObserver(seen);
        assertTrue(((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.obvizo.v2.core.users.v1.login.fragments.LoginNextStepFragment));
        // Checking the mail on the way to the next step must not log the user in.
        assertFalse(events.contains(com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType.LOGGEDIN));
    }

    @Test
    public void theDatePickerStaysWhenTheDeviceTurns() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver("date-picker-turned");
        app.start();
        app.link("lgm2016://section=501");
        app.tap("Sign up");
        java.util.Calendar date = java.util.Calendar.getInstance();
        // Calendar months start at 0, so the MARCH constant is used rather than a month number.
        date.set(2024, java.util.Calendar.MARCH, 9);
        // The callback does nothing: only the shown date matters. The "datePicker" tag lets the
        // restored dialog be found after the recreate.
        new com.obvizo.v2.core.common.dialogs.GBDatePickerFragment(chosen -> { }, date).show(((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager(), "datePicker");
        // The idle round lets the show transaction commit before the activity is recreated.
        AppDriver.idle();
        app.recreate();
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("datePicker");
        android.widget.DatePicker shown = ((android.app.DatePickerDialog) picker.getDialog()).getDatePicker();
        // Year, zero-based month and day are compared as one list against the values set above.
        assertEquals(java.util.Arrays.asList(2024, java.util.Calendar.MARCH, 9), java.util.Arrays.asList(shown.getYear(), shown.getMonth(), shown.getDayOfMonth()));
    }
}
