/*
 * Drives one audio player for a music service: it builds a playlist from cached items and hands it
 * to the queue manager. It picks an ExoPlayer- or MediaPlayer-based implementation per section and
 * moves a PlaybackStateCompat value through none, buffering, playing, paused and stopped. Commands
 * such as play, pause, stop, skip and seek start work on the player, and its prepared, seek,
 * completion, error and metadata events come back through the listener methods to finish it. Audio
 * focus, a Wi-Fi lock and a headphone-unplug receiver are requested or acquired in play and handed
 * back from pause and stop. Results reach the owner only through the Callback set with
 * setCallback.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.MediaMetadataCompat.Builder;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MediaMetadataHelper;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Management of the playback states
 */
public class PlaybackManager implements GBPlayer.OnErrorListener, GBPlayer.OnInfoListener,
    GBPlayer.OnPreparedListener, GBPlayer.OnCompletionListener,
    GBPlayer.OnSeekCompleteListener, GBPlayer.OnMetadataAvailableListener,
    AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = PlaybackManager.class.getSimpleName();

    // Internal audio focus states
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    // Player volumes when ducked and with full focus
    private static final float VOLUME_DUCK = 0.2f;
    private static final float VOLUME_NORMAL = 1.0f;

    /**
     * "-1" marks that no section or playlist is active; resetPlayerValues puts both ids back to
     * it, and createPlayerAndPlaylistIfNeeded compares incoming ids against these.
     */
    private String mSectionId  = "-1";
    private String mPlaylistId = "-1";

    /**
     * Holds a PlaybackStateCompat STATE_* value; the listener methods read it to decide whether to
     * start the player, so it must be set before the player can call back.
     */
    private int mState;
    /**
     * Starts from the platform's no-focus constant; requestAudioFocus, giveUpAudioFocus and
     * onAudioFocusChange then store one of the internal states above.
     */
    private int mAudioFocus = AudioManager.AUDIOFOCUS_NONE;

    /**
     * Never null: it starts as, and after a full release goes back to, a NullPlayerImpl, so calls
     * on it need no null checks.
     */
    private GBPlayer mPlayer;

    private final MusicService mService;

    private final QueueManager mQueueManager;

    /**
     * Set by play and by a focus loss without ducking while playing; configMediaPlayerState starts
     * the player and clears it, and onPrepared clears it too. While set, isPlaying reports true
     * even if the player is not yet sounding.
     */
    private boolean mPlayOnFocusGain;

    private Callback mCallback;
    private String mCurrentMediaId;

    private AudioManager mAudioManager;

    private WifiManager.WifiLock mWifiLock;

    /**
     * Built by createPlaylist; its order follows the queue manager's indexes, which play and
     * onPrepared use to pick the entry to publish.
     */
    private List<MediaMetadataCompat> mPlaylist;

    private boolean mIsBookmark;

    /**
     * True unless a playlist bundle says otherwise; it is only stored and exposed through
     * isPlaylistLoop.
     */
    private boolean mIsPlaylistLoop = true;

    /**
     * Extras of the last play call; a resumed live stream reuses them to refresh its metadata.
     */
    private Bundle mExtras;

    // Live metadata
    private MediaMetadataCompat mLiveMediaMetadata;
    /**
     * Guards against registering or unregistering the noisy receiver twice, since the platform
     * rejects unregistering a receiver that is not registered.
     */
    private volatile boolean mAudioNoisyReceiverRegistered;

    private final IntentFilter mAudioNoisyIntentFilter = new IntentFilter(
        AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * On an unplug, asks MusicService to pause by starting it with a command intent instead of
     * pausing here directly. Nothing is sent unless isPlaying is true, which also covers a source
     * still loading.
     */
    private BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if(isPlaying()) {
                    Intent i = new Intent(context, MusicService.class);
                    i.setAction("ACTION_CMD");
                    i.putExtra("CMD_NAME", "CMD_PAUSE");
                    // Starting a service from the background needs startForegroundService on API
                    // 26 and later.
                    if(Utils.hasOreo_API26()) {
                        context.startForegroundService(i);
                    } else
                        context.startService(i);
                }
            }
        }
    };

    /**
     * PlaybackManager
     *
     * @param service      the service that create this object
     * @param queueManager A {@link QueueManager} Object
     */
    public PlaybackManager(MusicService service, QueueManager queueManager) {
        // Real players are only created by configurePlayer once a section is known.
        mPlayer = new NullPlayerImpl();

        mState = PlaybackStateCompat.STATE_NONE;
        mService = service;
        mQueueManager = queueManager;

        mAudioManager = (AudioManager)service.getSystemService(Context.AUDIO_SERVICE);
        // A full-mode lock keeps Wi-Fi up while streaming; play acquires it and releaseResources
        // drops it.
        mWifiLock = ((WifiManager)service.getSystemService(Context.WIFI_SERVICE))
            .createWifiLock(WifiManager.WIFI_MODE_FULL, MusicService.TAG);
    }

    /**
     * Re-send the latest metadata broadcast if the given section is the current one
     */
    public void broadcastLastestMetadata(String sectionId) {
        // Only the section that is playing gets its metadata re-sent; with no section active the
        // id is "-1", so any real section id is ignored.
        if(sectionId != null && sectionId.contentEquals(mSectionId)) {
            mPlayer.sendMetadataBroadCast();
        }
    }

    /**
     * Set playlist
     */
    public void setPlaylist(Bundle extras) {
        // Tracks are read from the data cache by the ids in the bundle; a missing id list would
        // make createPlaylist fail on its size call.
        createPlaylist(
            DataManager.instance()
                .getItemsFromCacheForDetails(
                    extras.getStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS")));

        // getBoolean defaults to false, so a bundle without the flag is not a bookmark; the loop
        // flag defaults to true instead.
        mIsBookmark = extras.getBoolean("BUNDLE_IS_BOOKMARK");
        mIsPlaylistLoop = extras.getBoolean("BUNDLE_IS_PLAYLIST_LOOP", true);
    }

    /**
     * Create playlist
     */
    private void createPlaylist(final List<GBItem> items) {
        // Items that are neither GBSound nor GBSoundCloud are skipped, so the playlist can be
        // shorter than the input; for example five items with one of another type give four
        // entries.
        final int entries = items.size();

        mPlaylist = new ArrayList<>(entries);

        for(int x = 0; x < entries; ++x) {
            GBItem item = items.get(x);

            if(item instanceof GBSound)
                mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSound)items.get(x)));
            else if(item instanceof GBSoundCloud)
                mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSoundCloud)items.get(x)));
        }

        // The queue manager receives the same list object, so later queue lookups and mPlaylist
        // indexes stay in step.
        mQueueManager.setQueue(mPlaylist);
    }

    /**
     * Play
     */
    public void play(String mediaId, Bundle extras) {
        // Setting this first means a granted focus in configMediaPlayerState resumes a paused
        // player, and isPlaying is true while the new source prepares.
        mPlayOnFocusGain = true;
        requestAudioFocus();
        registerAudioNoisyReceiver();

        // Only counts as a change when the queue has a current item; with no current item a paused
        // player is resumed even if mediaId differs.
        boolean mediaHasChanged = (mQueueManager.getCurrentMusic() != null
            && !TextUtils.equals(mediaId, mCurrentMediaId));

        if(mediaHasChanged) {
            mCurrentMediaId = mediaId;
        }

        mExtras = extras;

        // Resume path: the same media is paused, so no new source is prepared and
        // configMediaPlayerState restarts the player if focus allows.
        if(mState == PlaybackStateCompat.STATE_PAUSED && !mediaHasChanged) {
            if(isLiveStream()) {
                updateLiveMetadata(mExtras);
                if(mCallback != null) {
                    mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
                }
            }
            configMediaPlayerState();
        } else {
            // Fresh-start path: the state is set to stopped and only the Wi-Fi lock is dropped,
            // keeping the player so createPlayerAndPlaylistIfNeeded can reuse or replace it.
            mState = PlaybackStateCompat.STATE_STOPPED;

            releaseResources(false);

            try {
                String sectionId  = null;
                String playlistId = null;

                if(extras != null) {
                    sectionId = extras.getString("BUNDLE_SECTION_ID");
                    playlistId = extras.getString("BUNDLE_PLAYLIST_ID");
                }

                // Must run before isLiveStream, because this call sets mSectionId for a new
                // playlist and the source choice below depends on it.
                createPlayerAndPlaylistIfNeeded(mediaId, sectionId, playlistId, extras);

                // Buffering lasts until onPrepared switches to playing, unless pause runs in
                // between.
                mState = PlaybackStateCompat.STATE_BUFFERING;

                String source;

                if(isLiveStream()) {
                    source = Settings.getGbsettingsSectionsStreamurlandroid(mediaId);
                } else {
                    source = getMusicUrl(mediaId);
                }

                // getMusicUrl returns an empty string rather than null when nothing matches, so
                // only the live-stream lookup can reach this branch.
                if(source == null) {
                    if(mCallback != null) {
                        mCallback.onError(Languages.getErrorTitle());
                    }
                    return;
                }

                mPlayer.prepare(source);
                // The lock was released just above, so it is held at most once while a source
                // plays.
                mWifiLock.acquire();
                mCurrentMediaId = mediaId;

                if(mCallback != null) {
                    if(isLiveStream()) {
                        mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
                    } else {
                        if(mPlaylist != null && mPlaylist.size() > 0)
                            mCallback.onUpdateMetadata(
                                mPlaylist.get(mQueueManager.getCurrentIndex()), false);
                    }
                    mCallback.onPlaybackStatusChanged();
                }
            } catch(IOException ex) {
                if(mCallback != null) {
                    mCallback.onError(ex.getMessage());
                }
            }
        }
    }

    /**
     * Linear scan of the playlist by media id; returns that entry's "__STREAM_URL__" value, or an
     * empty string when there is no playlist or no match.
     */
    private String getMusicUrl(String mediaId) {
        if(mPlaylist != null) {
            for(int i = 0, length = mPlaylist.size(); i < length; i++) {
                MediaMetadataCompat metadataCompat = mPlaylist.get(i);

                if(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    .equals(mediaId)) {
                    return metadataCompat.getString("__STREAM_URL__");
                }
            }
        }
        return "";
    }

    /**
     * Pause
     */
    public void pause(boolean updateCallback) {
        // Player, Wi-Fi lock and focus are only touched when actually playing; from buffering, the
        // state still becomes paused, and onPrepared then leaves the player stopped.
        if(mState == PlaybackStateCompat.STATE_PLAYING) {
            if(mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            releaseResources(false);
            giveUpAudioFocus();
        }

        mState = PlaybackStateCompat.STATE_PAUSED;

        if(mCallback != null && updateCallback) {
            mCallback.onPlaybackStatusChanged();
        }

        // The receiver is dropped on every pause, so an unplug while paused sends no command.
        unregisterAudioNoisyReceiver();
    }

    /**
     * Stop Playback.
     */
    public void stop(boolean notifyListeners) {
        // With notifyListeners true the player is stopped but kept; with false it is not stopped
        // here but fully released and reset to the null player by releaseResources(true).
        mState = PlaybackStateCompat.STATE_STOPPED;
        if(notifyListeners) {
            mPlayer.stop();
        }
        if(mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        releaseResources(!notifyListeners);
    }

    /**
     * Resets the current player without changing mState or any saved ids.
     */
    public void reset() {
        mPlayer.reset();
    }

    /**
     * Start first sound
     */
    public void skipToFirstSound() {
        // The offset is minus the current index, so at index 3 it is -3; the new item is then
        // played and a CMD_PREV local broadcast carries its media id.
        if(mQueueManager.skipQueuePosition(-mQueueManager.getCurrentIndex())) {
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
            Intent itent = new Intent("ACTION_CMD");
            itent.putExtra("CMD_NAME", "CMD_PREV");
            itent.putExtra("EXTRA_MEDIA_ID",
                mQueueManager.getCurrentMusic().getDescription().getMediaId());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(itent);
            if(mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    /**
     * Start previous sound
     */
    public void skipToPrevious() {
        // Play starts before the broadcast, so the media id sent is the one just selected; nothing
        // happens when the queue manager refuses the move.
        if(mQueueManager.skipQueuePosition(-1)) {
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
            Intent itent = new Intent("ACTION_CMD");
            itent.putExtra("CMD_NAME", "CMD_PREV");
            itent.putExtra("EXTRA_MEDIA_ID",
                mQueueManager.getCurrentMusic().getDescription().getMediaId());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(itent);
            if(mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    /**
     * Start next sound
     */
    public void skipToNext() {
        // Start next sound following playlist
        if(mQueueManager.skipQueuePosition(1)) {
            // Same sequence as skipToPrevious but with an offset of 1 and a CMD_NEXT command name.
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
            Intent itent = new Intent("ACTION_CMD");
            itent.putExtra("CMD_NAME", "CMD_NEXT");
            itent.putExtra("EXTRA_MEDIA_ID",
                mQueueManager.getCurrentMusic().getDescription().getMediaId());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(itent);
            if(mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    /**
     * Seek to position.
     */
    public void seekTo(int position) {
        // Only a playing player is marked buffering; onSeekComplete then restarts it, while a
        // paused player stays paused after the seek.
        if(mPlayer.isPlaying()) {
            mState = PlaybackStateCompat.STATE_BUFFERING;
        }

        mPlayer.seekTo(position);

        if(mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    /**
     * Release the player resources
     */
    public void releaseResources(boolean releasePlayer) {
        // A full release replaces the player with a NullPlayerImpl and clears the saved ids, so
        // the next play always creates a new player; the Wi-Fi lock is dropped in both cases.
        if(releasePlayer) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = new NullPlayerImpl();
            mState = PlaybackStateCompat.STATE_NONE;
            resetPlayerValues();
        }

        // The lock is reference counted by default, and releasing one that is not held throws,
        // hence the check.
        if(mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    /**
     * Reset saved values
     */
    public void resetPlayerValues() {
        // Clearing mCurrentMediaId makes the next play see any requested media as changed when the
        // queue has a current item.
        mSectionId = "-1";
        mPlaylistId = "-1";
        mCurrentMediaId = null;
        mExtras = null;
    }

    /**
     * Get Actual Section Id
     */
    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Get Actual Playlist Id
     */
    public String getPlaylistId() {
        return mPlaylistId;
    }

    /**
     * Return if the player currently playing
     */
    public boolean isPlaying() {
        // True from a play request until onPrepared clears the flag, even though the player has
        // not started yet.
        return mPlayOnFocusGain || mPlayer.isPlaying();
    }

    public String getCurrentMediaId() {
        return mCurrentMediaId;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * Get Actual PlayerState
     */
    public int getState() {
        return mState;
    }

    public long getCurrentStreamPosition() {
        // Values come straight from the player; after a full release they come from the
        // NullPlayerImpl.
        return mPlayer.getCurrentPosition();
    }

    /**
     * Total Duration in millisecond
     */
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void onCompletion() {
        // The media player finished playing the current song; with autoplay we start the next.
        if(GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getOptions()
            .getAutoplay()) {
            // With autoplay the next queue item is played and announced; when the queue cannot
            // advance, playback stops and listeners get null metadata followed by onCompletion.
            if(mQueueManager.skipQueuePosition(1)) {
                // The broadcast below carries CMD_PREV as its command name, with the media id of
                // the item that has just started.
                play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
                Intent itent = new Intent("ACTION_CMD");
                itent.putExtra("CMD_NAME", "CMD_PREV");
                itent.putExtra("EXTRA_MEDIA_ID",
                    mQueueManager.getCurrentMusic().getDescription().getMediaId());
                LocalBroadcastManager.getInstance(mService).sendBroadcast(itent);
            } else {
                // If there is nothing to play next, we stop and release the resources:
                stop(true);
                if(mCallback != null) {
                    mCallback.onUpdateMetadata(null, false);
                    mCallback.onCompletion();
                }
            }
        } else {
            stop(true);
            if(mCallback != null) {
                mCallback.onUpdateMetadata(null, false);
                mCallback.onCompletion();
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        if(mCallback != null) {
            // Known codes map to fixed labels and any other code stays "Unknown"; for example what
            // 5 with extra 3 gives "[Player error] Unknown [Extra] Timed out".
            String whatErrorMsg = "Unknown";

            if(what == 0) {
                whatErrorMsg = "Server died";
            }

            String extraErrorMsg = "Unknown";

            switch(extra) {
            case 0:
                extraErrorMsg = "Error IO";
                break;
            case 1:
                extraErrorMsg = "Malformed";
                break;
            case 2:
                extraErrorMsg = "Unsupported";
                break;
            case 3:
                extraErrorMsg = "Timed out";
                break;
            }

            mCallback.onError("[Player error] " + whatErrorMsg + " [Extra] " + extraErrorMsg);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onPrepared() {
        // The flag is cleared here so a later focus gain does not call play a second time on a
        // player already started below.
        mPlayOnFocusGain = false;
        // A pause made while the source was loading is kept: the player is not started, but the
        // metadata (with its duration) and the start callback still go out.
        if(mState != PlaybackStateCompat.STATE_PAUSED) {
            mPlayer.play();
            mState = PlaybackStateCompat.STATE_PLAYING;
        }
        if(mCallback != null) {
            if(isLiveStream()) {
                mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
            } else {
                // Playlist metadata is sent with the flag true here, the only place it is; every
                // other caller passes false.
                mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), true);
            }
            mCallback.onPlaybackStart();
        }
    }

    @Override
    public void onSeekComplete() {
        // Buffering here means seekTo interrupted playback, so the player is restarted; a seek
        // while paused only reports the status.
        if(mState == PlaybackStateCompat.STATE_BUFFERING) {
            mPlayer.play();
            mState = PlaybackStateCompat.STATE_PLAYING;
        }

        if(mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Each loss kind is mapped to an internal state; any other focus code leaves the state as
        // it was but still reapplies it below.
        if(focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mAudioFocus = AUDIO_FOCUSED;
        } else if(focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

            mAudioFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                ? AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;

            // Only a full or transient loss while playing marks the player for resume, so after
            // AUDIOFOCUS_GAIN configMediaPlayerState starts it again.
            if(mState == PlaybackStateCompat.STATE_PLAYING && mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
                mPlayOnFocusGain = true;
            }
        }

        configMediaPlayerState();
    }

    @Override
    public void onMetadataAvailable(IceCastMetadata data) {
        // IceCast fields are put under the same keys updateLiveMetadata reads, so stream metadata
        // follows the same path as metadata passed to play.
        Bundle extra = new Bundle();
        extra.putString(MediaMetadataCompat.METADATA_KEY_TITLE, data.getTitle());
        extra.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, data.getArtist());
        extra.putString("__LARGE_THUMBNAIL__", data.getCoverartUrl());

        updateLiveMetadata(extra);
    }

    /**
     * Set Callback
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public boolean isLiveStream() {
        // Depends on mSectionId, which createPlayerAndPlaylistIfNeeded sets, so the answer can
        // change when a new playlist is started.
        return Settings.getGbsettingsSectionsType(String.valueOf(mSectionId))
            == SettingsConstants.ModuleType.LIVE;
    }

    /**
     * Create the player and configure it if needed
     */
    private void createPlayerAndPlaylistIfNeeded(String mediaId, String sectionId, String playlistId,
        Bundle bundle) {

        // The player is reused, only reset, when not playing from a bookmark and the playlist is
        // unknown or unchanged; for example, current "-1" and incoming "42" build a new player.
        if(!mIsBookmark && (playlistId == null || playlistId.equals(mPlaylistId))) {
            mPlayer.reset();
        } else {
            // The old player is released first; mSectionId must then be set before configurePlayer
            // and isLiveStream, which both read it.
            mPlayer.release();

            mSectionId = sectionId;
            mPlaylistId = playlistId;

            // Create a new player Object
            configurePlayer();
            if(isLiveStream()) {
                createLiveMediaMetadata(mediaId, bundle);
            } else {
                mLiveMediaMetadata = null;
                mQueueManager.setQueue(mPlaylist);
            }
            if(mCallback != null) {
                mCallback.onQueueUpdated();
            }
        }

        // Runs on both paths so the queue position always follows the requested media id.
        mQueueManager.setCurrentQueueItem(mediaId);
    }

    private void configurePlayer() {
        // The implementation is picked per section from settings, and both get the application
        // context with the section id.
        if(Settings.getGbsettingsSectionsEnableexoplayer(mSectionId)) {
            mPlayer = new ExoPlayerImpl(GBApplication.getAppContext(), mSectionId);
        } else {
            mPlayer = new MediaPlayerImpl(GBApplication.getAppContext(), mSectionId);
        }

        // This object is registered for every player event, so each callback from the player comes
        // back through the listener methods above.
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnMetadataAvailableListener(this);
    }

    /**
     * Configuration of the player
     */
    private void configMediaPlayerState() {
        // Without focus and without ducking a playing player is paused and the callback told; if
        // not playing, only the status is reported.
        if(mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
            if(mState == PlaybackStateCompat.STATE_PLAYING) {
                // We don't have audio focus and can't duck, so we pause.
                pause(true);
            }
        } else { // we have audio focus:
            // A transient loss that allows ducking plays at 0.2 volume; focus back restores 1.0.
            if(mAudioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
                // We're permitted to play, but only at a lowered volume
                mPlayer.setVolume(VOLUME_DUCK, VOLUME_DUCK);
            } else {
                mPlayer.setVolume(VOLUME_NORMAL, VOLUME_NORMAL);
            }

            // If we were playing when we lost focus, we need to resume playing.
            if(mPlayOnFocusGain) {
                // The check avoids calling play on a player that is already running; the flag is
                // cleared either way so the resume happens once.
                if(!mPlayer.isPlaying()) {
                    mPlayer.play();
                    mState = PlaybackStateCompat.STATE_PLAYING;
                }
                mPlayOnFocusGain = false;
            }
        }
        if(mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    /**
     * Create default livestream metadata
     *
     * @param mediaId The Live Stream Media id
     */
    private void createLiveMediaMetadata(String mediaId, Bundle bundle) {
        // Replaces any earlier live metadata; built from the media id, the current section and the
        // bundle passed to play.
        this.mLiveMediaMetadata
            = MediaMetadataHelper.createLiveMediaMetadata(mediaId, mSectionId, bundle);
    }

    /**
     * Update live stream metadata
     */
    public void updateLiveMetadata(Bundle bundle) {
        if(bundle != null) {
            // Copies the current live metadata, so keys the bundle does not set are kept; a null
            // bundle leaves everything unchanged.
            final Builder builder = new Builder(mLiveMediaMetadata);

            // Bundle.getString with a default falls back to the section's live title when the
            // bundle has no title.
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE,
                    Settings.getGbsettingsSectionsLivetitle(mSectionId)));

            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                bundle.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));

            builder.putString("__LARGE_THUMBNAIL__",
                bundle.getString("__LARGE_THUMBNAIL__"));

            // A non-empty artwork URL delays publishing until the image fetch ends; otherwise the
            // metadata is built and sent at once.
            if(bundle.getString("__LARGE_THUMBNAIL__") != null
                && !bundle.getString("__LARGE_THUMBNAIL__")
                 .contentEquals("")) {
                fetchBitmapFromURLAsync(
                    bundle.getString("__LARGE_THUMBNAIL__"), builder);
            } else {
                buildAndUpdateMetadata(builder);
            }
        }
    }

    private void buildAndUpdateMetadata(Builder builder) {
        // Published metadata is also kept as the base for the next update and for play and
        // onPrepared.
        mLiveMediaMetadata = builder.build();
        if(mCallback != null) {
            mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
        }
    }

    private void fetchBitmapFromURLAsync(final String iconUrl, final Builder builder) {
        // Both outcomes publish the metadata: a fetched image is added as album art, while a
        // failed fetch publishes it without one.
        AlbumArtCache.getInstance().fetch(iconUrl, new AlbumArtCache.FetchListener() {
            @Override
            public void onFetched(String artUrl, Bitmap bitmap, Bitmap icon) {

                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);

                buildAndUpdateMetadata(builder);
            }

            @Override
            public void onError(String iconUrl, Exception e) {

                buildAndUpdateMetadata(builder);
            }
        });
    }

    private void requestAudioFocus() {
        // Focus is only requested when not already held; a refused request leaves the state as it
        // was, and configMediaPlayerState then acts on that state.
        if(mAudioFocus != AUDIO_FOCUSED) {
            int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
            if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_FOCUSED;
            }
        }
    }

    private void giveUpAudioFocus() {
        // Focus is marked lost only when it was held and the platform grants the abandon request.
        if(mAudioFocus == AUDIO_FOCUSED
            && mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    private void registerAudioNoisyReceiver() {
        if(!mAudioNoisyReceiverRegistered) {
            // Registered on the service context, so the receiver lives as long as the service
            // unless unregistered here.
            mService.registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        // Unregister failures are logged and not rethrown, so pause and stop always finish.
        try {
            if(mAudioNoisyReceiverRegistered) {
                mService.unregisterReceiver(mAudioNoisyReceiver);
                mAudioNoisyReceiverRegistered = false;
            }
        } catch(Exception ex) {
            GBLog.e(TAG, ex.getMessage(), ex);
        }
    }

    public boolean isPlaylistLoop() {
        return mIsPlaylistLoop;
    }

    public boolean isFromBookmark() {
        return mIsBookmark;
    }

    /**
     * Listener for playback events
     */
    public interface Callback {

        /**
         * Called when the playback status changes.
         */
        void onPlaybackStatusChanged();

        /**
         * Update the metadata
         */
        void onUpdateMetadata(MediaMetadataCompat metadata, boolean updateMetadata);

        /**
         * Called when the queue has changed so listeners can refresh it
         */
        void onQueueUpdated();

        /**
         * On Start Playback
         */
        void onPlaybackStart();

        /**
         * On Playback Complete
         */
        void onCompletion();

        /**
         * Called when an error occurred
         */
        void onError(String error);

    }

}
