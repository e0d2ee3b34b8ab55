/*
 * Base for sound list fragments that keeps the list in step with the shared sound player: every
 * player state change and every resume rebinds all rows through notifyDataSetChanged.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;

/**
 * Class for common sound behaviour in soundlist fragments
 */
public abstract class SoundBaseListFragment extends AbsBaseListFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Observing player state to refresh displayed list
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(this, new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                getRecyclerAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh displayed indicators
        getRecyclerAdapter().notifyDataSetChanged();
    }
}
