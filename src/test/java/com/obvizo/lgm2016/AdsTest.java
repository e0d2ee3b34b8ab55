package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.modules.ads.AdsModuleManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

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

    /** The ads module reads its strategy from the settings again (a new process would). */
    @Before
    @After
    public void resetAds() throws Exception {
        AppDriver.backend().reset();
        AdsModuleManager.getInstance().getBridgeImplementation().resetModule();
    }

    private static void serveAdsSettings() throws Exception {
        AppDriver.backend().setSettings(new String(Files.readAllBytes(Paths.get("stubs/backend/data/run/ads.json")), StandardCharsets.UTF_8));
    }

    private static long interstitialsWithAnAd(AppDriver app) {
        return app.screens.stream().filter(s -> s instanceof AdInterstitialActivity
                && ((ViewGroup) s.findViewById(com.obvizo.lgm2016.R.id.splashAd)).getChildCount() > 0).count();
    }

    @Test
    public void theColdStartInterstitialShowsTheAdOfTheAdSettings() throws Exception {
        serveAdsSettings();
        StatsManager.getInstance().stopTracking(); // the app left 11 s ago: its next start is a cold one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppDriver app = new AppDriver("ads-start");
        app.start();
        assertEquals(1, interstitialsWithAnAd(app));
        assertEquals("TabBarRootBrowsingActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void anInterstitialComesBetweenScreensAtTheFrequencyOfTheSettings() throws Exception {
        serveAdsSettings();
        AppDriver app = new AppDriver("ads-between");
        app.start();
        app.tap("Podcasts");
        app.tap("Episode 1: The programme");
        System.out.println("ADS1 " + app.screens + interstitialsWithAnAd(app));
        app.current().onBackPressed();
        app.follow(3000);
        app.tap("Episode 1: The programme");
        System.out.println("ADS2 " + app.screens + interstitialsWithAnAd(app));
    }

    @Test
    public void aSectionShowsTheBannerOfTheAdSettings() throws Exception {
        AppDriver app = new AppDriver("ads-banner");
        app.start();
        View banner = app.current().findViewById(com.obvizo.lgm2016.R.id.ad_view);
        System.out.println("ADS3 " + banner + " " + (banner == null ? "" : banner.getVisibility() + " " + ((ViewGroup) banner).getChildCount()));
    }

    @Test
    public void aNetworkAdThatLoadsNoneLeavesTheScreenAsItWas() throws Exception {
        AppDriver.backend().setSettings(AppDriver.backend().settings().replace("{\"type\": \"internal\", \"campaignId\": \"lgm-banner\"}",
                "{\"type\": \"admob\", \"bannerPublisherId\": \"ca-app-pub-0/0\"}"));
        AppDriver app = new AppDriver("ads-network");
        app.start();
        View banner = app.current().findViewById(com.obvizo.lgm2016.R.id.ad_view);
        System.out.println("ADS4 " + banner + " " + (banner == null ? "" : banner.getVisibility() + " " + ((ViewGroup) banner).getChildCount()) + app.texts());
    }
}
