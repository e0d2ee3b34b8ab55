/*
 * Drives the loyalty section through AppDriver for logged-in users and checks a gift's validity
 * rule directly on GBGiftDetail. The flow tests show BAR_CODE to the camera, run the reader
 * through scan(), and check the screen's texts and the punch count held by the LoyaltyManager
 * singleton. The login, the code shown to the camera and the backend are all static, so the @After
 * method clears them. Without that, a test would start with the previous user and the previous
 * backend state. Both flow tests depend on a card of three punches.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.budiyev.android.codescanner.CodeScanner;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The loyalty section (600) of a logged-in user against the stand-in's loyalty API; the card takes 3 punches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoyaltyTest {

    /**
     * The code that every successful scan in these tests shows; any other code is refused, as the
     * club-card test checks.
     */
    private static final String BAR_CODE = "https://lgm.example/punch/festival-bar";

    /**
     * Runs after each test, including a failing one, so the next test starts logged out, with no
     * code at the camera and a fresh backend.
     */
    @After
    public void logOut() throws Exception {
        AppDriver.logIn(null);
        CodeScanner.showCode(null);
        AppDriver.backend().reset();
    }

    /** Scans the code shown to the camera; the punch's overlay closes by itself. */
    private static void scan(AppDriver app) throws Exception {
        // Opens the reader from the section, presses its scan button, then idles twice and follows
        // for up to 3000 ms. This gives the punch's result and its self-closing overlay time to
        // finish before the caller asserts.
        app.tap("Scan QRcode");
        app.tap("ibLoyaltyQRCodeReaderScanButton");
        AppDriver.idle();
        AppDriver.idle();
        app.follow(3000);
    }

    /** An entry of the section's floating menu. */
    private static void menu(AppDriver app, String entry) throws Exception {
        // Taps the entry directly when it is already in the window and opens the floating menu
        // first otherwise. This way it works whether or not the menu was left open.
        if (AppDriver.find(app.current().getWindow().getDecorView(), entry) == null) app.tap("btn_main_floating_button");
        app.tap(entry);
    }

    @Test
    public void scannedPunchesFillTheCardToAGiftThatIsRedeemedAndKeptInTheHistory() throws Exception {
        AppDriver.logIn("ann");
        AppDriver app = new AppDriver("loyalty-punch");
        app.start();
        app.tap("Loyalty");
        // Before any scan, the card shows its numbered slots and the scan button.
        assertTrue(app.texts().containsAll(Arrays.asList("PUNCHES", "1", "2", "Scan QRcode")));
        AppDriver.showToCamera(BAR_CODE);
        scan(app);
        // The count is read from the manager's cache, not the screen, so it checks the punch the
        // app recorded.
        assertEquals(1, LoyaltyManager.instance().getPunchCardDetailsCache().getPunches());
        scan(app);
        scan(app); // the third punch fills the card: its gift opens
        // The third scan does not return to the tab root: the filled card's gift detail is on top.
        assertEquals("LoyaltyGiftDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(Arrays.asList("Festival bar card", "A free drink", "Redeem")));

        // Declining keeps the gift unredeemed, which is why it can then be found under "My Gifts".
        app.tap("Not right now");
        menu(app, "My Gifts");
        assertTrue(app.texts().contains("A free drink"));
        app.tap("A free drink");
        app.tap("Redeem");
        app.tap("Yes");
        AppDriver.idle();
        app.follow(3000);
        // After the confirmation, the detail says there is nothing left to redeem, and the next
        // assertion checks that the text is actually on screen rather than hidden.
        assertTrue(app.texts().contains("Nothing to redeem"));
        assertFalse(app.unseen().contains("Nothing to redeem"));
        app.current().onBackPressed();
        app.follow(3000);
        menu(app, "Historical");
        assertTrue(app.texts().contains("A free drink"));
        // The history keeps the redeemed gift with a line whose text begins "Redeemed on".
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("Redeemed on")));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheClubCardCountsEveryPunch() throws Exception {
        AppDriver.logIn("bob");
        AppDriver app = new AppDriver("loyalty-club");
        app.start();
        app.tap("Loyalty");
        // A code that differs from BAR_CODE.
        AppDriver.showToCamera("https://lgm.example/punch/other-bar");
        app.tap("Scan QRcode");
        app.tap("ibLoyaltyQRCodeReaderScanButton");
        // A refusal shows only a toast and leaves the reader open, so the test backs out of it
        // before scanning again.
        assertEquals("The QR Code is invalid", ShadowToast.getTextOfLatestToast());
        assertEquals("LoyaltyQRCodeReaderActivity", app.current().getClass().getSimpleName());
        app.current().onBackPressed();
        app.follow(3000);

        AppDriver.showToCamera(BAR_CODE);
        // Four scans on a three-punch card. The third fills it and opens its gift, so the current
        // activity is no longer the tab root and back closes it. The fourth starts a new card,
        // hence one punch afterwards while the club card counts all four.
        for (int i = 0; i < 4; i++) {
            scan(app);
            if (!"TabBarRootBrowsingActivity".equals(app.current().getClass().getSimpleName())) {
                app.current().onBackPressed(); // the gift of the full card
                app.follow(3000);
            }
        }
        assertEquals(1, LoyaltyManager.instance().getPunchCardDetailsCache().getPunches()); // a new card
        app.tap("CLUB CARD");
        assertTrue(app.texts().contains("Total punches : 4"));
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("Insider")));
    }

    @Test
    public void aGiftIsValidUntilItIsRedeemedOrExpires() throws Exception {
        // There are three cases. A gift that is unredeemed and expires far ahead is valid. A
        // redeemed gift is invalid even before its expiry. An unredeemed gift whose expiry has
        // passed is invalid.
        assertTrue(gift(null, "2099-01-01 00:00:00").isGiftValid());
        assertFalse(gift("2026-12-01 10:00:00", "2099-01-01 00:00:00").isGiftValid());
        assertFalse(gift(null, "2021-01-01 00:00:00").isGiftValid());
    }

    /**
     * Builds the gift from JSON. A missing redemption is put as JSONObject.NULL because org.json's
     * put with a null value removes the key instead of storing a JSON null.
     */
    private static GBGiftDetail gift(String redeemedOn, String expiresAt) throws Exception {
        return new GBGiftDetail(new JSONObject().put("id", 1).put("redeemed_on", redeemedOn == null ? JSONObject.NULL : redeemedOn)
                .put("reward", new JSONObject().put("title", "Gift").put("will_expire_at", expiresAt)));
    }
}
