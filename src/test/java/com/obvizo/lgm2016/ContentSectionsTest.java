/*
 * Each test deep-links a fresh AppDriver into a numbered section and drives it with taps, typing
 * and page calls. It then checks the activity shown by its simple class name, the texts on screen
 * or a view's recorded state. The helpers open, screen and view wrap that pattern, and the backend
 * is reset after every test. The rule tests at the end open no screen: they call the models and
 * DataManager directly on an app that has only been started.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBVideo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Jobs of the articles, comments, videos, photos and bookmarks sections, each from the app's start; then their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentSectionsTest {

    /**
     * Runs after every test, a failing one included, so the next test starts from the backend's
     * reset state.
     */
    @After
    public void resetBackend() throws Exception {
        AppDriver.backend().reset();
    }

    private static AppDriver open(String name, String section) throws Exception {
        // Called for its effect before the app starts; the returned backend is not used here.
        AppDriver.backend();
        AppDriver app = new AppDriver(name);
        app.start();
        app.link("lgm2016://section=" + section);
        return app;
    }

    private static String screen(AppDriver app) {
        // Only the simple name is compared, so the asserts below name activities without their
        // package.
        return app.current().getClass().getSimpleName();
    }

    private static View view(AppDriver app, String text) {
        // Searches the whole current window; a null result means no match, which the toolbar test
        // relies on for the hidden Share button.
        return AppDriver.find(app.current().getWindow().getDecorView(), text);
    }

    @Test
    public void anArticleOpensFromItsListAndSharesAndEnlargesItsText() throws Exception {
        AppDriver app = open("article", "201");
        app.tap("Stage builders at work");
        assertEquals("ArticleDetailToolbarUpActivity", screen(app));
        // The texts are joined with spaces, so the sentence is found even when it is only part of
        // a longer text.
        assertTrue(String.join(" ", app.texts()).contains("The main stage goes up in four days."));
        app.tap("Share");
        // Sharing leaves the app, so the check is on the newest intent in app.outside, which must
        // be a chooser.
        assertEquals(Intent.ACTION_CHOOSER, app.outside.get(app.outside.size() - 1).getAction());
        app.tap("Larger text");
        // Enlarging the text loads a javascript: URL in the article WebView; after one tap the
        // size is 15.
        assertEquals("javascript:setFontSize(15);", shadowOf((WebView) view(app, "#article_webview")).getLastLoadedUrl());
    }

    @Test
    public void eachArticleListTemplateListsTheStoriesAndOpensTheirDetail() throws Exception {
        String story = "Food trucks on the square";
        // Each row holds a section id, the text or '#'-id to tap, and the detail activity that
        // must open; section 208 is tapped by #minimal_title, not by the story's title.
        String[][] sections = {{"203", story, "ArticleDetailToolbarAndroidActivity"}, {"204", story, "ArticleDetailToolbarSwipeActivity"},
                {"205", story, "ArticleDetailClassicActivity"}, {"206", story, "ArticleDetailClassicActivity"},
                {"208", "#minimal_title", "ArticleDetailClassicActivity"}};
        for (String[] section : sections) {
            AppDriver app = open("article-list-" + section[0], section[0]);
            // Every list template must leave app.unseen() empty; the failure message names the
            // section and what that list holds.
            assertTrue(section[0] + " " + app.unseen(), app.unseen().isEmpty());
            app.tap(section[1]);
            assertEquals(section[2], screen(app));
            // Each template runs in its own driver, quit before the next one opens.
            app.quit();
        }
        // Section 207 only has its slideshow image checked, with no tap.
        AppDriver slideshow = open("article-list-207", "207");
        assertTrue(view(slideshow, "#slideshow_image") != null);
    }

    @Test
    public void theNavbarButtonOfAToolBarSlideDetailShowsItsToolbar() throws Exception {
        AppDriver app = open("article-toolbar", "203");
        app.tap("Food trucks on the square");
        // The Share button is absent until the toolbar is shown; the two taps below then reach it.
        assertEquals(null, view(app, "Share"));
        app.tap("Show toolbar");
        app.tap("Share");
        assertEquals(Intent.ACTION_CHOOSER, app.outside.get(app.outside.size() - 1).getAction());
    }

    @Test
    public void commentsAreListedAndAPostedCommentIsListedBack() throws Exception {
        AppDriver app = open("comments", "201");
        app.tap("Stage builders at work");
        app.tap("Comments");
        assertEquals("CommentListActivity", screen(app));
        assertTrue(app.texts().contains("Can't wait to see it!"));
        app.tap("#new_comment_button");
        app.type("Name*", "Lou");
        app.type("#comment_author_email", "lou@example.org");
        app.type("Your comment", "See you at the front!");
        app.tap("Send");
        // After Send the list is shown again and must hold the earlier comment beside the new
        // author and text.
        assertEquals("CommentListActivity", screen(app));
        assertTrue(app.texts().containsAll(Arrays.asList("Can't wait to see it!", "Lou", "See you at the front!")));
    }

    @Test
    public void disqusCommentsOpenTheirPage() throws Exception {
        AppDriver app = open("disqus", "202");
        app.tap("Stage builders at work");
        app.tap("Comments");
        assertEquals("DisqusCommentsActivity", screen(app));
        // Disqus comments are loaded as HTML data with a base URL, so the check reads the last
        // loadDataWithBaseURL call and looks for the loadComments script in it.
        assertTrue(shadowOf((WebView) view(app, "#custom_browser_webview")).getLastLoadDataWithBaseURL().data.contains("function loadComments"));
    }

    @Test
    public void anArticleImageOpensTheGallery() throws Exception {
        AppDriver app = open("gallery", "201");
        app.tap("Stage builders at work");
        // The image lives inside the article's web page, so the gallery is reached by handing the
        // script call to app.page instead of tapping.
        app.page("GalleryPicture.showDetailGalleryImage('img22', false, 0, 300, 0, 0)");
        assertEquals("OpenPhotoGalleryActivity", screen(app));
    }

    @Test
    public void aVideoPlaysInTheVideoPlayer() throws Exception {
        AppDriver app = open("video", "210");
        app.tap("Opening night teaser");
        assertEquals("VideoDetailClassicActivity", screen(app));
        assertTrue(app.unseen().toString(), app.unseen().isEmpty());
        // Playback is started by the page's call, issued through app.page.
        app.page("Android.openVideo");
        assertEquals("VideoPlayerActivity", screen(app));
        Player player = ((PlayerView) view(app, "#video_exoplayer")).getPlayer();
        // Idles at most 20 rounds until the player has passed 200 ms, so a stalled player fails
        // the asserts below instead of hanging.
        for (int i = 0; i < 20 && player.getCurrentPosition() < 200; i++) AppDriver.idle();
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // Duration and position are in milliseconds: 5000 for the whole clip, and at least 200
        // played.
        assertEquals(5000, player.getDuration());
        assertTrue(player.getCurrentPosition() >= 200);
    }

    @Test
    public void youtubeAndDailymotionVideosOpenTheirPlayers() throws Exception {
        AppDriver app = open("video-players", "210");
        app.tap("Line-up on YouTube");
        app.page("Android.openVideo");
        // the player API stand-in finds no YouTube service: the player closes again
        assertTrue(app.screens.stream().anyMatch(a -> a.getClass().getSimpleName().equals("YoutubePlayerActivity")));
        // Closes the current screen, then follow(3000) lets the app settle back on the video list
        // before it is searched again.
        app.current().finish();
        app.follow(3000);
        ((RecyclerView) view(app, "#list")).scrollToPosition(2); // scrolls down the list
        // Idles so the scrolled rows are laid out before the Dailymotion entry is tapped.
        AppDriver.idle();
        app.tap("Last year on Dailymotion");
        app.page("Android.openVideo");
        assertEquals("DailymotionVideoPlayerActivity", screen(app));
    }

    @Test
    public void aPhotoOpensFromThePinterestList() throws Exception {
        AppDriver app = open("photos", "220");
        app.tap("#pinterest_img");
        assertEquals("PhotoDetailActivity", screen(app));
        // The detail must carry the photo's caption somewhere in its joined texts.
        assertTrue(String.join(" ", app.texts()).contains("Crowd at sunset"));
    }

    @Test
    public void aBookmarkedArticleShowsInTheBookmarksOpensAndIsRemoved() throws Exception {
        AppDriver app = open("bookmarks", "201");
        app.tap("Food trucks on the square");
        app.tap("Add to favorites");
        // Section 230 lists the bookmarks; the deep link reaches it straight from the article just
        // saved.
        app.link("lgm2016://section=230");
        assertFalse(app.texts().contains("Download in progress")); // an article downloads nothing
        app.tap("Food trucks on the square");
        // A story opened from the bookmarks shows in BookmarkDetailActivity, not in the article
        // detail.
        assertEquals("BookmarkDetailActivity", screen(app));
        app.tap("Remove from favorites");
        // The detail is closed after the removal, and once the app is back on the list the story
        // must be gone.
        app.current().finish();
        app.follow(3000);
        assertFalse(app.texts().contains("Food trucks on the square"));
    }

    // Rules

    @Test
    public void aCommentWithoutTextOrWithABadEmailIsRefused() throws Exception {
        AppDriver app = open("comment-refused", "201");
        app.tap("Food trucks on the square");
        app.tap("Comments");
        app.tap("#new_comment_button");
        app.type("Name*", "Lou");
        app.type("#comment_author_email", "lou@example.org");
        // A name and a well-formed email are not enough: the post button stays disabled until the
        // comment has text.
        assertFalse(view(app, "#comment_post_button").isEnabled());
        app.type("Your comment", "Hello");
        assertTrue(view(app, "#comment_post_button").isEnabled());
        // The same address without a dot after the @ disables the button again.
        app.type("#comment_author_email", "lou@example");
        assertFalse(view(app, "#comment_post_button").isEnabled());
        // Tapping the disabled Send must leave the form open.
        app.tap("Send");
        assertEquals("CommentPostActivity", screen(app));
    }

    @Test
    public void bookmarksAreAddedOnceAndRemovedOnce() throws Exception {
        AppDriver.backend();
        // The app is started before DataManager.instance() is used, but no section is opened.
        new AppDriver("bookmark-rules").start();
        GBArticle article = new GBArticle(new JSONObject("{\"type\":\"article\",\"id\":\"99\",\"title\":\"Rule\"}"));
        // addFavorite returns true only for a new bookmark, so the same article a second time
        // gives false; deleteFavorite likewise gives true once, then false.
        assertTrue(DataManager.instance().addFavorite(article, "201"));
        assertFalse(DataManager.instance().addFavorite(article, "201"));
        assertTrue(DataManager.instance().isFavorite(article));
        assertTrue(DataManager.instance().deleteFavorite(article));
        assertFalse(DataManager.instance().deleteFavorite(article));
        assertFalse(DataManager.instance().isFavorite(article));
    }

    @Test
    public void anArticleWithoutASummaryFillsAllTheTagsOfItsPage() throws Exception {
        AppDriver.backend();
        new AppDriver("article-tags").start();
        GBArticle article = new GBArticle(new JSONObject("{\"type\":\"article\",\"id\":\"98\",\"title\":\"Rule\",\"content\":\"Text\"}"));
        // Known tags take the article's values and the others become empty: [CONTENT] gives Text,
        // [TITLE] gives Rule, and [SUMMARY][MAP] both vanish, leaving "Text | Rule | ".
        assertEquals("Text | Rule | ", article.replaceTagsInString("[CONTENT] | [TITLE] | [SUMMARY][MAP]"));
    }

    @Test
    public void videoDurationsShowMinutesAndSecondsThenHours() throws Exception {
        // Length is in seconds: none gives an empty string, 212 is 3 min 32 s as 03:32, and 3725
        // is 1 h 2 min 5 s, shown with hours as 01:02:05.
        assertEquals("", new GBVideo(new JSONObject("{\"type\":\"video\",\"id\":\"1\"}")).getDuration());
        assertEquals("03:32", new GBVideo(new JSONObject("{\"type\":\"video\",\"id\":\"1\",\"length\":212}")).getDuration());
        assertEquals("01:02:05", new GBVideo(new JSONObject("{\"type\":\"video\",\"id\":\"1\",\"length\":3725}")).getDuration());
    }
}
