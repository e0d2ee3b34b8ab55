/*
 * Shows the sounds of one section as swipeable pages above a single shared player bar. onCreate
 * reads the section id and start index from the intent, builds the navbar, pager, equalizer and ad
 * banner, subscribes to the global GBSoundPlayerManager's LiveData, and finally wires the player
 * controls. currentPosition, set through setCurrentSound on each page change, is the shared state
 * read by the buttons, the playing check and the first/last checks. Player updates reach the
 * controls only when this section's playlist is active and its current sound is the page on
 * display, and a sound change in the player moves the pager to that sound.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundCloudDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class SoundCloudDetailActivity extends DetailSwipeActivity implements BaseSoundDetailFragment.SoundContainer, IAccessibilityInterface {

    /**
     * Index in mSounds of the page on display; only setCurrentSound writes it.
     */
    private int currentPosition;

    /**
     * Button player.
     */
    private ImageButton mPlayButton;
    private ImageButton mForwardButton;
    private ImageButton mRewindButton;

    /**
     * Seekbar
     */
    private SeekBar mSeekBar;

    /**
     * Contains the current timing.
     */
    private TextView mStart;

    /**
     * Max duration of the audio file
     */
    private TextView mEnd;

    /**
     * ProgressBar
     */
    private ProgressBar mProgressBar;

    private GBAdBannerContainerView mAdView;
    private EqualizatorLayout mEqualizatorLayout;

    /**
     * False while the user drags the seek bar, so player position updates do not move the thumb
     * under their finger.
     */
    private boolean mUpdateSeekbar = true;

    /**
     * List of songs.
     */
    protected List<GBSoundCloud> mSounds;

    protected String mSectionId;

    /**
     * Page index passed in the intent; used once to open the pager on the chosen sound.
     */
    protected int mSelectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the SectionID in the intent
        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with both keys present.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");

        // mItems comes from the base swipe activity. The cast through List<?> lets the compiler
        // accept it as a list of SoundCloud items, which holds only if that list contains nothing
        // else.
        mSounds = (List<GBSoundCloud>)(List<?>)mItems;

        getLayoutInflater().inflate(R.layout.sound_cloud_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.souncloud_navbar));
        addBackButtonToNavbar();

        CommonNavbarButton shareButton = CommonNavbarButton.createShareButton(this, mSectionId);
        mNavbar.addRightButton(shareButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSong();
            }
        });

        /* Setup the Swipe management */
        mPager = (ViewPager) findViewById(R.id.souncloud_viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The start page is selected before the page listener is added, so onPageSelected does not
        // run for this jump and currentPosition is set directly on the next line.
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        // mAdView is still null here, so the handleAdDisplay call inside returns at once; the
        // banner is set up further down instead.
        setCurrentSound(mSelectedIndex);

        // add main item in stats
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // currentPosition is updated first because isFirstSong and isLastSong below read
                // it.
                setCurrentSound(position);

                mRewindButton.setEnabled(!isFirstSong());
                mForwardButton.setEnabled(!isLastSong());

                // Analytics
                StatsManager.getInstance().trackPageView("SoundCloudDetail");

                // add item in stats
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                // Announces the new sound's title to accessibility services.
                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), mSounds.get(mPager.getCurrentItem()).getTitle());
            }

            /**
             * Called when the scroll state changes
             */
            @Override
            public void onPageScrollStateChanged(final int state) {
                // Do nothing
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // DO nothing
            }
        });

        LinearLayout mEquLayout = (LinearLayout) findViewById(R.id.llMainContainerEqualizator);
        mEqualizatorLayout = new EqualizatorLayout(this);

        // The equalizer view is built and coloured in every case, but it is attached to the layout
        // only when the section enables it.
        int color = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float alpha = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);

        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(color, alpha));

        if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId)) {
            mEquLayout.addView(mEqualizatorLayout);
        }

        // Initialize the Ad banner
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // The banner is initialised only when the list is not empty and the first displayed sound
        // is full version; later pages refresh it through handleAdDisplay.
        if (!mSounds.isEmpty() && mSounds.get(mPager.getCurrentItem()).isFullVersion()) {
            mAdView.initializeAdBanner(mSectionId);
        }
        RelativeLayout.LayoutParams adBannerLayoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        // Moves the banner down by the navbar height so it sits just below the navbar in the
        // RelativeLayout.
        adBannerLayoutParams.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(adBannerLayoutParams);

        // Each observer is registered with this activity as lifecycle owner, so it receives values
        // only while the activity is started and is removed when the activity is destroyed.
        GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;

        // Player state changes (play/pause/loading), only applied when the displayed sound is the one playing
        playerManager.getPlayerStateLiveData().observe(this, new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                if (isSongCurrentlyPlaying()) {
                    updatePlayerState(playerState);
                }
            }
        });

        // Position of the sound playing
        playerManager.getCurrentSoundPositionMillis().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long milliseconds) {
                // Uses the same guard as the state observer, so the seek bar never shows the
                // position of a sound other than the one on the displayed page.
                if (isSongCurrentlyPlaying()) {
                    updateProgress(milliseconds);
                }
            }
        });

        // Follow the sound changes of the player
        playerManager.getSoundEventDispatcherLiveData().observe(this, new Observer<SoundEventData>() {
            @Override
            public void onChanged(SoundEventData soundEventData) {
                // When the player moves to another sound, the pager follows it. setCurrentItem
                // fires onPageSelected when the index changes, and that updates currentPosition.
                if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_CHANGED) {
                    updateViewPagerPosition(soundEventData.getSoundId());
                }
            }
        });

        // Must run after setCurrentSound, because the rewind and forward enabled states read
        // currentPosition. It also assigns the button fields that onPageSelected uses.
        setupPlayer();
    }

    public void setCurrentSound(int position) {
        currentPosition = position;
        handleAdDisplay();
    }

    @Override
    protected Fragment newFragment(int position) {
        // Creates one fragment per sound from the sound at that index. nbFragments makes the page
        // count equal to the list size, so page indexes match mSounds.
        return SoundCloudDetailFragment.newInstance(mSectionId, mSounds.get(position));
    }

    @Override
    protected int nbFragments() {
        return mSounds.size();
    }

    private void shareSong() {
        // Shares the sound on the visible page, read from the pager rather than from
        // currentPosition.
        GBSoundCloud sound = mSounds.get(mPager.getCurrentItem());
        IntentUtils.share(this, sound.getTitle(), sound.getUrl(), sound.getId(), mSectionId);
    }

    /**
     * Setup player
     */
    private void setupPlayer() {
        // The player bar lives in the activity layout, outside the pager, so one set of controls
        // serves all pages.
        SoundCloudPlayer player = (SoundCloudPlayer) findViewById(R.id.souncloud_player);
        player.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));

        mPlayButton = (ImageButton) player.findViewById(R.id.player_play);
        mSeekBar = (SeekBar) player.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) player.findViewById(R.id.player_progress);
        mStart = (TextView) player.findViewById(R.id.player_start);
        mEnd = (TextView) player.findViewById(R.id.player_end);
        mRewindButton = (ImageButton) player.findViewById(R.id.player_rewind);
        mRewindButton.setContentDescription(Languages.getAccessibilitySoundPreviousButton());
        // Uses the currentPosition set earlier in onCreate; onPageSelected keeps these enabled
        // states current afterwards.
        mRewindButton.setEnabled(!isFirstSong());

        mForwardButton = (ImageButton) player.findViewById(R.id.player_forward);
        mForwardButton.setContentDescription(Languages.getAccessibilitySoundNextButton());
        mForwardButton.setEnabled(!isLastSong());

        // "Play" button onClickListener
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
                PlayerState state = playerManager.getPlayerStateLiveData().getValue();

                // Nothing happens until the manager has published a first state. The whole section
                // is passed as a playlist together with the id of the displayed sound, and
                // mSectionId fills both of the first two arguments.
                if (state != null) {
                    playerManager.playPlaylist(mSectionId, mSectionId, getAvailableSongs(), mSounds.get(currentPosition).getId(), false);
                }
            }
        });

        mRewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
                // The manager receives the whole section list and the displayed sound's id. If it
                // then reports SOUND_CHANGED, the observer in onCreate moves the pager.
                playerManager.playPreviousSound(mSectionId, mSectionId, getAvailableSongs(), mSounds.get(currentPosition).getId(), false);
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
                playerManager.playNextSound(mSectionId, mSectionId, getAvailableSongs(), mSounds.get(currentPosition).getId(), false);
            }
        });

        // SeekBar listener, allows to move back and forth.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Fires both for user drags and for setProgress calls from updateProgress. Progress is
            // in milliseconds, so dividing by 1000 gives whole seconds; for example, 125400
            // becomes 125, shown as two minutes five seconds.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called when the progress changed, display the current time.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Called when the user starts to touch the seek bar
                mUpdateSeekbar = false;
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
                // The raw progress, in milliseconds on a bar whose max is the duration, is passed
                // to seekTo.
                playerManager.seekTo(seekBar.getProgress());
                // Reactivate the seekbar progress update
                mUpdateSeekbar = true;
            }
        });
    }

    /**
     * Manage the global display of the player according to the type of action
     *
     * @param playerState the new player state
     */
    private void updatePlayerState(PlayerState playerState) {
        // Ignores a null state and does nothing while the manager reports no current sound.
        // Otherwise the duration is refreshed before the status, so the seek bar max is set before
        // the bar is enabled.
        if (playerState != null) {
            GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
            PlayerSound sound = playerManager.getCurrentSoundPlaying();

            if (sound != null) {
                // Update the seekbar and the duration.
                updateDuration(sound.getDuration());
                updatePlayerStatus(playerState.getStatus());
            }
        }
    }

    /**
     * Update the player depending on the action currently in progress
     */
    private void updatePlayerStatus(PlayerStatus status) {
        // The play button's selected flag tracks whether sound is playing, and its description
        // switches between play and pause to match. Only STOPPED resets progress to 0, while
        // PAUSED keeps the thumb in place. LOADING shows the spinner and disables both controls
        // but leaves the description unchanged.
        switch (status) {
            case STOPPED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            case PAUSED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            case PLAYING:
                mPlayButton.setSelected(true);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
                break;
            case LOADING:
                mPlayButton.setEnabled(false);
                mPlayButton.setSelected(false);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Update of the information on the duration of the file
     */
    private void updateDuration(long duration) {
        // The seek bar max is the duration in milliseconds, so progress values from the player map
        // straight onto it. The label uses truncated whole seconds; for example, 215900 ms gives a
        // max of 215900 and a label of 215 seconds.
        int time = (int) (duration / 1000L);

        mSeekBar.setMax((int) duration);
        mEnd.setText(DateUtils.formatElapsedTime(time));
    }

    /**
     * Update the position of the player seek bar
     */
    private void updateProgress(long milliseconds) {
        // Skipped while the user drags; when the drag ends, onStopTrackingTouch seeks and turns
        // updates back on.
        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) milliseconds);
            mStart.setText(DateUtils.formatElapsedTime(milliseconds / 1000));
        }
    }

    /**
     * Searches in order for the first sound with this id; if none matches, the pager stays where
     * it is. Each item's getId() must be non-null, because equals is called on it.
     */
    private void updateViewPagerPosition(String id) {
        int size = mSounds.size();

        for (int index = 0; index < size; index++) {
            if (mSounds.get(index).getId().equals(id)) {
                mPager.setCurrentItem(index);
                break;
            }
        }
    }

    private boolean isSongCurrentlyPlaying() {
        GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
        PlayerSound sound = playerManager.getCurrentSoundPlaying();

        // True only when this section is the manager's current playlist and the playing sound's id
        // equals the displayed sound's id. Swiping away from the playing page therefore stops
        // state and progress updates until the user returns to it.
        return playerManager.isSectionCurrentPlaylist(mSectionId) && sound != null && sound.getId().contentEquals(mSounds.get(currentPosition).getId());
    }

    private boolean isFirstSong() {
        if (mSounds == null || mSounds.isEmpty()) {
            return false;
        }

        // indexOf returns the first element equal to the displayed sound, so if an equal item
        // appears earlier, the result is that earlier index. A null or empty list counts as
        // neither first nor last, which leaves both buttons enabled.
        return mSounds.indexOf(mSounds.get(currentPosition)) == 0;
    }

    private boolean isLastSong() {
        if (mSounds == null || mSounds.isEmpty()) {
            return false;
        }

        // Example: with 5 sounds and currentPosition 4, indexOf returns 4, which equals the size
        // minus 1.
        return mSounds.indexOf(mSounds.get(currentPosition)) == mSounds.size()-1;
    }

    @Override
    public List<PlayerSound> getAvailableSongs() {
        // Builds a new playlist from all sounds of the section on each call; the player buttons
        // pass it to the manager.
        return GBSoundDataParser.INSTANCE.parseListGBSoundCloudToPlaylist(mSounds);
    }

    @Override
    public String getPlaylistID() {
        // The section id serves as the playlist id, the same value isSongCurrentlyPlaying checks
        // with isSectionCurrentPlaylist.
        return mSectionId;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // Returns the title of the page at currentPosition.
        return mSounds.get(currentPosition).getTitle();
    }

    @Override
    protected void refreshContent() {
        // Override but not used
    }

    public void handleAdDisplay() {
        // Returns early when called before onCreate has assigned the banner, as happens on the
        // first setCurrentSound.
        if (mAdView == null) {
            return;
        }

        // The flag is true only when the list is not empty and the sound on the pager's current
        // item is full version.
        mAdView.refreshAdBanner(mSectionId, !mSounds.isEmpty() && mSounds.get(mPager.getCurrentItem()).isFullVersion());
    }

    @Override
    protected boolean observeSubscriptionUpdates() {
        return false;
    }
}
