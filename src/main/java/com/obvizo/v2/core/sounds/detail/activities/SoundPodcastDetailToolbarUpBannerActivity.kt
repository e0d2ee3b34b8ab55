/*
 * Subclasses the toolbar-up podcast detail activity; its fragment factory only defers to the
 * parent.
 */
package com.obvizo.v2.core.sounds.detail.activities

import androidx.fragment.app.Fragment

class SoundPodcastDetailToolbarUpBannerActivity() : SoundPodcastDetailToolbarUpActivity() {

    override fun newFragment(position: Int): Fragment {
        return super.newFragment(position)
    }
}
