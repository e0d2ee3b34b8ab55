/*
 * Drives the whole app through AppDriver against the test backend and checks where ads appear. The
 * tests cover the cold-start interstitial, interstitials counted between detail screens, list and
 * detail banners, a banner from a network that loads nothing, no ad at all, and the failure
 * callbacks of the internal ad handler. resetAds runs before and after every test, so backend
 * settings, the ads module and the interstitial manager never carry over. Tests that change the
 * settings rewrite the settings text with a literal string replacement, then reset the ads module
 * before starting the app so the new strategy is read.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.ad.internal.core.InternalHandler;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.AdsInterstitialManager;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's own ads (ad settings of the stand-in), at the frequency of the settings; a network ad that loads none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {

    /** The ads module reads its strategy from the settings again and counts the detail screens from none (a new process would). */
    @Before
    @After
    public void resetAds() throws Exception {
        AppDriver.backend().reset();
        AdsModuleManager.getInstance().getBridgeImplementation().resetModule();
        AdsInterstitialManager.getInstance(true);
    }

    /**
     * Paths.get resolves this relative path against the JVM's working directory, so the tests must
     * run from the directory that holds stubs/backend.
     */
    private static void serveAdsSettings() throws Exception {
        AppDriver.backend().setSettings(new String(Files.readAllBytes(Paths.get("stubs/backend/data/run/ads.json")), StandardCharsets.UTF_8));
    }

    /**
     * Counts every screen the driver has seen that is an AdInterstitialActivity whose splashAd
     * container holds at least one view. An interstitial that opened but placed no ad is not
     * counted.
     */
    private static long interstitialsWithAnAd(AppDriver app) {
        return app.screens.stream().filter(s -> s instanceof AdInterstitialActivity
                && ((ViewGroup) s.findViewById(com.obvizo.lgm2016.R.id.splashAd)).getChildCount() > 0).count();
    }

    @Test
    public void theColdStartInterstitialShowsTheAdOfTheAdSettings() throws Exception {
        serveAdsSettings();
        StatsManager.getInstance().stopTracking(); // the app left more than 10 s ago (real time): a cold start
        // Just over ten seconds of real time must pass after tracking stops, so this test alone
        // takes more than ten seconds.
        Thread.sleep(10100);
        AppDriver app = new AppDriver("ads-start");
        app.start();
        assertEquals(1, interstitialsWithAnAd(app));
        assertEquals("TabBarRootBrowsingActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void anInterstitialFollowsEverySecondDetailScreenAsTheSettingsSay() throws Exception {
        serveAdsSettings(); // interstitialCounterDelay: 2
        AppDriver app = new AppDriver("ads-between");
        app.start();
        // Interstitials shown during start are counted first, so later checks are relative to
        // them. With interstitialCounterDelay 2, the first detail opened adds none and the second
        // adds one: atStart, then atStart + 1.
        long atStart = interstitialsWithAnAd(app);
        app.tap("Podcasts");
        app.tap("Episode 1: The programme");
        assertEquals(atStart, interstitialsWithAnAd(app));
        app.current().onBackPressed();
        app.follow(3000);
        app.tap("Episode 1: The programme");
        assertEquals(atStart + 1, interstitialsWithAnAd(app));
    }

    @Test
    public void aListShowsTheBannerOfTheAdSettingsAndANetworkAdThatLoadsNoneLeavesItAsItWas() throws Exception {
        AppDriver app = new AppDriver("ads-banner");
        app.start();
        ViewGroup banner = app.current().findViewById(com.obvizo.lgm2016.R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        // The app is quit so that the second start reads the changed settings from scratch.
        app.quit();

        // String.replace leaves the text unchanged when the exact substring, spaces included, is
        // absent. This entry must therefore match the settings file character for character, or
        // the banner stays internal.
        AppDriver.backend().setSettings(AppDriver.backend().settings().replace("{\"type\": \"internal\", \"campaignId\": \"lgm-banner\"}",
                "{\"type\": \"admob\", \"bannerPublisherId\": \"ca-app-pub-0/0\"}"));
        AdsModuleManager.getInstance().getBridgeImplementation().resetModule();
        app.start();
        banner = app.current().findViewById(com.obvizo.lgm2016.R.id.ad_view);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(app.texts().contains("Festival opens on Friday"));
    }

    @Test
    public void anArticleDetailShowsTheBannerOfTheAdSettings() throws Exception {
        AppDriver app = new AppDriver("ads-detail");
        app.start();
        app.tap("Festival opens on Friday");
        assertEquals("ArticleDetailClassicActivity", app.current().getClass().getSimpleName());
        ViewGroup banner = app.current().findViewById(com.obvizo.lgm2016.R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void anEventDetailOpensWhenTheSettingsGiveNoAd() throws Exception {
        // Removing the internal banner entry leaves the settings with no ad to give.
        AppDriver.backend().setSettings(AppDriver.backend().settings().replace("{\"type\": \"internal\", \"campaignId\": \"lgm-banner\"}", ""));
        AdsModuleManager.getInstance().getBridgeImplementation().resetModule();
        AppDriver app = new AppDriver("ads-none");
        app.start();
        app.link("lgm2016://section=260");
        app.tap("Closing night"); // the second event: its page is selected before the detail sets its template
        assertEquals("EventDetailActivity", app.current().getClass().getSimpleName());
        assertEquals(View.GONE, app.current().findViewById(com.obvizo.lgm2016.R.id.ad_view).getVisibility());
        assertTrue(app.texts().contains("Closing night"));
    }

    @Test
    public void aCampaignFetchThatFailsIsToldOnceAndAsTheFailureOfTheAdAsked() throws Exception {
        // the app's own ad settings are asked at a base where the stand-in has none (404)
        AppDriver.backend().setSettings(AppDriver.backend().settings().replace("\"baseUrl\": \"{{BASE}}\",", "\"baseUrl\": \"{{BASE}}\", \"whiteLabelCDN\": \"{{BASE}}/nowhere\","));
        AppDriver app = new AppDriver("ads-fetch-fails");
        app.start();
        List<String> told = new ArrayList<>();
        // Records the name of each callback in call order, so the assertions below prove which
        // callback came and that exactly one did.
        AdsHandlerListener listener = new AdsHandlerListener() {
            public void didGetBanner(View adView) { told.add("banner"); }
            public void didFailGetBanner() { told.add("no banner"); }
            public void didGetSplash(View adView, boolean needCustomCloseButton, boolean runDelay, AbstractAdHandler handler) { told.add("splash"); }
            public void didFailGetSplash() { told.add("no splash"); }
            public void didGetNativeAd(GBNativeAd nativeAd) { told.add("native ad"); }
            public void didClosed() { told.add("closed"); }
        };
        ObjectMapper json = new ObjectMapper();
        new InternalHandler(new InternalAdItem(json.readTree("{\"campaignId\": \"lgm-splash\"}")), listener).getSplash(app.current());
        assertEquals(Collections.singletonList("no splash"), told);
        // Cleared so that the banner check sees only the banner request's callbacks.
        told.clear();
        new InternalHandler(new InternalAdItem(json.readTree("{\"campaignId\": \"lgm-banner\"}")), listener).getBanner(app.current());
        assertEquals(Collections.singletonList("no banner"), told);
    }
}
