/*
 * Checks the sleep timer two ways: through the radio screen's dialog, where running out must stop
 * playback, and directly through the store dispatcher. Both watch the store's state count down on
 * the simulated main-looper clock. The first test reuses SoundPlayerTest's helpers to advance time
 * and to wait for player states.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.NumberPicker;

import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.PlayerStatus;

import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeState;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement;
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SleepTimerTest {

    private static SleepModeState state() {
        return SleepModeStoreManagement.INSTANCE.getStateData();
    }

    /**
     * Depth-first search of the view tree, returning the first NumberPicker found, or null if
     * there is none.
     */
    private static NumberPicker picker(android.view.View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = picker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void pass(long ms) throws InterruptedException {
        // The loop includes ms itself, so it runs ms/100 + 1 steps: pass(2000) advances 2100 ms.
        // Each step also sleeps 10 ms of real time so that the app's other threads can run.
        for (long t = 0; t <= ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void sleepTimerSetOnTheRadioStopsItsPlayback() throws Exception {
        MusicService service = MusicServiceHost.bind();
        // Called only for its effect before the app starts; the returned stub isn't kept.
        AppDriver.backend();
        AppDriver app = new AppDriver();
        app.start();
        app.tap("Radio");
        app.current().findViewById(R.id.sleep_mode_icon_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The picker's value 1 is confirmed with the positive button. The test then expects the
        // timer running, playback still on after 30000 ms, and both stopped after 31000 ms more.
        picker(dialog.getWindow().getDecorView()).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SoundPlayerTest.waitFor(PlayerStatus.PLAYING);
        assertEquals(TimerStatus.STARTED, state().getTimerStatus());
        app.shot();

        SoundPlayerTest.pass(30000);
        assertEquals(PlayerStatus.PLAYING, SoundPlayerTest.status());
        // SoundPlayerTest.pass(30000) runs 300 steps of 100 ms, so the remaining time must have
        // fallen below 31000.
        assertTrue(state().getRemainingTime() < 31000);
        SoundPlayerTest.pass(31000);
        assertEquals(TimerStatus.STOPPED, state().getTimerStatus());
        assertEquals(PlayerStatus.STOPPED, SoundPlayerTest.status());
        assertEquals(PlaybackStateCompat.STATE_STOPPED,
                new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken()).getPlaybackState().getState());
    }

    @Test
    public void timerCountsDownAndStopsWhenItRunsOut() throws Exception {
        SleepModeStoreDispatcher.INSTANCE.startTimer(5000);
        // Starting the timer is asynchronous. Up to 100 rounds of idling the main looper, without
        // advancing its clock, let the status reach STARTED.
        for (int i = 0; i < 100 && state().getTimerStatus() != TimerStatus.STARTED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(TimerStatus.STARTED, state().getTimerStatus());
        // Worked through: the timer starts at 5000 ms, and pass(2000) advances 2100 ms, leaving at
        // most 2900. pass(3500) then advances 3600 ms, 5700 in all, which is past the end, so the
        // status is STOPPED and the remaining time is 0.
        pass(2000);
        assertEquals(TimerStatus.STARTED, state().getTimerStatus());
        assertTrue(String.valueOf(state().getRemainingTime()), state().getRemainingTime() <= 3000 && state().getRemainingTime() > 0);
        pass(3500);
        assertEquals(TimerStatus.STOPPED, state().getTimerStatus());
        assertEquals(0, state().getRemainingTime());
    }
}
