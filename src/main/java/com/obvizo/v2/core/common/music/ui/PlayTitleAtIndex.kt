/*
 * A function object for title cell clicks. It passes the clicked position straight to
 * GBSoundPlayerManager's playByIndex.
 */
package com.obvizo.v2.core.common.music.ui

import com.obvizo.v2.core.common.music.GBSoundPlayerManager

/**
 * Click handler for a title cell at the given position; always calls playByIndex with true as its
 * second argument.
 */
internal object PlayTitleAtIndex: (Int) -> Unit {
    override fun invoke(index: Int) {
        GBSoundPlayerManager.playByIndex(index, true)
    }
}
