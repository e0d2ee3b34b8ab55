package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;
import com.cocoahero.android.geojson.FeatureCollection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the "More" tab (a classic navigation node): SoundCloud, events, maps, live video,
 * tweets and the other node templates, each from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreSectionsTest {

    /**
     * The text the map screens show instead of a map in these runs; tests expect it wherever a map
     * belongs.
     */
    private static final String NO_MAP = "LGM won't run without Google Play services, which are not supported by your device.";

    @After
    public void resetBackend() throws Exception {
        AppDriver.backend().reset();
    }

    private static AppDriver start(String name) throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver(name);
        app.start();
        return app;
    }

    /**
     * The failure message lists every text on screen, so a missing text shows what was there
     * instead.
     */
    private static void assertShows(AppDriver app, String... texts) {
        for (String text : texts) assertTrue("\"" + text + "\" in " + app.texts(), app.texts().contains(text));
    }

    @Test
    public void soundCloudTrackPlaysFromItsDetail() throws Exception {
        MusicServiceHost.bind();
        AppDriver app = start("soundcloud");
        app.tap("More");
        app.tap("SoundCloud");
        // 04:05 and 01:02:03 follow Utils.milliSecondsToTimer: minutes and seconds, with hours
        // only when there are some.
        assertShows(app, "LGM Sessions", "1280", "Session 2: Acoustic set", "04:05", "01:02:03");
        app.tap("Session 2: Acoustic set");
        assertEquals("SoundCloudDetailActivity", app.current().getClass().getSimpleName());
        app.current().findViewById(R.id.player_play).performClick();
        SoundPlayerTest.waitFor(PlayerStatus.PLAYING);
        assertEquals("soundcloud31", GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying().getId());
        // The player is a shared singleton, so it is stopped before leaving, or the next test
        // could find a track playing.
        GBSoundPlayerManager.INSTANCE.stop();
        app.quit();
    }

    @Test
    public void aPlayingSoundCloudTrackIsMarkedInItsList() throws Exception {
        MusicServiceHost.bind();
        AppDriver app = start("soundcloud-playing");
        app.tap("More");
        app.tap("SoundCloud");
        app.tap("Session 2: Acoustic set");
        app.current().findViewById(R.id.player_play).performClick();
        SoundPlayerTest.waitFor(PlayerStatus.PLAYING);
        // The detail is finished so the list becomes current again while the track keeps playing.
        app.current().finish();
        app.follow(3000);
        // Walks up from the title's view until an ancestor is the list cell. If the title sits in
        // no such cell, the walk runs past the root and fails with an exception instead of an
        // assertion.
        android.view.View row = AppDriver.find(app.current().getWindow().getDecorView(), "Session 2: Acoustic set");
        while (!(row instanceof com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2)) row = (android.view.View) row.getParent();
        assertTrue(((com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2) row).getIsPlayingIcon().isShown());
        GBSoundPlayerManager.INSTANCE.stop();
        app.quit();
    }

    @Test
    public void eventsListByCategoryOpenTheirDetailWithItsMap() throws Exception {
        AppDriver app = start("events");
        app.tap("More");
        app.tap("Events");
        assertShows(app, "Concerts", "Talks", "Opening concert", "Meet the makers");
        assertTrue(app.texts().contains("Sunday") && !app.unseen().contains("Sunday")); // a day ahead heads its group
        app.tap("Meet the makers");
        assertEquals("EventDetailActivity", app.current().getClass().getSimpleName());
        assertShows(app, "Saturday, June 22 2030 from 10:00 AM to 11:30 AM", "A talk with the luthiers.", NO_MAP);
        assertFalse(app.unseen().contains("A talk with the luthiers."));
        app.link("lgm2016://section=260"); // the map list
        assertShows(app, "Events map", "Closing night", NO_MAP);
        app.tap("Closing night"); // its detail in the section's banner template: the event's picture over its texts
        android.view.View banner = app.current().findViewById(R.id.event_detail_banner_image_header);
        assertTrue(banner != null && banner.isShown());
        assertShows(app, "Sunday, June 23 2030 from 08:00 PM to 11:30 PM", "Fireworks over the lake, then the headliner.");
        assertFalse(app.unseen().contains("Fireworks over the lake, then the headliner."));
    }

    @Test
    public void placesComeFromTheFeedAndShapesFromTheGeoJsonAndKmlFiles() throws Exception {
        AppDriver app = start("maps");
        app.tap("More");
        app.tap("Places");
        assertShows(app, "Main stage", "Food court", NO_MAP);
        app.tap("Main stage");
        assertEquals("MapsDetailClassicActivity", app.current().getClass().getSimpleName());
        assertShows(app, "North lawn, Festival grounds", "+33100000001", "The biggest stage, 20 000 places.");
        app.link("lgm2016://section=255"); // grid template
        assertShows(app, "Routes", "Main stage");
        app.link("lgm2016://section=256"); // the single map
        assertShows(app, "Site map", NO_MAP);

        // the files that the settings name came with the settings, as the map draws them
        NavigationDataSet trails = MapUtils.getNavigationDataSetFromGeoJson(
                (FeatureCollection) DataManager.instance().getGeojson(Settings.getGbsettingsSectionGeojsonurl("254")), true);
        assertEquals("[line #1F4E79, polygon #55AA55, point #CC0000]", shapes(trails));
        // The KML file of section 255 gives the shuttle route as a line and the bus stop as a
        // point, in file order.
        NavigationDataSet routes = MapUtils.getNavigationDataSetFromKml(DataManager.instance().getKml(Settings.getGbsettingsSectionsKmlUrl("255")));
        assertEquals("[Shuttle route:line, Bus stop:point]", describe(routes));
    }

    /**
     * Prints each shape's type and one colour: fill if set, else stroke, else marker colour. A
     * line with only a stroke gives "line #1F4E79", and a point gives its marker colour.
     */
    static String shapes(NavigationDataSet set) {
        List<String> out = new ArrayList<>();
        for (Placemark p : set.getPlacemarks()) out.add(p.getType() + " " + (p.getFill() != null ? p.getFill() : p.getStroke() != null ? p.getStroke() : p.getMarkercolor()));
        return out.toString();
    }

    static String describe(NavigationDataSet set) {
        List<String> out = new ArrayList<>();
        for (Placemark placemark : set.getPlacemarks()) out.add(placemark.getTitle() + ":" + placemark.getType());
        return out.toString();
    }

    @Test
    public void liveVideoOpensItsStreamInThePlayer() throws Exception {
        AppDriver app = start("live");
        app.tap("More");
        app.tap("Live TV");
        assertShows(app, "LGM Live");
        app.tap("#live_player_play_button");
        assertEquals("VideoPlayerActivity", app.current().getClass().getSimpleName());
        // The stream URL is built on the backend's base URL, so it follows wherever the backend
        // runs.
        assertEquals(AppDriver.backend().baseUrl() + "/media/livetv.wav", app.current().getIntent().getStringExtra("player_url"));
    }

    @Test
    public void aLiveScheduledOverMidnightIsOnTheNextMorning() throws Exception {
        // Picks the zone whose clock reads noon now, with offset = 12 minus the UTC hour. At 09:xx
        // UTC the offset is +3 and at 20:xx UTC it is -8, so it always lies between -11 and +12.
        // Noon falls inside a daily window from 23:00 to 13:30 the next day, so the live player
        // must show.
        int offset = 12 - java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY); // it is noon there
        // Formats the offset as a GMT zone id; -8 gives GMT-08:00.
        String zone = String.format("GMT%s%02d:00", offset < 0 ? "-" : "+", Math.abs(offset));
        AppDriver.backend().setSettings(AppDriver.backend().settings().replace("\"liveTitle\": \"LGM Live\",", "\"liveTitle\": \"LGM Live\", \"scheduling\": {\"enabled\": \"1\", \"frequency\": \"daily\", "
                + "\"timezone\": \"" + zone + "\", \"beginning\": {\"hour\": \"23:00\"}, \"end\": {\"hour\": \"13:30\"}},"));
        AppDriver app = start("live-night");
        app.tap("More");
        app.tap("Live TV");
        assertTrue(app.current().findViewById(R.id.live_player).isShown());
    }

    @Test
    public void tweetsInEachTemplateAndATweetsDetail() throws Exception {
        AppDriver app = start("tweets");
        app.tap("More");
        app.tap("Tweets");
        assertShows(app, "Gates open tomorrow at 10! #LGM", "The line-up is out.", "lgmfest");
        app.tap("The line-up is out.");
        assertEquals("TweetDetailActivity", app.current().getClass().getSimpleName());
        assertShows(app, "The line-up is out.");
        app.link("lgm2016://section=261"); // banner: the account over the tweets
        assertShows(app, "LGM Festival", "The festival by the lake.", "4500", "Gates open tomorrow at 10! #LGM");
        app.link("lgm2016://section=262"); // profile
        assertShows(app, "LGM Festival", "120", "The line-up is out.");
        assertFalse(app.unseen().contains("LGM Festival"));
    }

    @Test
    public void eachNodeTemplateListsItsEntriesAndOpensThem() throws Exception {
        AppDriver app = start("nodes");
        app.link("lgm2016://section=290"); // grid, the last entries of "More"
        assertShows(app, "Une grid", "Slideshow", "Visuels", "Scratch", "Colour list");
        app.tap("Visuels");
        assertShows(app, "SoundCloud", "Events", "Places");
        app.tap("Places");
        assertShows(app, "Main stage");
        app.link("lgm2016://section=291"); // une grid
        assertShows(app, "SoundCloud", "Events", "Places");
        app.tap("Events");
        assertShows(app, "Opening concert");
        app.link("lgm2016://section=292"); // slideshow
        app.tap("SoundCloud");
        assertShows(app, "LGM Sessions");
        app.link("lgm2016://section=294"); // scratch: its page of links
        assertTrue(app.texts().toString(), app.texts().contains("SoundCloud Events"));
        WebView page = app.current().findViewById(R.id.from_scratch_webview);
        // Calls the page's WebViewClient as a tap on the link would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "obvizo://gotosection?id=251"); // its link "SoundCloud"
        app.follow(3000);
        assertShows(app, "LGM Sessions");
        app.link("lgm2016://section=295"); // colour list, with a link entry
        app.tap("Festival website");
        assertEquals("CustomBrowserActivity", app.current().getClass().getSimpleName()); // the in-app browser
        assertEquals("https://www.example.org/festival", app.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void theBrowserAsksTheUserBeforeAPageGetsTheLocation() throws Exception {
        AppDriver app = start("browser-geolocation");
        app.link("lgm2016://section=295");
        app.tap("Festival website");
        WebView page = app.current().findViewById(R.id.custom_browser_webview);
        List<Boolean> answers = new ArrayList<>();
        // The callback stores the allow flag each time the page's permission request is answered.
        // It must stay empty until the user taps a button, then hold exactly false after No.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.org", (origin, allow, retain) -> answers.add(allow));
        AppDriver.idle();
        assertTrue("answered before the user: " + answers, answers.isEmpty());
        app.tap("No");
        assertEquals(java.util.Collections.singletonList(false), answers);
    }

    @Test
    public void theScratchPageLoadsNoInsecureContent() throws Exception {
        AppDriver app = start("scratch-mixed-content");
        app.link("lgm2016://section=294");
        WebView page = app.current().findViewById(R.id.from_scratch_webview);
        // MIXED_CONTENT_NEVER_ALLOW blocks http resources on an https page.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertTrue(app.texts().toString(), app.texts().contains("SoundCloud Events"));
    }

    @Test
    public void theUneGridWithoutIconsShowsItsTitlesEvenWhenTitlesGoWithIcons() throws Exception {
        // the une grid in image mode shows no icon; showTitle (the title beside an icon) is off
        AppDriver.backend().setSettings(AppDriver.backend().settings().replace("\"GBNodeListTemplateTypeUneGrid\": {", "\"GBNodeListTemplateTypeUneGrid\": {\"showTitle\": false,"));
        AppDriver app = start("une-grid-no-icon");
        app.link("lgm2016://section=291");
        assertShows(app, "SoundCloud", "Events", "Places");
    }

    @Test
    public void anEventsDetailRecreatedWithoutItsEventInTheCacheStillOpens() throws Exception {
        AppDriver app = start("events-restored");
        app.tap("More");
        app.tap("Events");
        app.tap("Meet the makers"); // classic template
        // Clearing the items cache before recreate makes the detail rebuild without a cached
        // event, once for the classic template and once for the banner template.
        DataManager.instance().clearItemsCache(); // as after the process was restored
        assertEquals("EventDetailActivity", app.recreate().getClass().getSimpleName());
        app.link("lgm2016://section=260");
        app.tap("Closing night"); // banner template
        DataManager.instance().clearItemsCache();
        assertEquals("EventDetailActivity", app.recreate().getClass().getSimpleName());
    }

    @Test
    public void theMapListsKeepTheirSectionWhenRecreated() throws Exception {
        start("maps-recreated");
        // A bare FragmentActivity hosts the two list fragments, so only their own saved state is
        // exercised.
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> host =
                org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        // commitNow adds both fragments synchronously, so they exist before the activity is
        // recreated.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.obvizo.v2.core.events.list.fragments.EventMapListFragment("260"), "events")
                .add(android.R.id.content, new com.obvizo.v2.core.maps.list.fragments.MapListFragment("253"), "places").commitNow();
        // as the system does when the device turns: the fragments are made again from their saved state
        androidx.fragment.app.FragmentManager restored = host.recreate().get().getSupportFragmentManager();
        // The section ids given to the constructors must come back on the fragments that the
        // system rebuilt.
        assertEquals("260", sectionOf(restored.findFragmentByTag("events")));
        assertEquals("253", sectionOf(restored.findFragmentByTag("places")));
    }

    /**
     * getDeclaredField looks only at the fragment's own class, so mSectionId must be declared
     * there, not inherited, or this throws NoSuchFieldException.
     */
    private static String sectionOf(androidx.fragment.app.Fragment fragment) throws Exception {
        java.lang.reflect.Field field = fragment.getClass().getDeclaredField("mSectionId");
        field.setAccessible(true);
        return (String) field.get(fragment);
    }
}
