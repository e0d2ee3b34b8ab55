/*
 * Shows the two sleep mode dialogs. The first offers a minute picker from 1 to a full day, preset
 * from settings. Confirming it makes sure the section's live playlist is playing, then dispatches
 * a timer start in milliseconds. The second dialog shows the remaining-time text from the store,
 * kept current by an observer that lives only as long as the dialog. Its button dispatches a timer
 * stop.
 */
package com.obvizo.v2.core.common.music.sleepmode

import android.app.AlertDialog
import android.content.Context
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.Observer
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * The popups of the sleep mode: choosing the minutes before the radio turns off, then the time
 * left with a way to stop it.
 */
object SleepModePopupManager {

    /**
     * One full day in minutes: 24 * 60 = 1440.
     */
    private const val MAX_MINUTES = 24 * 60

    fun initializeTimePickerPopup(context: Context, sectionId: String, playlistId: String?) {
        val picker = NumberPicker(context).apply {
            minValue = 1
            maxValue = MAX_MINUTES
            // The stored default is clamped into the picker's range. For example, 0 becomes 1 and
            // 2000 becomes 1440.
            value = Settings.getGbsettingsSleepModeDefaultValue().coerceIn(1, MAX_MINUTES)
        }
        AlertDialog.Builder(context)
            .setTitle(Languages.getLivePlusSleepModeText())
            .setMessage(Languages.getLivePlusSleepModeTurnOff())
            .setView(picker)
            .setPositiveButton(Languages.getLivePlusSleepModeStartSleepMode()) { _, _ ->
                // The timer turns the radio off, so the radio is started if it is not playing yet.
                if (!(GBSoundPlayerManager.isSectionCurrentPlaylist(sectionId) && GBSoundPlayerManager.isPlayingSound())) {
                    // Playback is started when another section's playlist is current or when
                    // nothing is playing. A section that is already playing is not restarted.
                    GBSoundPlayerManager.playLivePlaylist(sectionId, playlistId)
                }
                // Converts minutes to milliseconds, and the Long literal makes the final
                // multiplication a Long. For example, 30 minutes gives 30 * 60 * 1000 = 1800000.
                SleepModeStoreDispatcher.startTimer(picker.value * 60 * 1000L)
            }
            .setNegativeButton(Languages.getCancel(), null)
            .show()
    }

    fun initializeTimeRemainingPopup(context: Context, @Suppress("UNUSED_PARAMETER") sectionId: String) {
        val padding = UiUtils.convertDpToPixel(24f)
        val remainingTime = TextView(context).apply { setPadding(padding, padding, padding, padding) }
        val remainingTimeData = SleepModeStoreManagement.selectorStore.selectorRemainingTimeString()
        val observer = Observer<String> { remainingTime.text = it }
        // observeForever has no lifecycle owner, so the observer has to be removed by hand. The
        // dismiss listener below does that.
        remainingTimeData.observeForever(observer)
        AlertDialog.Builder(context)
            .setTitle(Languages.getLivePlusSleepModeWillTurnOff())
            .setView(remainingTime)
            .setPositiveButton(Languages.getLivePlusSleepModeStopSleepMode()) { _, _ -> SleepModeStoreDispatcher.stopTimer() }
            .setNegativeButton(Languages.getCancel(), null)
            .setOnDismissListener { remainingTimeData.removeObserver(observer) }
            .show()
    }
}
