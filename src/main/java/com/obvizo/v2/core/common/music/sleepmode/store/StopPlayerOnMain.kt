/*
 * A suspend closure that TimerFinishedEffect runs on the main dispatcher to stop the sound player
 * when the countdown ends.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on Main when the countdown is over: the player is stopped
 */
internal class StopPlayerOnMain : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        GBSoundPlayerManager.stop()
    }
}
