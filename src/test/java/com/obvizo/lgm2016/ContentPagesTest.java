/*
 * Runs each content section end to end: startAt starts the app against the shared stub backend and
 * opens a section by its link. AppDriver then types and taps, and the tests check screen texts,
 * Robolectric shadows and what the backend recorded. The stub helper reads the backend's /stub
 * endpoints over HTTP, both to read records such as pings and submissions and to set state such as
 * the app version. resetBackend runs after every test because all of them share one backend in one
 * sandbox. It logs the local user out, resets the backend's users and data, and requests
 * /stub/appVersion with no version after a test may have set one.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.budiyev.android.codescanner.CodeScanner;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendStub;

/** The content sections II, each job from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentPagesTest {

    @After
    public void resetBackend() throws Exception {
        // The local logout comes before the users are reset on the backend.
        com.obvizo.v2.core.users.data.GBApiUserManager.instance().doLocalLogout(); // the chat reply's user
        stub("/stub/users/reset");
        AppDriver.backend().reset();
        stub("/stub/appVersion");
    }

    private static String stub(String path) throws Exception {
        // Every call is a plain GET, and its body is read as UTF-8.
        return IOUtils.toString(new URL(AppDriver.backend().baseUrl() + path), "UTF-8");
    }

    /** Starts the app and opens the section as the "Services" menu entry's list does (by its link). */
    private static AppDriver startAt(String name, String sectionId) throws Exception {
        // Makes sure the backend is running before the start fetches from it.
        AppDriver.backend();
        AppDriver app = new AppDriver(name);
        app.start();
        // The link opens the section in the running app.
        app.link("lgm2016://section=" + sectionId);
        return app;
    }

    @Test
    public void searchShowsTheMatchingItemsOpensOneAndKeepsTheSearch() throws Exception {
        AppDriver app = startAt("search", "301");
        // The closing \n presses Enter to submit the search. Only one article matches, so the
        // other title must be absent.
        app.type("Search", "PASSES\n"); // in the summary of one article only
        assertTrue(app.texts().contains("Tickets on sale"));
        // The result must be both listed and visible, not drawn off screen or under another view.
        assertFalse(app.unseen().contains("Tickets on sale"));
        assertFalse(app.texts().contains("Line-up announced"));
        // The search is kept without the newline that submitted it.
        assertEquals("[PASSES]", RecentSearchManager.getInstance().getListRecentSearchs("301").toString());
        app.tap("Tickets on sale");
        // Tapping a result opens a screen whose class name holds "Detail".
        assertTrue(app.current().getClass().getSimpleName().contains("Detail"));
    }

    @Test
    public void customPagesShowTheirPagesAndTheirScriptsReachTheApp() throws Exception {
        MusicServiceHost.bind(); // the pages connect to the music service
        // a device with memory enough fetches the plugin's files in one request (getPublishedFiles)
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        AppDriver app = startAt("custom", "302");
        assertTrue(String.join(" ", app.texts()).contains("Festival guide"));
        // The page's WebView is the first one found in the window's view tree.
        WebView web = find(app.current().getWindow().getDecorView(), WebView.class);
        // The page's JavaScript bridge is called by reflection, as a page script would call it.
        // Its class is not known here, so viewVideo is looked up by name.
        Object video = shadowOf(web).getJavascriptInterface("VideoHTML5");
        video.getClass().getMethod("viewVideo", String.class).invoke(video, AppDriver.backend().baseUrl() + "/media/clip.mp4");
        app.follow(3000);
        assertEquals("HTML5VideoFullScreenActivity", app.current().getClass().getSimpleName());

        AppDriver.backend().setSettings(AppDriver.backend().settings()); // newer settings: the next start updates them, and keeps the plugin's files
        app = new AppDriver("plugin");
        app.start();
        java.io.File index = new java.io.File(com.obvizo.v2.core.data.content.DataManager.instance().getPluginsBasePathWithSectionId("305"), "index.html");
        // At most 120 idles for index.html, then at most 40 for its text; a failure prints the
        // file's path and the screen's texts.
        for (int i = 0; i < 120 && !index.isFile(); i++) AppDriver.idle(); // the plugin's files come after the settings, in the background
        app.link("lgm2016://section=305");
        for (int i = 0; i < 40 && !String.join(" ", app.texts()).contains("Two stages by the river."); i++) AppDriver.idle();
        assertTrue(index + " " + app.texts(), String.join(" ", app.texts()).contains("Two stages by the river.")); // its page: a file of the app's (the first start fetches them by getPublishedFiles)
        assertFalse(String.join(" ", app.unseen()).contains("Two stages by the river.")); // the page fills the screen under the navbar
    }

    @Test
    public void aPushShowsItsNotificationWhichOpensItsSection() throws Exception {
        AppDriver app = new AppDriver("push");
        // The backend must be running before start; creating the driver first does not need it.
        AppDriver.backend();
        app.start();
        Map<String, String> push = new HashMap<>();
        push.put("message", "Gates open at noon");
        push.put("notif_id", "77");
        push.put("sectionId", "312");
        PushHost.deliver(push);
        // The message field becomes the notification's text.
        Notification notification = PushHost.notifications().get(0);
        assertEquals("Gates open at noon", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        PushHost.open(notification);
        // follow waits up to 5000 for the section's screen, and section 312's Scan shows it
        // opened.
        app.follow(5000);
        assertTrue(app.texts().contains("Scan"));
        // Opening the notification sends its notif_id to the backend, which records it among its
        // pings.
        assertTrue(stub("/stub/pings").contains("\"notif_id\":\"77\""));
    }

    @Test
    public void aReplyTypedInAChatNotificationIsSent() throws Exception {
        AppDriver app = startAt("reply", "503"); // the chat: Alice logs in as UsersTest's chat tests do
        // The reply can only be sent from a logged-in session, so the login comes before the push.
        app.tap("Login");
        app.type("Email or Username", "alice@example.org");
        app.type("Password", "alice-secret");
        app.tap("Connect");
        Map<String, String> push = new HashMap<>();
        push.put("message", "See you at the gate?");
        push.put("msg_id", "5");
        push.put("userId", "1002");
        push.put("exp", "1002");
        PushHost.deliver(push);
        // Exactly one notification is posted for the message, and replying removes it.
        assertEquals(1, PushHost.notifications().size());
        PushHost.reply(PushHost.notifications().get(0), "Yes, at noon");
        assertEquals(0, PushHost.notifications().size());
        // The reply shows in the conversation, so it reached the backend, not only the
        // notification.
        app.tap("Bob Durand"); // the conversation, as the stand-in holds it
        assertTrue(app.texts().contains("Yes, at noon"));
    }

    @Test
    public void settingsTurnPushOnAndOffAndCleanTheCache() throws Exception {
        AppDriver app = startAt("settings", "306");
        assertTrue(app.texts().contains("Recommend the application"));
        // runStartedServices runs the services the app has started, so each registration finishes
        // before the next assertion.
        PushHost.runStartedServices(); // the start's registration: Firebase gives no token here
        android.content.SharedPreferences stats = RuntimeEnvironment.getApplication().getSharedPreferences("GB_STAT", Context.MODE_PRIVATE);
        // With no token, none is stored.
        assertEquals("", stats.getString("deviceToken", ""));
        RecentSearchManager.getInstance().putSearch("301", "tickets");
        app.tap("Allow notifications"); // off without a token: turns it on
        PushHost.runStartedServices();
        // Each default is the opposite of the expected value, so a missing key fails the assertion
        // instead of passing.
        assertFalse(stats.getBoolean("deviceUnregistered", true));
        app.tap("Allow notifications");
        PushHost.runStartedServices();
        assertTrue(stats.getBoolean("deviceUnregistered", false));
        // Flushing the cache also clears the recent searches, and the statsapi ping shows it
        // reported to the backend.
        app.tap("Flush cache");
        assertTrue(RecentSearchManager.getInstance().getListRecentSearchs("301").isEmpty());
        assertTrue(stub("/stub/pings").contains("statsapi"));
    }

    @Test
    public void settingsCreditsShowTheirTextBelowTheNavbar() throws Exception {
        AppDriver app = startAt("credits", "306");
        app.tap("Credit");
        assertEquals("SettingsDetailClassicActivity", app.current().getClass().getSimpleName());
        String credits = "LGM festival app. Pictures and sounds: the LGM crew.";
        assertTrue(app.texts().contains(credits));
        assertFalse(app.unseen().contains(credits));
        // The navbar's title is the view whose text is "Settings".
        android.view.View root = app.current().getWindow().getDecorView(), title = AppDriver.find(root, "Settings");
        int[] textAt = new int[2], titleAt = new int[2];
        AppDriver.find(root, credits).getLocationInWindow(textAt);
        title.getLocationInWindow(titleAt);
        // The text's top must be at or below the title's bottom, so the title can't hide it.
        assertTrue(textAt[1] >= titleAt[1] + title.getHeight()); // not under the navbar's title
    }

    @Test
    public void aboutAndContactShowTheirContent() throws Exception {
        AppDriver app = startAt("contact", "308");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Festival office", "Open every day", "Write to us", "Call us")));
        assertFalse(app.unseen().contains("Write to us"));
        Intent mail = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:hello@example.org?subject=&body="));
        Intent call = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:+15550100"));
        // Each intent gets a resolver entry, so the device appears to have an app for it; the
        // entry's name is only its action.
        for (Intent handled : new Intent[] {mail, call}) { // the device's mail and phone apps
            android.content.pm.ResolveInfo handler = new android.content.pm.ResolveInfo();
            handler.activityInfo = new android.content.pm.ActivityInfo();
            handler.activityInfo.packageName = "org.example.device";
            handler.activityInfo.name = handled.getAction();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(handled, handler);
        }
        app.tap("Write to us");
        // outside holds the intents sent out of the app, newest last. The mail intent goes out
        // wrapped in a chooser, so its data sits in EXTRA_INTENT, while the call intent goes out
        // directly.
        assertEquals(mail.getData(), ((Intent) app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        app.tap("Call us");
        assertEquals(call.getData(), app.outside.get(app.outside.size() - 1).getData());
        // Sections 309 and 307 open in the same run, each by its link.
        app.link("lgm2016://section=309");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Ticket hotline", "Call the box office")));
        app.link("lgm2016://section=307");
        assertTrue(String.join(" ", app.texts()).contains("Twelve volunteers run the festival."));
        assertFalse(app.unseen().contains("The team Twelve volunteers run the festival.")); // the page has the room under the banner
    }

    @Test
    public void aSubmittedPictureWithItsTextReachesTheBackendAndAnEmptyAuthorIsRefused() throws Exception {
        // Both permissions are granted up front, so no permission request opens before the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver app = startAt("submit", "310");
        assertFalse(app.unseen().contains("Send a photo"));
        app.tap("Send a photo"); // the detail screen opens the picture chooser
        android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/7");
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/data/images/festival.png"));
        // The content resolver serves the PNG's bytes at that URI, as a device's gallery would.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picture, () -> new java.io.ByteArrayInputStream(png));
        // The chooser's answer goes to the current activity for the newest outside intent, the
        // chooser's request.
        shadowOf(app.current()).receiveResult(app.outside.get(app.outside.size() - 1), android.app.Activity.RESULT_OK, new Intent().setData(picture));
        app.type("Your text", "Lost a blue scarf");
        app.tap("Post");
        // A first Post without an e-mail must send nothing to the backend.
        assertFalse(stub("/stub/submitted").contains("blue scarf"));
        app.type("Your e-mail", "ann@example.org");
        app.tap("Post");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // size: big (as it is)
        app.follow(5000);
        // At most 40 idles for the upload to reach the backend.
        for (int i = 0; i < 40 && !stub("/stub/submitted").contains("fileBytes"); i++) AppDriver.idle(); // the upload, under load
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end && "Loading…".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()); ) AppDriver.idle(); // and its answer, in real time as follow() waits: on a loaded machine the app's threads may take long
        String submitted = stub("/stub/submitted");
        assertTrue(submitted, submitted.contains("\"type\":\"photo\",\"text\":\"Lost a blue scarf\",\"author\":\"ann@example.org\""));
        // The recorded byte count equals the PNG's length, so the picture went out unchanged.
        assertTrue(submitted.contains("\"fileBytes\":\"" + png.length + "\""));
        assertEquals("Your photo has been sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aPickedPictureIsKeptWhenTheDeviceTurns() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver app = startAt("submit-turned", "310");
        app.tap("Send a photo");
        android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/8");
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/data/images/festival.png"));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picture, () -> new java.io.ByteArrayInputStream(png));
        shadowOf(app.current()).receiveResult(app.outside.get(app.outside.size() - 1), android.app.Activity.RESULT_OK, new Intent().setData(picture));
        // The outside count before the recreation shows whether the chooser opens again after it.
        int pickers = app.outside.size();
        app.recreate();
        assertEquals(pickers, app.outside.size()); // the picker does not open again
        app.type("Your text", "Lost a red scarf");
        app.type("Your e-mail", "ann@example.org");
        app.tap("Post");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // size: big (as it is)
        app.follow(5000);
        for (int i = 0; i < 40 && !stub("/stub/submitted").contains("fileBytes"); i++) AppDriver.idle(); // the upload, under load
        String submitted = stub("/stub/submitted");
        assertTrue(submitted, submitted.contains("\"text\":\"Lost a red scarf\""));
        assertTrue(submitted, submitted.contains("\"fileBytes\":\"" + png.length + "\""));
    }

    @Test
    public void aFormIsPreviewedAndSentAndAnInvalidMailIsRefused() throws Exception {
        AppDriver app = startAt("form", "311");
        // The shift choices must be visible without scrolling.
        assertFalse(app.unseen().contains("Morning"));
        app.type("Your name *", "Ann");
        app.type("Your e-mail *", "ann");
        app.tap("Send");
        // An invalid mail keeps the form on its screen instead of opening the preview.
        assertEquals("TabBarRootBrowsingActivity", app.current().getClass().getSimpleName());
        // The e-mail field is found by the text it now holds.
        app.type("ann", "ann@example.org");
        app.tap("Send");
        assertEquals("FormPreviewClassicActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().contains("ann@example.org"));
        app.tap("Confirm");
        // Confirming the preview posts the form, and the backend records the mail.
        assertTrue(stub("/stub/submitted").contains("ann@example.org"));
    }

    @Test
    public void aSentFormComesBackEmptyWithoutTheShiftPicked() throws Exception {
        AppDriver app = startAt("form-reset", "311");
        app.type("Your name *", "Ann");
        app.type("Your e-mail *", "ann@example.org");
        app.tap("Morning");
        app.tap("Send");
        app.tap("Confirm");
        assertTrue(stub("/stub/submitted").contains("Morning"));
        // Once sent, the form's Morning choice is no longer checked.
        assertFalse(((android.widget.RadioButton) AppDriver.find(app.current().getWindow().getDecorView(), "Morning")).isChecked());
    }

    @Test
    public void anSmsLinkOfTheShopWithAPercentSignInItsTextAsksToSendIt() throws Exception {
        AppDriver app = startAt("shop-sms", "304");
        WebView web = find(app.current().getWindow().getDecorView(), WebView.class);
        // The app must handle the sms link itself, and %25 is the encoded percent sign. The dialog
        // it opens shows the number.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:0600000000?body=100%25"));
        assertEquals("0600000000", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aScannedCodeOpensWhatItNames() throws Exception {
        // The camera feature and permission let the section's scanner open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        AppDriver app = startAt("qrcode", "312");
        // The code is taken by the open scanner, and follow waits for the section it links.
        assertTrue(CodeScanner.decode("lgm2016://section=101"));
        app.follow(3000);
        assertTrue(app.texts().contains("Festival opens on Friday"));
    }

    @Test
    public void aNewerAppVersionShowsTheUpdateDialogBeforeTheMenu() throws Exception {
        // Version 2 is set before the start, because the splash checks it while starting.
        stub("/stub/appVersion?version=2");
        AppDriver app = new AppDriver("update");
        app.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("SplashscreenActivity", app.current().getClass().getSimpleName());
        // The update dialog is on the splash screen, and dismissing it lets the start go on to the
        // menu within follow's 20000.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // later
        app.follow(20000);
        assertEquals("TabBarRootBrowsingActivity", app.current().getClass().getSimpleName());
    }

    /**
     * Depth-first in child order, it returns the first view of the type, the root included, or
     * null when there is none.
     */
    private static <T> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
