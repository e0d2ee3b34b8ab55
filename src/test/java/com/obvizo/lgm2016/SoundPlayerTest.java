/*
 * Plays the first podcast episode from the app's start and controls it from the mini player, the
 * player notification and the media session's transport controls. State is read from the sound
 * player manager's live data and position from the session. The static helpers status, pass and
 * waitFor are shared with SleepTimerTest. The queue test uses QueueManager alone, without the app.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView;
import com.obvizo.v2.core.common.music.utils.QueueManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundPlayerTest {

    static PlayerStatus status() {
        // Reads the live data's current value, which must already hold a state, or the getStatus
        // call fails.
        return GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getStatus();
    }

    /** Lets the simulated clock run for ms, in steps, with the app's threads working meanwhile. */
    static void pass(long ms) throws InterruptedException {
        // Runs ms/100 steps, rounded up: pass(3000) advances 3000 ms. Each step also sleeps 10 ms
        // of real time for the app's other threads.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static void waitFor(PlayerStatus expected) throws InterruptedException {
        // Waits up to 300 steps of 100 ms, 30000 simulated ms in all, then fails if the status
        // hasn't arrived.
        for (int i = 0; i < 300 && status() != expected; i++) pass(100);
        assertEquals(expected, status());
    }

    static long position(MusicService service) throws Exception {
        PlaybackStateCompat state = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken()).getPlaybackState();
        // While playing, the stored position is extrapolated by the time elapsed since its last
        // update: position 1000 updated at elapsed 5000 and read at 7000 gives 3000. In any other
        // state the stored position is returned as is.
        return state.getState() == PlaybackStateCompat.STATE_PLAYING
                ? state.getPosition() + (android.os.SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime()) : state.getPosition();
    }

    static TransversalPlayerView miniPlayer(View root) {
        if (root instanceof TransversalPlayerView) return (TransversalPlayerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TransversalPlayerView found = miniPlayer(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tapNotificationAction(MusicService service, String title) throws Exception {
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // The notification is looked up under id 103. Actions are matched by title with
        // contentEquals, because action titles are CharSequences.
        Notification notification = shadowOf(manager).getNotification(103);
        assertNotNull("no player notification", notification);
        for (Notification.Action action : notification.actions) {
            if (title.contentEquals(action.title)) {
                action.actionIntent.send();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no notification action " + title);
    }

    /** From the app's start, opens the podcasts' first episode and taps its play button. */
    private static AppDriver playTheFirstEpisode() throws Exception {
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.start();
        app.tap("Podcasts");
        app.tap("Episode 1: The programme");
        app.current().findViewById(R.id.player_play).performClick();
        return app;
    }

    @Test
    public void playsAPodcastFromItsSectionAndPausesAndResumesFromTheMiniPlayerAndTheNotification() throws Exception {
        MusicService service = MusicServiceHost.bind();
        AppDriver app = playTheFirstEpisode();
        waitFor(PlayerStatus.PLAYING);
        assertEquals("sound10", GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying().getId());
        long start = position(service);
        pass(3000);
        assertTrue("plays on", position(service) >= start + 2000);

        TransversalPlayerView mini = miniPlayer(app.current().getWindow().getDecorView());
        assertNotNull("the mini player is shown", mini);
        app.shot();
        mini.findViewById(R.id.transversal_pause_button_container).performClick();
        waitFor(PlayerStatus.PAUSED);
        long paused = position(service);
        pass(2000);
        assertEquals(paused, position(service));
        mini.findViewById(R.id.transversal_play_button_container).performClick();
        waitFor(PlayerStatus.PLAYING);

        tapNotificationAction(service, "Pause");
        waitFor(PlayerStatus.PAUSED);
        tapNotificationAction(service, "Play");
        waitFor(PlayerStatus.PLAYING);
        pass(1000);
        assertTrue(position(service) > paused);
    }

    @Test
    public void aPodcastPausedWhileItLoadsStaysPaused() throws Exception {
        MusicService service = MusicServiceHost.bind();
        playTheFirstEpisode();
        // Idling without advancing the clock catches the brief LOADING state, for up to 1000
        // rounds, before the episode finishes loading.
        for (int i = 0; i < 1000 && status() != PlayerStatus.LOADING; i++) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerStatus.LOADING, status());
        // a headset's pause button, before the episode has loaded
        MediaControllerCompat.TransportControls headset = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken()).getTransportControls();
        headset.pause();
        pass(3000);
        assertEquals(PlayerStatus.PAUSED, status());
        headset.play();
        waitFor(PlayerStatus.PLAYING);
        // After a pause during loading, play must start the episode from its beginning, under 1000
        // ms in.
        assertTrue("plays from its start: " + position(service), position(service) < 1000);
        headset.stop();
        waitFor(PlayerStatus.STOPPED);
    }

    @Test
    public void queueKeepsThePlaylistOrderAndStopsAtItsEnds() {
        QueueManager queue = new QueueManager();
        // The IDs are given out of order so that the index follows the list and not the IDs: "10"
        // sits at index 1.
        queue.setQueue(Arrays.asList(sound("11"), sound("10"), sound("12")));
        queue.setCurrentQueueItem("10");
        assertEquals(1, queue.getCurrentIndex());
        // skipQueuePosition moves by the offset and returns false when the target falls outside
        // the list. From index 1, +1 gives 2 ("12"), and +1 again would be 3, so it is refused. -2
        // then gives 0 ("11"), and -1 would be -1, also refused.
        assertTrue(queue.skipQueuePosition(1));
        assertEquals("12", queue.getCurrentMusic().getDescription().getMediaId());
        assertFalse(queue.skipQueuePosition(1));
        assertTrue(queue.skipQueuePosition(-2));
        assertEquals("11", queue.getCurrentMusic().getDescription().getMediaId());
        assertFalse(queue.skipQueuePosition(-1));
    }

    private static MediaMetadataCompat sound(String id) {
        // Only the media ID is set, which is all the queue test reads.
        return new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id).build();
    }
}
