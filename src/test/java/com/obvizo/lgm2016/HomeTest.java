/*
 * Opens the app on its Home tab and inspects the home list both on screen and through
 * HomeListAdapter's items, each a GBWidgetItem carrying its widget id and item type. Several tests
 * first rewrite the backend's settings text, before the app starts, so the home is built from the
 * changed widget. The @After resets the backend so such a change does not reach later tests. The
 * static helpers find the home list, flatten its items, scroll a widget's first item into a bound
 * cell and search a view tree by type.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerMinimalCell;
import com.obvizo.v2.core.widgets.social.views.WSocialCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The home section (tab "Home", section 400) and its widgets, on the stand-in's settings and feeds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    private AppDriver openHome(String name) throws Exception {
        // Called for its effect before the app starts; the returned backend is unused here.
        AppDriver.backend();
        AppDriver app = new AppDriver(name);
        app.start();
        // The home is reached through its tab, not a deep link.
        app.tap("Home");
        return app;
    }

    @Test
    public void theHomeShowsItsWidgetsAndAnItemOpensItsDetail() throws Exception {
        AppDriver app = openHome("home");
        assertTrue(app.texts().containsAll(Arrays.asList("Latest news", "Gates open at noon", "Stage times are out", "Videos")));
        app.tap("Gates open at noon");
        assertEquals("ArticleDetailClassicActivity", app.current().getClass().getSimpleName());
        assertTrue(String.join(" ", app.texts()).contains("The gates open at noon"));
    }

    /** The widgets in the settings' order, each with its header first; a list template shows nbItems of its feed. */
    @Test
    public void widgetsFollowTheSettingsOrderWithTheirHeadersAndItemCount() throws Exception {
        AppDriver app = openHome("home-order");
        List<GBWidgetItem> items = items(homeList(app));
        List<String> order = new ArrayList<>();
        // Keeps each widget id once, at its first item, so the list gives the order in which the
        // widgets appear.
        for (GBWidgetItem item : items) if (!order.contains(item.getWidgetId())) order.add(item.getWidgetId());
        assertEquals(Arrays.asList("w410", "w411", "w412", "w413", "w414", "w415", "w416", "w417", "w418", "w419", "w420",
                "w421", "w422", "w423", "w424", "w425", "w426", "w427"), order);
        assertEquals(1, items.get(0).getWidgetItemType()); // the header of the articles
        int articles = 0;
        for (GBWidgetItem item : items) if (item.getWidgetId().equals("w410") && item.getWidgetItemType() == 2) articles++;
        assertEquals(2, articles); // nbItems 2 of the feed's 3
        // The feed's third story must appear nowhere on the home.
        assertFalse(app.texts().contains("Last day passes"));
    }

    /** "See all": the header of a widget opens the widget's section, with the whole feed. */
    @Test
    public void theHeaderOpensTheWidgetsSection() throws Exception {
        AppDriver app = openHome("home-header");
        app.tap("Latest news");
        assertFalse(app.unseen().contains("Jane Doe"));
        ((RecyclerView) AppDriver.find(app.current().getWindow().getDecorView(), "#list")).scrollToPosition(2); // the third article, below the fold
        AppDriver.idle();
        // Once the third story is scrolled in, it must show (the story the home left out) along
        // with the section's first text.
        assertTrue(app.texts().containsAll(Arrays.asList("Home news", "Last day passes")));
    }

    @After
    public void resetBackend() throws Exception {
        AppDriver.backend().reset();
    }

    /** The live's daily schedule runs from 23:00 to 13:30, and it is noon there: the banner shows the live on air. */
    @Test
    public void aLiveWidgetScheduledOverMidnightIsOnTheNextMorning() throws Exception {
        // Picks the zone whose clock reads 12 now: at 15 UTC the offset is −3, at 2 UTC it is +10,
        // so the window from 23:00 to 13:30 is in its morning part.
        int offset = 12 - java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        // Formats the offset as GMT±hh:00, for example GMT-03:00 or GMT+10:00.
        String zone = String.format("GMT%s%02d:00", offset < 0 ? "-" : "+", Math.abs(offset));
        // Inserts the scheduling block right after the live widget's title in the settings text;
        // this must happen before openHome, which starts the app on these settings.
        AppDriver.backend().setSettings(AppDriver.backend().settings().replace("\"title\": \"Home live\",", "\"title\": \"Home live\", \"scheduling\": {\"enabled\": \"1\", "
                + "\"frequency\": \"daily\", \"timezone\": \"" + zone + "\", \"beginning\": {\"hour\": \"23:00\"}, \"end\": {\"hour\": \"13:30\"}},"));
        AppDriver app = openHome("home-live-night");
        assertTrue(((WLiveBannerMinimalCell) scrollTo(homeList(app), "w412")).mHeader.isShown());
    }

    /** A social link without an icon takes no place: the next link's icon still shows. */
    @Test
    public void aSocialLinkWithoutIconLeavesTheNextLinksIcon() throws Exception {
        // Removes the icon object that follows the "Web" link's title and keeps the title through
        // $1; the icon must sit on one line, since [^\n]* stops at a line break.
        AppDriver.backend().setSettings(AppDriver.backend().settings().replaceFirst(
                "(\"title\": \"Web\",)\\s*\"icon\": \\{[^\\n]*\\},", "$1"));
        AppDriver app = openHome("home-social");
        ViewGroup icons = ((WSocialCell) scrollTo(homeList(app), "w422")).getContainer();
        // The link without an icon adds no slot, so a single icon entry is left and its first
        // child is visible.
        assertEquals(1, icons.getChildCount());
        assertTrue(((ViewGroup) icons.getChildAt(0)).getChildAt(0).isShown());
    }

    /** The newsletter refuses a malformed address, sends a good one to the stand-in, which knows it the second time. */
    @Test
    public void theNewsletterRefusesAMalformedAddressAndSignsUpAGoodOne() throws Exception {
        AppDriver app = openHome("home-newsletter");
        RecyclerView list = homeList(app);
        View cell = scrollTo(list, "w423");
        EditText field = first(cell, EditText.class);
        View subscribe = AppDriver.find(cell, "Subscribe");
        // The attempts run in order, and the last one depends on the one before: an address
        // differing only in its first letter's case is reported as already registered.
        for (String[] attempt : new String[][]{{"fan@festival", "Your mail is invalid"}, {"", "Your mail is invalid"},
                {"fan@festival.example", "Newsletter subscribed with success"}, {"Fan@festival.example", "This email is already registered"}}) {
            // Each attempt replaces the field's text and clicks Subscribe; the idle lets the
            // reply's toast appear before the latest toast is read.
            field.setText(attempt[0]);
            subscribe.performClick();
            AppDriver.idle();
            assertEquals(attempt[1], ShadowToast.getTextOfLatestToast());
        }
    }

    /** The search widget opens the search with its query; a legal link opens the section it names. */
    @Test
    public void theSearchAndLegalWidgetsOpenWhatTheyName() throws Exception {
        AppDriver app = openHome("home-search");
        // The home list below is taken from the screen that the deep link to 494 opens.
        app.link("lgm2016://section=494");
        View cell = scrollTo(homeList(app), "w421");
        first(cell, EditText.class).setText("stage");
        // The search starts from the cell's search icon, clicked directly; follow(3000) then lands
        // on the search screen.
        cell.findViewById(R.id.search_icon).performClick();
        app.follow(3000);
        assertEquals("SearchActivityClassic", app.current().getClass().getSimpleName());
        // The typed query reaches the search screen as its "keyword" extra.
        assertEquals("stage", app.current().getIntent().getStringExtra("keyword"));
        assertTrue(app.texts().contains("Line-up announced")); // news on two stages, in section 409's first tab
        assertFalse(app.unseen().contains("Line-up announced"));
        app.tap("All");
        assertTrue(app.texts().contains("Stage builders at work")); // a story (section 201), in the All tab only
        // Linking to 494 again returns to that list before the legal link is tapped.
        app.link("lgm2016://section=494");
        app.tap("Terms of use");
        assertTrue(app.texts().contains("About"));
    }

    static RecyclerView homeList(AppDriver app) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), RecyclerView.class, lists);
        // The first RecyclerView backed by HomeListAdapter is taken as the home; a screen without
        // one fails the test with its name.
        for (RecyclerView list : lists) if (list.getAdapter() instanceof HomeListAdapter) return list;
        throw new AssertionError("no home list on " + app.current().getClass().getSimpleName());
    }

    static List<GBWidgetItem> items(RecyclerView list) {
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();
        List<GBWidgetItem> items = new ArrayList<>();
        // getGBItemsCount bounds the loop, and each indicator's object data is taken as a
        // GBWidgetItem, in adapter order.
        for (int i = 0; i < adapter.getGBItemsCount(); i++) {
            GBRecyclerViewIndicator indicator = adapter.getGBRecycleViewIndicator(i);
            items.add((GBWidgetItem) indicator.getObjectData());
        }
        return items;
    }

    /** Scrolls the home to the first item of the widget under its header and gives its cell. */
    static View scrollTo(RecyclerView list, String widgetId) throws Exception {
        List<GBWidgetItem> items = items(list);
        // The loop skips items of other widgets and the widget's own GBWidgetHeader, stopping at
        // its first item; an id that never occurs runs past the end and throws
        // IndexOutOfBoundsException.
        int position = 0;
        while (!items.get(position).getWidgetId().equals(widgetId) || items.get(position) instanceof GBWidgetHeader) position++;
        list.scrollToPosition(position);
        // Measures and lays out at the current size so the scrolled-to row is bound now; without
        // this findViewHolderForAdapterPosition may return null and reading itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends View> T first(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        // Takes the first match in depth-first order, the root included; with no match get(0)
        // throws IndexOutOfBoundsException.
        return found.get(0);
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // Adds v before its children, so matches come out in pre-order.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }
}
