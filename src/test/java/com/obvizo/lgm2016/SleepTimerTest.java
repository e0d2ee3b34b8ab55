package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeState;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement;
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    private static SleepModeState state() {
        return SleepModeStoreManagement.INSTANCE.getStateData();
    }

    private static void pass(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppDriver.idle();
    }

    @Test
    public void timerCountsDownAndStopsWhenItRunsOut() throws Exception {
        SleepModeStoreDispatcher.INSTANCE.startTimer(5000);
        pass(0);
        assertEquals(TimerStatus.STARTED, state().getTimerStatus());
        pass(2000);
        assertEquals(TimerStatus.STARTED, state().getTimerStatus());
        assertTrue(String.valueOf(state().getRemainingTime()), state().getRemainingTime() <= 3000 && state().getRemainingTime() > 0);
        pass(3500);
        assertEquals(TimerStatus.STOPPED, state().getTimerStatus());
        assertEquals(0, state().getRemainingTime());
    }
}
