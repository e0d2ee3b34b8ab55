/*
 * Runs the app's audio playback as a media browser service. A MediaSessionCompat receives
 * transport controls, media buttons and custom actions, and MediaSessionCallback forwards them to
 * PlaybackManager. PlaybackManager reports back through the Callback methods, which republish
 * state, metadata and queue on the session and drive MusicNotificationManager. updatePlaybackState
 * is the hub that maps the manager's state onto the session, the notification and foreground
 * status. The service becomes a started service on first playback, and DelayedStopHandler stops it
 * 30 seconds after the last start command if nothing is playing.
 */
package com.obvizo.v2.core.common.music;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.music.player.PlaybackManager;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.List;

public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.Callback {

    public static final String TAG = MusicService.class.getSimpleName();
    private QueueManager mQueueManager;
    private PlaybackManager mPlaybackManager;
    private MusicNotificationManager mMusicNotificationManager;
    private MediaSessionCompat mMediaSession;
    /**
     * Posts the idle-stop message; onStartCommand rearms it and onPlaybackStart cancels it.
     */
    private DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);
    /**
     * True from the first onPlaybackStart until DelayedStopHandler stops the service; while false,
     * stopForegroundForMusicService does nothing and the next playback start calls startService
     * again.
     */
    private boolean mServiceStarted;

    @SuppressLint("NewApi")
    public void startForegroundForMusicService(int id, Notification notification) {
        // Recorded so that stopForegroundForMusicService only leaves foreground after
        // startForeground was requested.
        mIsForegroundAsked = true;
        startForeground(id, notification);
    }

    @SuppressLint("NewApi")
    public void stopForegroundForMusicService(boolean removeNotification) {
        if (!mServiceStarted)
            return;
        if (!mIsForegroundAsked)
            return;
        // Pausing passes false and keeps the flag set, so a later stop can still remove the
        // notification; only a removing call clears it.
        if (removeNotification)
            mIsForegroundAsked = false;
        stopForeground(removeNotification);
    }

    /**
     * Set by startForegroundForMusicService and cleared in onCreate and whenever the notification
     * is removed.
     */
    private boolean mIsForegroundAsked;

    @Override
    public void onCreate() {
        super.onCreate();

        mIsForegroundAsked = false;

        NotificationUtils.checkNotificationChannels("media_channel");

        // Create a new MediaSession
        mMediaSession = new MediaSessionCompat(this, TAG);
        // Lets the session take hardware media buttons and transport controls, which
        // MediaSessionCallback handles.
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mMediaSession.setCallback(new MediaSessionCallback());
        setSessionToken(mMediaSession.getSessionToken());

        try {
            mMusicNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            // Every state change goes through the notification manager, so creation aborts here
            // instead of continuing without one.
            throw new IllegalStateException("Could not create a MusicNotificationManager", e);
        }

        mQueueManager = new QueueManager();
        mPlaybackManager = new PlaybackManager(this, mQueueManager);
        mPlaybackManager.setCallback(this);

        // Publishes an initial state; this must come after the managers are built because
        // updatePlaybackState reads mPlaybackManager and mQueueManager.
        updatePlaybackState(null);
    }


    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        if (startIntent != null) {
            String action = startIntent.getAction();
            String command = startIntent.getStringExtra("CMD_NAME");
            // Explicit commands arrive as ACTION_CMD with a CMD_NAME extra; any other intent is
            // treated as a media button event and handed to the session.
            if ("ACTION_CMD".equals(action)) {
                if ("CMD_PAUSE".equals(command)) {
                    mPlaybackManager.pause(true);
                } else if ("CMD_STOP".equals(command)) {
                    // Stop pauses first, then stops the player and removes the notification;
                    // unknown command names are ignored.
                    mPlaybackManager.pause(false);
                    mPlaybackManager.stop(false);
                    mMusicNotificationManager.stopNotification();
                }
            } else {
                MediaButtonReceiver.handleIntent(mMediaSession, startIntent);
            }
        }

        // Every start command restarts the 30000 ms idle timer, so the stop check runs 30 seconds
        // after the last command.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, 30000);
        // START_STICKY asks the system to recreate the service after it is killed, in which case
        // startIntent is null and only the timer is armed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mMediaSession.release();
        mPlaybackManager.stop(false);
        mMusicNotificationManager.stopNotification();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(getString(R.string.app_name), null);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentMediaId, @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.detach();
    }

    @Override
    public void onPlaybackStart() {
        // Playback has started, so a pending idle stop must not fire.
        mDelayedStopHandler.removeCallbacksAndMessages(null);

        if (!mServiceStarted) {
            // From Android 8.0 (API 26) a service launched with startForegroundService must call
            // startForeground within a few seconds; startForegroundForMusicService is the method
            // here that does so.
            if (Utils.hasOreo_API26()) {
                startForegroundService(new Intent(getApplicationContext(), MusicService.class));
            } else {
                startService(new Intent(getApplicationContext(), MusicService.class));
            }
            mServiceStarted = true;
        }

        updatePlaybackState(null);
    }

    @Override
    public void onPlaybackStatusChanged() {
        updatePlaybackState(null);
    }

    @Override
    public void onUpdateMetadata(MediaMetadataCompat metadata, boolean withDuration) {

        MediaMetadataCompat.Builder builder;
        if (metadata != null)
            builder = new MediaMetadataCompat.Builder(metadata);
        else
            builder = new MediaMetadataCompat.Builder();
        // Section and playlist ids are added under custom keys on every update, even when metadata
        // is null, in which case they are the only entries.
        builder.putString("__SECTION_ID__", mPlaybackManager.getSectionId());
        builder.putString("__PLAYLIST_ID__", mPlaybackManager.getPlaylistId());

        if (withDuration) {
            long duration = mPlaybackManager.getDuration();
            // A duration of -1 is left out, so the session gets no duration key for it.
            if (duration != -1)
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }

        mMediaSession.setMetadata(builder.build());

        final PlaybackStateCompat playbackState = mMediaSession.getController().getPlaybackState();
        // The notification is refreshed with the new metadata only while playing or paused; in
        // other states it is left alone.
        if (playbackState != null && (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING || playbackState.getState() == PlaybackStateCompat.STATE_PAUSED)) {
            mMusicNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());
        }
    }

    @Override
    public void onError(String error) {
        updatePlaybackState(error);
    }

    @Override
    public void onCompletion() {
        // With looping on, playback restarts from the first sound unless it came from a bookmark;
        // otherwise the notification is removed and playback stays finished.
        if (mPlaybackManager.isPlaylistLoop() && !mPlaybackManager.isFromBookmark()) {
            GBLog.d(TAG, "Playlist has finished and will start again from the first sound");
            mPlaybackManager.skipToFirstSound();
        } else {
            GBLog.d(TAG, "Playlist has finished and shouldn't start again from the first sound");
            mMusicNotificationManager.stopNotification();
        }
    }

    @Override
    public void onQueueUpdated() {
        mMediaSession.setQueue(mQueueManager.getPlayingQueue());
    }

    /**
     * Builds and publishes the session's PlaybackStateCompat from the manager's state and
     * position, then syncs the notification, session activity and foreground status with it; a
     * non-null error forces STATE_ERROR and sets its message.
     */
    private void updatePlaybackState(String error) {
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        if (mPlaybackManager != null) {
            position = mPlaybackManager.getCurrentStreamPosition();
        }

        final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();

        long availableActions = getAvailableActions();
        // -1 means no action set applies, so the builder keeps its default of no actions.
        if (availableActions != -1) {
            stateBuilder.setActions(availableActions);
        }

        int state = mPlaybackManager.getState();

        if (error != null) {
            stateBuilder.setErrorMessage(error);
            state = PlaybackStateCompat.STATE_ERROR;
        }
        MediaSessionCompat.QueueItem currentMusic = mQueueManager.getCurrentMusic();
        if (currentMusic != null) {
            stateBuilder.setActiveQueueItemId(currentMusic.getQueueId());
        }

        // Speed 1.0 with the elapsedRealtime timestamp lets controllers extrapolate the position
        // while playing.
        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        mMediaSession.setPlaybackState(stateBuilder.build());

        // Both playing and paused show the notification and activate the session the first time it
        // is inactive.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            mMusicNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());

            if (!mMediaSession.isActive()) {
                mMediaSession.setActive(true);
            }
        }

        // Pause leaves foreground but keeps the notification, stop leaves foreground and removes
        // it, and any other state changes neither.
        if (state == PlaybackStateCompat.STATE_PAUSED)
            stopForegroundForMusicService(false);

        if (state == PlaybackStateCompat.STATE_STOPPED)
            stopForegroundForMusicService(true);
    }

    /**
     * Returns the transport action mask for the current section type, or -1 when the section id is
     * "-1" or the type is neither SOUND nor LIVE. For example, a LIVE section while playing yields
     * ACTION_PLAY_FROM_URI | ACTION_PLAY | ACTION_PAUSE.
     */
    private long getAvailableActions() {
        final String sectionId = mPlaybackManager.getSectionId();
        if (sectionId != null && sectionId.equals("-1")) {
            return -1;
        }

        final SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(String.valueOf(sectionId));
        long actions = -1;
        if (sectionType == SettingsConstants.ModuleType.SOUND) {
            actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                    PlaybackStateCompat.ACTION_SEEK_TO |
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                    PlaybackStateCompat.ACTION_PLAY;
        } else if (sectionType == SettingsConstants.ModuleType.LIVE) {
            actions = PlaybackStateCompat.ACTION_PLAY_FROM_URI |
                    PlaybackStateCompat.ACTION_PLAY;
        }

        // PAUSE is offered only while something is playing.
        if (actions != -1 && mPlaybackManager.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        }

        return actions;
    }

    private void handlePlayRequest(String playableId, Bundle extras) {
        mPlaybackManager.play(playableId, extras);
    }

    private void handlePauseRequest() {
        mPlaybackManager.pause(true);
    }

    /**
     * Stop pauses first and clears the notification manager's started flag before stopping the
     * player.
     */
    private void handleStopRequest() {
        mPlaybackManager.pause(false);
        mMusicNotificationManager.setStarted(false);
        mPlaybackManager.stop(true);
    }

    private void handleSkipToPreviousRequest() {
        mPlaybackManager.skipToPrevious();
    }

    private void handleSkipToNextRequest() {
        mPlaybackManager.skipToNext();
    }

    private void handleSeekTo(int to) {
        mPlaybackManager.seekTo(to);
    }

    /**
     * Resets the player, clears the notification manager's started flag and stops playback;
     * ACTION_RESET uses it, and so does pausing a live section that has Livenobufferwhenstopped
     * set.
     */
    public void handleResetRequest() {
        mPlaybackManager.reset();
        mMusicNotificationManager.setStarted(false);
        mPlaybackManager.stop(false);
    }

    /**
     * Holds the service through a WeakReference so a queued message does not keep a destroyed
     * service in memory.
     */
    private static class DelayedStopHandler extends Handler {
        private final WeakReference<MusicService> mWeakReference;

        private DelayedStopHandler(MusicService service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicService service = mWeakReference.get();
            // Stops only when nothing is playing; clearing mServiceStarted lets the next
            // onPlaybackStart start the service again.
            if (service != null && service.mPlaybackManager != null && !service.mPlaybackManager.isPlaying()) {
                service.stopSelf();
                service.mServiceStarted = false;
            }
        }
    }

    /**
     * Receives session commands from controllers and media buttons and maps each one to
     * PlaybackManager calls.
     */
    private final class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onCustomAction(String action, Bundle extras) {
            // Unknown action names match no case and are ignored; the playlist, metadata and
            // live-metadata actions read from extras, so they need a non-null bundle.
            switch (action) {
                case "ACTION_SEND_PLAYLIST":
                    // setPlaylist runs first so that play sees the new playlist.
                    mPlaybackManager.setPlaylist(extras);
                    mPlaybackManager.play(extras.getString("BUNDLE_MEDIA_ID"), extras);
                    break;

                case "ACTION_RESET":
                    handleResetRequest();
                    break;

                case "ACTION_REQUEST_METADATA":
                    final String sectionId = extras.getString("section_id");
                    mPlaybackManager.broadcastLastestMetadata(sectionId);
                    break;

                case "ACTION_UPDATE_LIVE_METADATA":
                    mPlaybackManager.updateLiveMetadata(extras);
                    break;
            }
        }

        @Override
        public void onPlay() {
            // Resumes the manager's current media id with its stored extras; when there is no
            // current id the call does nothing.
            String playlistId = mPlaybackManager.getCurrentMediaId();
            if (playlistId != null) {
                handlePlayRequest(playlistId, mPlaybackManager.getExtras());
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            handlePlayRequest(mediaId, extras);
        }

        @Override
        public void onPause() {
            if (mPlaybackManager.isLiveStream()) {
                final String sectionId = mPlaybackManager.getSectionId();
                // For a live stream whose section has Livenobufferwhenstopped set, pausing resets
                // and stops instead; every other case is a plain pause.
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(sectionId)) {
                    handleResetRequest();
                } else {
                    handlePauseRequest();
                }
            } else {
                handlePauseRequest();
            }
        }

        @Override
        public void onStop() {
            handleStopRequest();
        }

        @Override
        public void onSkipToPrevious() {
            handleSkipToPreviousRequest();
        }

        @Override
        public void onSkipToNext() {
            handleSkipToNextRequest();
        }

        @Override
        public void onSeekTo(long to) {
            // The position is narrowed to int, so values beyond Integer.MAX_VALUE (2147483647 ms,
            // about 24.8 days) wrap.
            handleSeekTo((int) to);
        }
    }
}
