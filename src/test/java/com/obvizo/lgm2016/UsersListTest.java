/*
 * Drives the real app under Robolectric to check the members' sections: a grid list (section 580)
 * that opens a member's public profile, the keyword and advanced search of section 581, and the
 * profile photo changed from the classic and the v3 profile editors. Each test builds an
 * AppDriver, starts it, opens a section by its deep link, then taps and types by visible text or
 * by an "@"-prefixed id name. The helpers return the same driver, so steps can be chained or
 * nested. Logins and backend data carry over from one test to the next, so the @After method
 * undoes them after every test.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The members' list templates, the advanced members search and the profile photo, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsersListTest {

    /**
     * JUnit runs this after each test, failed ones included, so a failing test still leaves both
     * user systems logged out and the backend data as it began.
     */
    @After
    public void logOutAndResetBackend() throws Exception {
        GBApiUserManager.instance().doLocalLogout(); // the user managers outlive a test's application
        // The v3 user system keeps its own login apart from the classic manager above, so it is
        // logged out on its own.
        IClassicV3UserManager v3 = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager();
        if (v3.isUserLoggedIn()) v3.doLogout();
        // The v3 logout does not end at once: this gives it up to 50 idle rounds and then goes on
        // even if it is still logged in, so a stuck logout cannot hang the teardown.
        for (int i = 0; i < 50 && v3.isUserLoggedIn(); i++) AppDriver.idle();
        // Undoes the backend settings that aPickedPhotoIsUploadedAndShownOnTheV3Profile swaps in
        // for the v3 user system.
        AppDriver.backend().reset();
        // Opening and closing the stream is enough to send the GET; this resets the users' data
        // that the photo tests and the role update changed.
        new java.net.URL(AppDriver.backend().baseUrl() + "/stub/users/reset").openStream().close();
    }

    /**
     * The backend() result is dropped, so the call runs only for its setup, before the app starts.
     * The section id goes into the deep link, for example "580" into section=580.
     */
    private static AppDriver section(String name, String section) throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver(name);
        app.start();
        app.link("lgm2016://section=" + section);
        return app;
    }

    /** Searches the members of section 581 for the keyword, then applies the advanced search's filters (field=value). */
    private static AppDriver search(AppDriver app, String keyword, String... filters) throws Exception {
        // A null keyword skips the search box, so a later call keeps the current keyword and only
        // adds filters; filtersCombineAndNoMatchShowsTheEmptyResult relies on this.
        if (keyword != null) {
            app.tap("@iv_floating_icon_image");
            // The trailing newline submits the keyword as the Enter key would.
            app.type("Search", keyword + "\n");
        }
        app.tap("Open advanced search");
        // Each filter is split at its first '=': "Location=Paris" types "Paris" into the field
        // labelled "Location". A value may itself hold '=', but a filter without one gives indexOf
        // -1, and substring then throws StringIndexOutOfBoundsException.
        for (String filter : filters) app.type(filter.substring(0, filter.indexOf('=')), filter.substring(filter.indexOf('=') + 1));
        app.tap("Apply");
        return app;
    }

    /** Whether the colour at the middle of the bitmap is (about, as JPEG keeps it) the given one. */
    private static boolean about(int color, Bitmap bitmap) {
        // Integer division picks the centre pixel, for example (50, 25) on a 101 by 50 bitmap.
        int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may differ by at most 39, so pure red (255, 0, 0) decoded as (250, 8, 3)
        // still matches, while a blue pixel fails on two channels.
        return Math.abs(Color.red(shown) - Color.red(color)) < 40 && Math.abs(Color.green(shown) - Color.green(color)) < 40
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 40;
    }

    /** Whether the shown view of that id name on the current screen shows the colour at its middle. */
    private static boolean shows(AppDriver app, String id, int color) {
        // The view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        View view = AppDriver.find(app.current().getWindow().getDecorView(), "#" + id);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view into an off-screen bitmap checks what it actually renders, not just
        // which image it was given.
        view.draw(new Canvas(bitmap));
        return about(color, bitmap);
    }

    /** Whether the stand-in serves that user's photo in the colour. */
    private static boolean served(String userId, int color) throws Exception {
        // Fetches the photo for that user id straight from the backend, without going through the
        // app; try-with-resources closes the stream even when the check fails.
        try (java.io.InputStream in = new java.net.URL(AppDriver.backend().baseUrl() + "/api.appbuilder.example/userapi/photo/" + userId + ".jpg").openStream()) {
            return about(color, BitmapFactory.decodeStream(in));
        }
    }

    /** From the classic profile: picks a photo of that colour in the profile edition and saves it. */
    private static AppDriver changePhoto(AppDriver app, int color) throws Exception {
        app.tap("Edit your profile");
        // allowPicker runs before the tap that opens the picker, so it is already in place when
        // the photo is asked for.
        AppDriver.allowPicker();
        app.tap("Change your photo");
        app.pick(color);
        app.tap("Save");
        return app;
    }

    private static AppDriver classicLogin(String name) throws Exception {
        // Section 501 opens on the classic login screen, and these credentials belong to user
        // 1001, whose photo the photo tests read.
        AppDriver app = section(name, "501");
        app.tap("Login");
        app.type("Email or Username", "alice@example.org");
        app.type("Password", "alice-secret");
        app.tap("Connect");
        return app;
    }

    @Test
    public void theGridListOpensAMembersProfile() throws Exception {
        // The grid is expected to list all three members; tapping one opens
        // ProfilPublicDetailActivity, checked by its simple class name.
        AppDriver app = section("members-grid", "580");
        assertTrue(app.texts().containsAll(Arrays.asList("Alice Martin", "Bob Durand", "Carol Petit")));
        app.tap("Bob Durand");
        assertEquals("ProfilPublicDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(Arrays.asList("Bob Durand", "Sound engineer")));
        // The member's location must not appear even among the texts that are not on screen.
        assertFalse(app.unseen().contains("Paris"));
    }

    @Test
    public void theAdvancedSearchFiltersTheMembersAtTheStandIn() throws Exception {
        // The keyword "a" matches all three members; the Location filter then leaves only one of
        // them.
        AppDriver app = search(section("members-filter", "581"), "a", "Location=Paris");
        assertTrue(app.texts().contains("Bob Durand"));
        assertFalse(app.texts().contains("Alice Martin"));
        assertFalse(app.texts().contains("Carol Petit"));
        app.tap("Bob Durand");
        assertEquals("ProfilPublicDetailActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void filtersCombineAndNoMatchShowsTheEmptyResult() throws Exception {
        // The one-letter location value keeps two of the three members. Each later search call
        // adds a filter on top of the same keyword, narrowing the list to one member and then to
        // none.
        AppDriver app = search(section("members-filters", "581"), "a", "Location=n");
        assertTrue(app.texts().containsAll(Arrays.asList("Alice Martin", "Carol Petit")));
        assertFalse(app.texts().contains("Bob Durand"));
        search(app, null, "Role=Volunteer");
        assertTrue(app.texts().contains("Alice Martin"));
        assertFalse(app.texts().contains("Carol Petit"));
        search(app, null, "Location=Berlin");
        // The empty-result message quotes the keyword that is still in use.
        assertTrue(app.texts().contains("No result for \"a\", try with another keyword."));
        assertFalse(app.texts().contains("Alice Martin"));
    }

    @Test
    public void aReplacedPhotoIsServedAndShown() throws Exception {
        // The nested calls run inside out: first red, then blue. The checks show that the second
        // photo replaced the first, both at the backend for user 1001 and in the profile_picture
        // view.
        AppDriver app = changePhoto(changePhoto(classicLogin("photo-replaced"), Color.RED), Color.BLUE);
        assertTrue(served("1001", Color.BLUE));
        assertTrue(shows(app, "profile_picture", Color.BLUE));
    }

    @Test
    public void aPickedPhotoIsUploadedAndShownOnTheV3Profile() throws Exception {
        // The settings are read from a path relative to the working directory and must be set
        // before the driver starts, so the app starts with the v3 user system.
        AppDriver.backend().setSettings(new String(Files.readAllBytes(Paths.get("stubs/backend/data/run/users-v3.json")), StandardCharsets.UTF_8));
        AppDriver app = new AppDriver("photo-v3");
        app.start();
        app.tap("Account v3");
        app.tap("Log in");
        app.type("@view_login_email_edit", "alice@example.org");
        app.type("@view_login_password_edit", "alice-secret");
        app.tap("view_login_button");
        app.tap("EDIT MY PROFILE");
        AppDriver.allowPicker();
        app.tap("UPLOAD A PHOTO");
        app.pick(Color.GREEN);
        // The served photo is checked while the edit screen is still open, so the upload must
        // already happen when the photo is picked, not when the screen closes.
        assertTrue(served("1001", Color.GREEN));
        app.tap("Close profile edition screen");
        assertTrue(shows(app, "profile_avatar", Color.GREEN));
    }

    @Test
    public void aMemberWithoutARoleOpensTheirProfile() throws Exception {
        AppDriver.backend();
        // Before the app starts, sets user 1002's role value to "-1" through the user API; the
        // attribs JSON is URL-encoded so it fits in the query string.
        new java.net.URL(AppDriver.backend().baseUrl() + "/api.appbuilder.example/userapi/user/updateUser?userId=1002&attribs="
                + java.net.URLEncoder.encode("{\"intern\": {\"role\": {\"value\": \"-1\"}}}", "UTF-8")).openStream().close();
        AppDriver app = section("members-no-role", "580");
        app.tap("Bob Durand");
        assertEquals("ProfilPublicDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(Arrays.asList("Bob Durand", "Sound engineer")));
        // A role value that matches no choice still opens the profile, and no role label is shown.
        assertFalse(app.texts().contains("Crew"));
    }
}
