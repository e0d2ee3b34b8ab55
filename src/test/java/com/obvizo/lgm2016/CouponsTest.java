/*
 * Drives the coupon list, detail and floating menu as a logged-in user through saving, redeeming,
 * unsaving and the history. It then checks GBCoupon's validity rules on coupons built from JSON.
 * The login must be set before the driver starts, and the @After logs out and resets the backend
 * so no test inherits the session or the coupon state.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The coupon section (610) of a logged-in user against the stand-in's coupon API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponsTest {

    @After
    public void logOut() throws Exception {
        AppDriver.logIn(null);
        AppDriver.backend().reset();
    }

    /** An entry of the list's floating menu. */
    private static void menu(AppDriver app, String entry) throws Exception {
        // The floating button is tapped only when the entry is not already on screen, so a menu
        // that is already open is not toggled shut.
        if (AppDriver.find(app.current().getWindow().getDecorView(), entry) == null) app.tap("btn_main_floating_button");
        app.tap(entry);
    }

    @Test
    public void aCouponIsSavedToTheFavouritesRedeemedAndKeptInTheHistory() throws Exception {
        // The user is logged in before the driver is created and started, so section 610 opens
        // already logged in.
        AppDriver.logIn("cat");
        AppDriver app = new AppDriver("coupons");
        app.start();
        app.link("lgm2016://section=610");
        assertTrue(app.texts().containsAll(Arrays.asList("T-shirt -20%", "Free drink", "Early bird ticket", "Closing party")));
        app.tap("Free drink");
        assertEquals("CouponingDetailsActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().containsAll(Arrays.asList("One free soft drink at the festival bar", "Redeem")));
        app.tap("Add to favorites");
        app.tap("Redeem");
        app.tap("Yes");
        // Redeeming asks for confirmation; the idle and the follow let the redeem finish before
        // the detail is left.
        AppDriver.idle();
        app.follow(3000);
        // Back on the list, the floating menu leads to the saved and historical lists.
        app.current().onBackPressed();
        app.follow(3000);
        menu(app, "Saved Coupons");
        assertTrue(app.texts().contains("Free drink"));
        app.tap("Free drink");
        app.tap("Remove from favorites");
        app.current().onBackPressed();
        app.follow(3000);
        // With its only coupon unsaved, the saved list shows its empty message.
        assertTrue(app.texts().contains("No coupon saved"));
        app.current().onBackPressed();
        app.follow(3000);
        menu(app, "Historical");
        assertTrue(app.texts().contains("Free drink"));
        // The redeemed coupon stays in the history with a "Redeemed on" line, though it is no
        // longer saved.
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("Redeemed on")));
    }

    @Test
    public void theDatesAndTheUsesLeftDecideWhetherACouponIsOffered() throws Exception {
        // Arguments are start, end, global limit, per-user limit, total uses and this user's uses;
        // -1 as a limit means no limit, as the 500-use case shows.
        GBCoupon open = coupon("2020-01-01 00:00:00", "2099-12-31 23:59:59", 100, 1, 99, 0);
        assertTrue(open.isValidDisplayredeem());
        // Both limits leave one use here: 100 − 99 globally and 1 − 0 for the user.
        assertEquals(1, open.getNumberOfUsesAvailable());
        assertFalse(coupon("2020-01-01 00:00:00", "2099-12-31 23:59:59", 100, 1, 99, 1).isValidToUse()); // the user's use is spent
        assertFalse(coupon("2020-01-01 00:00:00", "2099-12-31 23:59:59", 100, -1, 100, 0).isValidToUse()); // none left for anyone
        assertTrue(coupon("2020-01-01 00:00:00", "2099-12-31 23:59:59", -1, -1, 500, 3).isValidToUse()); // no limit
        assertFalse(coupon("2020-01-01 00:00:00", "2021-01-01 00:00:00", -1, -1, 0, 0).isValidToUse()); // expired
        GBCoupon notStarted = coupon("2099-01-01 00:00:00", "2099-12-31 23:59:59", -1, -1, 0, 0);
        assertTrue(notStarted.isValidToUse());
        assertFalse(notStarted.isValidDisplayredeem()); // not offered before its first day
    }

    /**
     * Builds a coupon with a fixed id, title, description, author and state; only the dates and
     * the four use counters vary.
     */
    private static GBCoupon coupon(String start, String end, int maxGlobal, int maxByUser, int uses, int userUses) throws Exception {
        return new GBCoupon(new JSONObject().put("id", 9).put("title", "Coupon").put("description", "A coupon").put("author_id", 1).put("state", 1)
                .put("validity_start", start).put("validity_end", end).put("max_uses_global", maxGlobal).put("max_uses_by_user", maxByUser)
                .put("nb_uses", uses).put("customer_nb_uses", userUses));
    }
}
