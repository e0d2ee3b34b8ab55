/*
 * Drives the app under the v3 user settings through a premium story, the promo widget, the
 * subscription landing page and recorded purchases, checking both the screens and the backend
 * stub's subscription record. Every test starts through start, which loads the settings before
 * launch. The module, subscription and user managers are static singletons that outlive one test,
 * so the after-hook must clear them and reset the stub in a fixed order.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Premium content, the subscription landing page and the promo widget of the v3 user system (run settings users-v3.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PremiumTest {

    /**
     * Every call fetches the bridge from the module manager's singleton, so the tests always use
     * whatever implementation it currently holds.
     */
    private static IClassicV3ModuleInterface v3() {
        return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
    }

    @After
    public void logOutAndResetBackend() throws Exception {
        // Purchases are cleared first so that the queryPurchases below finds none and empties the
        // app's subscription list. Logging out, with up to 50 idle rounds, makes the next test
        // start signed out.
        GBSubscriptionManager.INSTANCE.clearPurchases();
        if (v3().getClassicV3UserManager().isUserLoggedIn()) v3().getClassicV3UserManager().doLogout();
        for (int i = 0; i < 50 && v3().getClassicV3UserManager().isUserLoggedIn(); i++) AppDriver.idle();
        v3().getSubscriptionsManager().queryPurchases(); // none left: the user store holds no subscription
        for (int i = 0; i < 50 && !v3().getSubscriptionsManager().getUserSubscriptions().isEmpty(); i++) AppDriver.idle();
        AppDriver.backend().reset();
        // The stub's user store is reset through a plain HTTP request whose body is closed unread.
        new URL(AppDriver.backend().baseUrl() + "/stub/users/reset").openStream().close();
    }

    private static AppDriver start(String name) throws Exception {
        // The settings must be in the stub before the driver starts, since the app reads them at
        // launch.
        AppDriver.backend().setSettings(new String(Files.readAllBytes(Paths.get("stubs/backend/data/run/users-v3.json")), StandardCharsets.UTF_8));
        AppDriver app = new AppDriver(name);
        app.start();
        return app;
    }

    private static void logIn(AppDriver app, String email, String password) throws Exception {
        app.tap("Account v3");
        app.tap("Log in");
        app.type("@view_login_email_edit", email);
        app.type("@view_login_password_edit", password);
        app.tap("view_login_button");
    }

    /** The premium story from its list: its sticker, the teaser and the restricted content panel. */
    private static AppDriver openPremiumStory(AppDriver app) throws Exception {
        // the app info (its products, in-app purchase on) that the splash asks for
        for (int i = 0; i < 50 && !com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore().getIAPEnabled(); i++) AppDriver.idle();
        app.tap("Premium");
        app.tap("Backstage with the headliner");
        return app;
    }

    /**
     * The \A delimiter matches only at the input's start, so next() returns the whole body, which
     * the assertions expect to be a JSON object such as {} or one key with a list of product
     * names. An empty body makes next() throw NoSuchElementException.
     */
    private static String subscriptionsAtTheStandIn() throws Exception {
        try (Scanner in = new Scanner(new URL(AppDriver.backend().baseUrl() + "/stub/subscriptions").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aPremiumStoryShowsItsStickerAndStaysLocked() throws Exception {
        AppDriver app = openPremiumStory(start("premium-locked"));
        assertEquals("ArticleDetailClassicActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(Arrays.asList("PREMIUM", "Premium story", "Subscribe to read the whole story.")));
        assertFalse(app.unseen().contains("Premium story"));
        // The teaser must not contain text from the full story, which appears only once a
        // subscription is recorded, as the later test shows.
        assertFalse(String.join(" ", app.texts()).contains("old chapel"));
        app.tap("See the offers"); // the restricted panel's subscription button (in-app purchase on in the app info)
        assertEquals("SubscriptionLandingPageActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void thePromoWidgetOpensTheLandingPageWhereBuyingUnlocksNothing() throws Exception {
        AppDriver app = start("premium-promo");
        app.tap("Offers");
        assertTrue(app.texts().containsAll(Arrays.asList("Go premium", "The backstage stories, every week.")));
        assertFalse(app.unseen().contains("Go premium"));
        app.tap("See the offers");
        assertEquals("SubscriptionLandingPageActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(Arrays.asList("LGM premium", "Monthly: €4.99", "Yearly: €49.99", "Terms of use")));
        // Per the assertions below, tapping a product records nothing, neither in the app's list
        // nor at the stub.
        app.tap("#view_action_button"); // the first product: monthly
        assertTrue(v3().getSubscriptionsManager().getUserSubscriptions().isEmpty());
        assertEquals("{}", subscriptionsAtTheStandIn());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aPurchaseRecordedByTheTestUnlocksTheStoryForItsUser() throws Exception {
        AppDriver app = start("premium-paid");
        logIn(app, "alice@example.org", "alice-secret");
        GBSubscriptionManager.INSTANCE.recordPurchase("lgm_premium_monthly", "test-purchase-1"); // the test's own billing call
        // The query makes the app read the recorded purchase. Its result arrives asynchronously,
        // hence the wait of up to 50 idle rounds before the list must be exactly the monthly
        // subscription.
        v3().getSubscriptionsManager().queryPurchases();
        for (int i = 0; i < 50 && v3().getSubscriptionsManager().getUserSubscriptions().isEmpty(); i++) AppDriver.idle();
        assertEquals(Arrays.asList("monthly"), v3().getSubscriptionsManager().getUserSubscriptions());
        assertEquals("{\"1001\":[\"monthly\"]}", subscriptionsAtTheStandIn());
        openPremiumStory(app);
        for (int i = 0; i < 50 && !String.join(" ", app.texts()).contains("old chapel"); i++) AppDriver.idle(); // the full version comes in
        assertTrue(String.join(" ", app.texts()).contains("old chapel"));
        assertFalse(app.texts().contains("Premium story"));
    }

    @Test
    public void theFullVersionNeedsTheUsersSubscription() throws Exception {
        AppDriver app = start("premium-rights");
        logIn(app, "bob@example.org", "bob-secret"); // logged in, no purchase
        // The synchronous fetch runs on its own thread so that the main looper can be idled
        // meanwhile. The one-element array carries the callback's value out of the lambda, which
        // can capture only effectively final locals.
        java.util.concurrent.FutureTask<Object> get = new java.util.concurrent.FutureTask<>(() -> {
            Object[] item = new Object[1];
            v3().getClassicV3ContentManager().getOneRestrictedItemSync("530", "531", found -> item[0] = found);
            return item[0];
        });
        new Thread(get).start();
        // If the task isn't done after 50 idle rounds, get() below blocks until it is.
        for (int i = 0; i < 50 && !get.isDone(); i++) AppDriver.idle();
        // Null means no item was delivered to a logged-in user without a subscription.
        assertNull(get.get());
        // A bare connection to the item's URL carries none of the app's session, and the server
        // must answer 401.
        java.net.HttpURLConnection anonymous = (java.net.HttpURLConnection) new URL(v3().getClassicV3ContentManager().getGetItemUrl("530", "531")).openConnection();
        assertEquals(401, anonymous.getResponseCode());
    }
}
